/*
 * Turns the raw feedback-record response into a list of FeedbackRecordBean and forwards it to a
 * callback. onNext reads the body, checks the success flag and decodes data.rows. Every failure
 * path hands over an empty list, so callers always receive a list.
 */
package com.alvanix.mmjizhang.features.feedback.api

import app.feedback.bean.FeedbackRecordBean
import com.prinorio.lb_common.utils.GsonUtil
import com.prinorio.lb_common.utils.TypeFactory
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * @Description: 获取反馈记录 结果观察者
 */
class FetchRecordsObserver(
    private val onCompleteAction: () -> Unit,
    private val onErrorAction: (List<FeedbackRecordBean>) -> Unit,
    private val onSuccessAction: (List<FeedbackRecordBean>) -> Unit) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {

    }

    /**
     * Expects a ResponseBody; any other type fails the cast and goes to the catch block.
     */
    override fun onNext(result: Any) {
        try {
            val response: ResponseBody = result as ResponseBody
            // Reads the whole body into memory and decodes it as UTF-8.
            val bodyString = String(response.bytes())
            val bodyJsonObject = JSONObject(bodyString)
            if (bodyJsonObject.getBoolean("success")) {
                // getString returns the text of a nested object, which is then parsed again as its
                // own JSONObject.
                val dataString = bodyJsonObject.getString("data")
                val dataObject = JSONObject(dataString)
                val rows = dataObject.getString("rows")
                // rows holds a JSON array that Gson decodes using a List type built from the bean
                // class.
                val data = GsonUtil.gson.fromJson<List<FeedbackRecordBean>>(rows, TypeFactory.`$List`(FeedbackRecordBean::class.java))
                onSuccessAction(data)
            } else {
                // A false success flag is still reported through the success callback, with no
                // records.
                onSuccessAction(ArrayList())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Malformed JSON or missing keys end up here and are reported as an error with an
            // empty list.
            onErrorAction(ArrayList())
        }
    }


    override fun onError(e: Throwable) {
        onErrorAction(ArrayList())
    }


    override fun onComplete() {
        onCompleteAction()
    }

}
