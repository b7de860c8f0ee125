package app.api.system

import io.reactivex.Observable
import okhttp3.ResponseBody
import com.prinorio.lb_common.bean.BaseNetResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 系统相关API
 */
interface SystemApi {
    
    /**
     * 应用初始化传设备信息
     */
    @POST("api/app/init")
    @FormUrlEncoded
    fun initApp(
        @Field("isRoot") isRoot: Int,
        @Field("isEmulator") isEmulator: Int
    ): Observable<ResponseBody>

    /**
     * 账单分类接口
     */
    @POST("api/bill/category")
    fun getBillCategories(): Observable<BaseNetResponse<Any>>

}
