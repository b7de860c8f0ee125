/*
 * Retrofit declarations for the update module's HTTP endpoints. Each one returns an RxJava
 * Observable for its response: a config lookup by key, an app registration call and a multipart
 * picture upload.
 */
package app.update.network

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import com.prinorio.lb_common.bean.BaseNetResponse
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 *
 * 接口请求
 *
 * **/
interface UpdateApi {

    @GET("wangzhuan/advertisement/api/appconfig/getinfo")
    fun getCommonDictionary(@Query("key") key : String) : Observable<BaseNetResponse<String>>

    /**
     * Takes no parameters, so this POST carries no request fields.
     */
    @POST("api/app/resister")
    fun registerApp() : Observable<ResponseBody>

    /**
     * 上传图片
     * */
    @Multipart
    @POST("picture/qiniu/upload")
    fun uploadPicture(@Query("type") type: String, @Part picture : MultipartBody.Part) : Observable<ResponseBody>

}
