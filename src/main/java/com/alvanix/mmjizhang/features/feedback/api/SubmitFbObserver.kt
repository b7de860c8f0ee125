/*
 * Turns the raw response of a feedback submission into a success flag and a message for one
 * callback. The server's own message is used when the body parses, and networkFailMessage is used
 * when it does not or the stream fails.
 */
package com.alvanix.mmjizhang.features.feedback.api

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * @Description: 上传反馈结果 观察者
 */
class SubmitFbObserver(
    private val onCompleteAction: () -> Unit,
    private val onErrorAction: (Boolean, String) -> Unit,
    private val onSuccessAction: (Boolean, String) -> Unit
) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(result: Any) {
        try {
            val response: ResponseBody = result as ResponseBody
            val body = String(response.bytes())
            val jsonObject = JSONObject(body)
            val success = jsonObject.getBoolean("success")
            val message = jsonObject.getString("message")
            // The server's flag is passed through unchanged, so a rejected submission also reaches
            // onSuccessAction, with success set to false.
            onSuccessAction(success, message)
        } catch (e: Exception) {
            e.printStackTrace()
            // A missing success or message key is reported like a network failure.
            onErrorAction(false, FbNetHelper.networkFailMessage)
        }
    }


    override fun onError(e: Throwable) {
        onErrorAction(false, FbNetHelper.networkFailMessage)
    }


    override fun onComplete() {
        onCompleteAction()
    }

}
