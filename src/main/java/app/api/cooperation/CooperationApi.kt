/*
 * Declares the Retrofit endpoint that fetches the cooperation configuration as an RxJava stream of
 * a wrapped response.
 */
package app.api.cooperation

import app.cooperation.bean.BusinessCooperationBean
import io.reactivex.Observable
import com.prinorio.lb_common.bean.BaseNetResponse
import retrofit2.http.GET

interface CooperationApi {
    @GET("wangzhuan/earns/api/cooperation/config")
    fun getCooperationConfig(): Observable<BaseNetResponse<BusinessCooperationBean>>
}
