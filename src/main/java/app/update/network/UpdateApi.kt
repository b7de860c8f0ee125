package app.update.network

import OooO0oo.OooO00o.Oooo000
import OooOO0O.o000000
import OooOO0O.o0OOO0o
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

    /**
     * Relative path, joined to the base URL of the Retrofit instance that creates this interface.
     */
    @GET("wangzhuan/advertisement/api/appconfig/getinfo")
    fun getCommonDictionary(@Query("key") key : String) : Oooo000<BaseNetResponse<String>>

    /**
     * Takes no body and returns the raw response body for the caller to parse.
     */
    @POST("api/app/resister")
    fun registerApp() : Oooo000<o000000>

    /**
     * 上传图片
     * */
    @Multipart
    @POST("picture/qiniu/upload")
    fun uploadPicture(@Query("type") type: String, @Part picture : o0OOO0o.OooO0O0) : Oooo000<o000000>

}
