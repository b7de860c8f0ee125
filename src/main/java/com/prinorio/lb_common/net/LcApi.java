/*
 * Retrofit endpoints returned as RxJava observables, so a request is sent only when subscribed.
 * Raw ResponseBody answers are parsed by hand, e.g. with BaseViewMode.toJsonObject, while
 * getCommonDictionary gets its envelope decoded by Gson.
 */
package com.prinorio.lb_common.net;

import com.prinorio.lb_common.bean.BaseNetResponse;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LcApi {
    /**
     * 余额: data holds "balance" and optionally "all".
     */
    @POST("api/member/money")
    Observable<ResponseBody> getMoney();

    /**
     * 金币: data holds "count".
     */
    @POST("api/member/gold")
    Observable<ResponseBody> getGold();

    @GET("wangzhuan/advertisement/api/appconfig/getinfo")
    Observable<BaseNetResponse<String>> getCommonDictionary(@Query("key") String key);

    @POST("api/login/out")
    Observable<ResponseBody> logout();
}
