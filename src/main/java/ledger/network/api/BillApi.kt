/*
 * Declares the Retrofit endpoints for bills and the monthly wallet, each returning an RxJava
 * Observable of a BaseNetResponse. Add and modify send a whole BillRecord as the body, delete
 * passes id and yearMonth as query parameters, and list, wallet and budget send form fields; the
 * budget change carries only the amount, with no month.
 */
package ledger.network.api

import io.reactivex.Observable
import com.alvanix.mmjizhang.features.ledger.bean.LedgerRecordBean
import com.prinorio.lb_common.bean.BaseNetResponse
import ledger.app.core.data.bill.model.BillRecord
import ledger.app.core.data.bill.model.LedgerMonthWallet
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Requests go out only when the returned Observable is subscribed.
 */
interface BillApi {
    /** 新增账单 */
    @POST("api/bill/add")
    fun addBill(@Body bill: BillRecord): Observable<BaseNetResponse<Any>>

    /** 修改账单 */
    @POST("api/bill/modify")
    fun modifyBill(@Body bill: BillRecord): Observable<BaseNetResponse<Any>>

    /** 删除账单 */
    @DELETE("api/bill/delete")
    fun deleteBill(@Query("id") id: String, @Query("yearMonth") yearMonth: String): Observable<BaseNetResponse<Any>>

    /** 按月查询账单 */
    @FormUrlEncoded
    @POST("api/bill/list")
    fun listBills(@Field("yearMonth") yearMonth: String): Observable<BaseNetResponse<List<LedgerRecordBean>>>

    /** 获取指定月份预算和统计 */
    @FormUrlEncoded
    @POST("api/member/wallet")
    fun getWallet(@Field("yearMonth") yearMonth: String): Observable<BaseNetResponse<LedgerMonthWallet>>

    /** 修改月预算 */
    @FormUrlEncoded
    @POST("api/member/modifybudget")
    fun modifyBudget(@Field("monthBudget") monthBudget: Float): Observable<BaseNetResponse<Any>>
}
