/*
 * Builds the Retrofit clients on first use, each decoding JSON with Gson and returning RxJava
 * observables, all over one OkHttp client. That client applies LbCommon's timeout to connect, read
 * and write, can skip the system proxy and pin certificates, and passes every request through
 * addHeaders. LbCommon's network settings are read once, when the first client is built, so they
 * must be set before any getInstance call.
 */
package com.prinorio.lb_common.net

import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.bean.HeaderParams
import com.prinorio.lb_common.utils.AesUtil
import okhttp3.Headers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.Proxy
import java.util.concurrent.TimeUnit

/**
 * One Retrofit for each of LbCommon's base URLs 1, 2 and 4, built once, sharing one OkHttp client.
 */
object RetrofitFactory {
    private val retrofit by lazy { create(LbCommon.baseUrl) }
    private val retrofit2 by lazy { create(LbCommon.baseUrl2) }
    private val retrofit4 by lazy { create(LbCommon.baseUrl4) }

    fun getInstance(): Retrofit = retrofit

    fun getInstance2(): Retrofit = retrofit2

    fun getInstance4(): Retrofit = retrofit4

    private val client by lazy {
        // netTimeOut is read as milliseconds, so 15000 gives each phase 15 seconds.
        val builder = OkHttpClient.Builder()
            .connectTimeout(LbCommon.netTimeOut, TimeUnit.MILLISECONDS)
            .readTimeout(LbCommon.netTimeOut, TimeUnit.MILLISECONDS)
            .writeTimeout(LbCommon.netTimeOut, TimeUnit.MILLISECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                // The request keeps its own headers and the HeaderParams ones are added after
                // them; adding rather than setting means a name already present is sent twice.
                chain.proceed(request.newBuilder().headers(addHeaders(request.headers())).build())
            }
        if (LbCommon.ignoreOkHttpProxy) builder.proxy(Proxy.NO_PROXY)
        LbCommon.certificatePinner?.let { builder.certificatePinner(it) }
        builder.build()
    }

    private fun create(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    /**
     * 请求头：HeaderParams 的每个字段，以字段名为头名；开启加密时值经 AesUtil 加密。
     * Read per request, so a later login or cached UA is sent. Plain values such as the WebView UA
     * may hold non-ASCII characters, which OkHttp's header() refuses, hence addUnsafeNonAscii.
     */
    private fun addHeaders(headers: Headers): Headers {
        val params = HeaderParams(
            LbCommon.netAppCode, LbCommon.netServerName, LbCommon.version.toString(), LbCommon.getImei(),
            LbCommon.getOaid(), LbCommon.getUa(), LbCommon.getUserId(), LbCommon.channel
        )
        val builder = headers.newBuilder()
        // Each declared field of HeaderParams becomes one header, so every one must hold a
        // non-null String or the cast throws.
        for (field in HeaderParams::class.java.declaredFields) {
            field.isAccessible = true
            val value = field.get(params) as String
            builder.addUnsafeNonAscii(field.name, if (LbCommon.isEncryption) AesUtil.encrypt(value) else value)
        }
        return builder.build()
    }
}
