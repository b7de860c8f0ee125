package com.alvanix.mmjizhang.features.feedback.api

import OooO0oo.OooO00o.o000oOoO
import OooO0oo.OooO00o.o00o0O.OooO0O0
import OooOO0O.o000000
import org.json.JSONObject

/**
 * @Description: 上传反馈结果 观察者
 */
class SubmitFbObserver(
    private val onCompleteAction: () -> Unit,
    private val onErrorAction: (Boolean, String) -> Unit,
    private val onSuccessAction: (Boolean, String) -> Unit
) : o000oOoO<Any> {

    override fun onSubscribe(d: OooO0O0) {

    }

    override fun onNext(result: Any) {
        try {
            val response: o000000 = result as o000000
            val body = String(response.bytes())
            val jsonObject = JSONObject(body)
            val success = jsonObject.getBoolean("success")
            // getString throws when message is absent, so a reply without it is reported as a
            // network failure even if success is true.
            val message = jsonObject.getString("message")
            onSuccessAction(success, message)
        } catch (e: Exception) {
            e.printStackTrace()
            onErrorAction(false, FbNetHelper.getNetworkFailMessage())
        }
    }


    override fun onError(e: Throwable) {
        onErrorAction(false, FbNetHelper.getNetworkFailMessage())
    }


    override fun onComplete() {
        onCompleteAction()
    }

}
