package net.evdebex;

import OooO0oo.OooO00o.Oooo000;

import OooOO0O.o000000;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LogoutApi {
    @FormUrlEncoded
    @POST("/api/logout/logout")
    Oooo000<o000000> submitLogout(@Field("msg") String msgString, @Field("pictureOne") String pathOne, @Field("pictureTwo") String pathTwo);

    @FormUrlEncoded
    @POST("/api/logout/back")
    Oooo000<o000000> cancelLogout(@Field("id") int id);

    @FormUrlEncoded
    @POST("/api/logout/valid")
    Oooo000<o000000> validateLogoutCode(@Field("code") String code);

    /**
     * This path lacks the leading slash the others have, so it resolves against the base URL's
     * path rather than the host root.
     */
    @FormUrlEncoded
    @POST("api/logout/wxvalid")
    Oooo000<o000000> validateWechat(@Field("code") String code, @Field("id") int id);

    @FormUrlEncoded
    @POST("/api/logout/sure")
    Oooo000<o000000> confirmLogout(@Field("id") int id);

    /**
     * No form fields, so this one is not marked form-encoded.
     */
    @POST("/api/logout/validcode")
    Oooo000<o000000> requestValidCode();
}
