/*
 * Runs network calls through two Retrofit services built from the same interface, subscribing on
 * the IO scheduler and delivering results on the Android main thread. Balance and gold responses
 * are parsed as raw JSON and cached in Hawk. When the server returns one specific failure message,
 * the last cached value is reported instead of a default. Each fetch reports through its callback
 * on success, on server failure and on stream error. Every path except a plain success gets a
 * fallback value: "0.00", "0" or an empty string.
 */
package com.prinorio.lb_common.net

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import com.orhanobut.hawk.Hawk
import com.prinorio.lb_common.bean.BaseNetResponse
import org.json.JSONObject

object LcNetHelper {
    @JvmField
    val request = RetrofitFactory.getInstance().create(LcApi::class.java)

    @JvmField
    val request2 = RetrofitFactory.getInstance2().create(LcApi::class.java)

    /**
     * 将ResponseBody转换为JSONObject
     */
    fun ResponseBody.toJsonObject(): JSONObject {
        // Reads the whole body into memory, which consumes it, so each body can be converted only
        // once.
        return JSONObject(String(bytes(), Charsets.UTF_8))
    }

    /**
     * 判断请求结果是否成功
     */
    private fun isSuccess(jsonObject: JSONObject): Boolean {
        // Throws JSONException when "success" is missing or not boolean; callers catch this and
        // fall back to their default.
        return jsonObject.getBoolean("success")
    }

    /**
     * 获取余额
     */
    fun getBalance(success: (String) -> Unit) {
        request.money.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody?> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseBody?) {
                    try {
                        val jsonObject = t!!.toJsonObject()
                        if (isSuccess(jsonObject)) {
                            // Uses getString and then reparses, so "data" works whether the server
                            // sends a nested object or a JSON-encoded string.
                            val dataObj = JSONObject(jsonObject.getString("data"))
                            // "all" is optional, and when it is absent the previously cached total
                            // is left untouched.
                            if (dataObj.has("all")) {
                                Hawk.put("user_all_money", dataObj.getString("all"))
                            }
                            // Cached before the callback runs, so a later throttled request can
                            // still return this value.
                            Hawk.put("balance", dataObj.getString("balance"))
                            success.invoke(dataObj.getString("balance"))
                        } else {
                            // A missing "message" throws and ends in the catch below, which
                            // reports "0.00".
                            if (jsonObject.getString("message") == "操作频繁!") {
                                // Falls back to "0.00" when no balance has ever been cached.
                                val balance = Hawk.get("balance", "0.00")
                                success.invoke(balance)
                            } else {
                                success.invoke("0.00")
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        success.invoke("0.00")
                    }
                }

                override fun onError(e: Throwable) {
                    // Transport errors skip the cache and always report "0.00".
                    success.invoke("0.00")
                }

                override fun onComplete() {
                }
            })
    }

    fun getCommonDictionary(key:String,status:(String)->Unit) {
        // Goes through request2, so this call uses the second Retrofit instance.
        request2.getCommonDictionary(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseNetResponse<String>?> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseNetResponse<String>?) {
                    try {
                        // A null emission throws NullPointerException, which the catch turns into
                        // an empty string.
                        status.invoke(t!!.data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        status.invoke("")
                    }
                }

                override fun onError(e: Throwable) {
                    status.invoke("")
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 我的金币
     */
    fun getGold(status: (String) -> Unit) {
        request.gold.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody?> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseBody?) {
                    try {
                        val jsonObject = t!!.toJsonObject()
                        if (isSuccess(jsonObject)) {
                            val dataObj = JSONObject(jsonObject.getString("data"))
                            // org.json's getString also accepts a numeric count and returns its
                            // string form.
                            val count = dataObj.getString("count")
                            Hawk.put("gold", count)

                            status.invoke(count)
                        } else {
                            if (jsonObject.getString("message") == "操作频繁!") {

                                // Defaults to "0" when no gold count has been cached yet.
                                val gold = Hawk.get("gold", "0")
                                status.invoke(gold)
                            } else {
                                status.invoke("0")
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        status.invoke("0")
                    }
                }

                override fun onError(e: Throwable) {
                    // As with balance, stream errors report the plain default and ignore the
                    // cache.
                    status.invoke("0")
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * 登出
     */
    fun logout(status: () -> Unit) {
        // The response body is never read, so the callback runs whatever the server answers.
        request.logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody?> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseBody?) {
                    try {
                        status.invoke()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        status.invoke()
                    }
                }

                override fun onError(e: Throwable) {
                    // Errors also invoke the callback, so callers always continue after a logout
                    // attempt.
                    status.invoke()
                }

                override fun onComplete() {
                }
            })
    }
}
