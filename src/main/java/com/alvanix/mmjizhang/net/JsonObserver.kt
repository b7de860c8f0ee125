/*
 * Turns a raw JSON response body into string callbacks. completeCallback runs only on normal
 * completion, because RxJava calls onError instead of onComplete.
 */
package com.alvanix.mmjizhang.net

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.json.JSONObject

internal class JsonObserver(
    private val completeCallback: () -> Unit,
    private val failureCallback: (String) -> Unit,
    private val successCallback: (String) -> Unit
) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(
        o: Any
    ) {
        try {
            val json = String((o as ResponseBody).bytes())
            val ret = JSONObject(json)
            // For example, {"success":true,"data":"abc"} yields "abc" and success false yields "".
            // A bad body, a missing key or an exception from successCallback ends in
            // failureCallback("").
            if (ret.getBoolean("success")) {
                val data = ret.getString("data")
                successCallback(data)
            } else {
                successCallback("")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            failureCallback("")
        }
    }

    override fun onError(e: Throwable) {
        failureCallback("")
    }

    override fun onComplete() {
        completeCallback()
    }
}
