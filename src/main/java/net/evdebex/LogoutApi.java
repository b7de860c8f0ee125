/*
 * Declares the Retrofit calls for the account-cancellation flow. Each call is a POST that hands
 * back the raw ResponseBody as an RxJava Observable, so the caller parses the result.
 */
package net.evdebex;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LogoutApi {
    @FormUrlEncoded
    @POST("/api/logout/logout")
    Observable<ResponseBody> submitLogout(@Field("msg") String msgString, @Field("pictureOne") String pathOne, @Field("pictureTwo") String pathTwo);

    @FormUrlEncoded
    @POST("/api/logout/back")
    Observable<ResponseBody> cancelLogout(@Field("id") int id);

    @FormUrlEncoded
    @POST("/api/logout/valid")
    Observable<ResponseBody> validateLogoutCode(@Field("code") String code);

    /**
     * With no leading slash, Retrofit resolves this path against the base URL's own path, not the
     * host root as the other calls do.
     */
    @FormUrlEncoded
    @POST("api/logout/wxvalid")
    Observable<ResponseBody> validateWechat(@Field("code") String code, @Field("id") int id);

    @FormUrlEncoded
    @POST("/api/logout/sure")
    Observable<ResponseBody> confirmLogout(@Field("id") int id);

    /**
     * This call carries no fields, so it has no form encoding and posts an empty body.
     */
    @POST("/api/logout/validcode")
    Observable<ResponseBody> requestValidCode();

    /**
     * Asks whether the account may be cancelled: data is the list of failing conditions
     * [{title, message, isPass}], empty when it may.
     */
    @FormUrlEncoded
    @POST("/api/logout/apply")
    Observable<ResponseBody> applyLogout(@Field("msg") String msgString);
}
