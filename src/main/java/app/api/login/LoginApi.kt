/*
 * Declares the Retrofit endpoints for phone and password login, registration checks, phone-code
 * and WeChat login, WeChat binding, logout and member info, each returning an RxJava Observable.
 * Calls typed as BaseNetResponse are decoded by the configured converter, while calls typed as
 * ResponseBody hand the raw body to the caller to parse.
 */
package app.api.login

import app.member.profile.NewMember
import io.reactivex.Observable
import okhttp3.ResponseBody
import com.prinorio.lb_common.bean.BaseNetResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginApi {
    @FormUrlEncoded
    @POST("/member/valid/register")
    fun validateRegisterPhone(@Field("phone") phone: String): Observable<ResponseBody>

    /**
     * Without a leading slash this path resolves against the base URL's path, while the
     * slash-prefixed paths in this interface resolve from the host root.
     */
    @FormUrlEncoded
    @POST("api/login/passlogin")
    fun loginWithPassword(
        @Field("phone") phone: String,
        @Field("password") password: String
    ): Observable<BaseNetResponse<NewMember>>

    @FormUrlEncoded
    @POST("/api/login/passregister")
    fun registerWithPassword(
        @Field("phone") phone: String,
        @Field("password") password: String
    ): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("/api/login/valid")
    fun validatePhone(@Field("phone") phone: String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("/api/login/phone")
    fun loginWithPhoneCode(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("isRoot") isRoot: Int
    ): Observable<ResponseBody>

    @POST("api/login/out")
    fun logout(): Observable<BaseNetResponse<Any>>

    @POST("api/member/info")
    fun getMemberInfo(): Observable<BaseNetResponse<NewMember>>

    @FormUrlEncoded
    @POST("api/login/wechat")
    fun loginWithWechat(@Field("code") code: String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("api/login/bindwechat")
    fun bindWechat(@Field("code") code: String): Observable<ResponseBody>
}
