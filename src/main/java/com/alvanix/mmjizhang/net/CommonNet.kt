/*
 * Wraps the UpdateApi Retrofit clients in helpers that each start one request on the io scheduler,
 * deliver the result on the Android main thread and report back through plain callbacks. The two
 * callback helpers pass an empty string on any failure, so callers cannot tell an error apart from
 * an empty result. Call schedule on a thread with a Looper to run warmUp three seconds later.
 */
package com.alvanix.mmjizhang.net

import app.update.network.UpdateApi
import android.os.Handler
import android.util.Log
import com.prinorio.lb_common.net.RetrofitFactory
import com.prinorio.lb_common.utils.StringUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.io.File

object CommonNet {

    /**
     * Two clients from separate factory instances; fetchCommonDictionary uses altApi, every other
     * call here uses api.
     */
    val api = RetrofitFactory.getInstance().create(UpdateApi::class.java)
    val altApi = RetrofitFactory.getInstance2().create(UpdateApi::class.java)

    init {
        // 创建网络请求失败提示的懒加载实例
        lazy(NetworkErrorMessage)
    }

    /**
     * Fire-and-forget call: the response body is received and closed unread, errors are
     * swallowed, and only completion is logged.
     */
    fun warmUp() {
        val apiCall: Observable<ResponseBody> = api.registerApp()
        apiCall.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                // The disposable is not kept, so this request cannot be cancelled once started.
                override fun onSubscribe(d: Disposable) {
                }
                override fun onComplete() {
                    Log.e("completed", "completed")
                }
                override fun onError(e: Throwable) {
                }
                override fun onNext(o: Any) {
                    try {
                        val apiResponse = o as ResponseBody
                        apiResponse.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    fun schedule() {
        // Handler() binds to the calling thread's Looper, so this must run on a Looper thread; 3 *
        // 1000L is 3000 milliseconds.
        Handler().postDelayed({ warmUp() }, 3 * 1000L)
    }

    fun fetchCommonDictionary(key: String, status: (String) -> Unit) {
        // status receives the unwrapped data on success and an empty string on failure, through
        // ResponseObserver.
        val commonDictionary = altApi.getCommonDictionary(key)
        commonDictionary.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseObserver<String>(completeCallback = { Log.e("completed", "completed") }, failureCallback = status, successCallback = status))
    }

    fun uploadFile(f: File, type: String = "", callback: (String) -> Unit) {
        val fileRequestBody = RequestBody.create(
            MediaType.parse("application/octet-stream"), f)

        val requestFile =
            MultipartBody.Part.createFormData(
                "file",
                if (StringUtils.isContainChinese(f.name) ) ("xym_diary_" + System.currentTimeMillis())
                else f.name,
                fileRequestBody
            )
        // type is sent as given and defaults to the empty string; callback receives the response's
        // data field, or an empty string, through JsonObserver.
        val upLoadPicture = api.uploadPicture(type, requestFile)
        upLoadPicture.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(JsonObserver(completeCallback = { Log.e("completed", "completed") }, failureCallback = callback, successCallback = callback))
    }

}
