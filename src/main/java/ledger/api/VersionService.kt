/*
 * Retrofit POST to api/app/version that emits the update info, wrapped in BaseNetResponse, as an
 * RxJava Observable.
 */
package ledger.api

import app.update.bean.BaseUpdateAppBean
import com.prinorio.lb_common.bean.BaseNetResponse
import io.reactivex.Observable
import retrofit2.http.POST

interface VersionService {

    @POST("api/app/version")
    fun checkVersion(): Observable<BaseNetResponse<BaseUpdateAppBean>>

}
