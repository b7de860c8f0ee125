/*
 * Loads feedback records and submits new feedback, handing results to caller lambdas on the main
 * thread. Both calls build a request from the shared `api` instance, run it on an io scheduler and
 * pass the raw response to an observer that parses it. For submission, the path list loses its
 * last entry and the rest are joined into one comma-separated string.
 */
package com.alvanix.mmjizhang.features.feedback.api

import android.util.Log
import app.feedback.api.FeedbackApi
import app.feedback.bean.FeedbackRecordBean
import app.update.network.BaseNetHelper
import com.prinorio.lb_common.net.RetrofitFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object FbNetHelper : BaseNetHelper() {

    @JvmField
    val api: FeedbackApi = RetrofitFactory.getInstance().create(FeedbackApi::class.java)

    /**
     * The same lambda serves as both the error and the success callback, so a failure arrives as
     * an empty list.
     */
    fun getRecord(
        status: (List<FeedbackRecordBean>) -> Unit
    ) {
        // run the request on an io thread, deliver results on the main thread
        api.listFeedback()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FetchRecordsObserver(
                { Log.e("completed", "completed") },
                status,
                status))
    }


    /**
     * @param paths 去除最后一个占位数据
     */
    fun submitFb(text: String, paths: MutableList<String>, status: (Boolean, String) -> Unit) {
        val images = StringBuffer()
        // A copy is trimmed so the caller's list keeps its last entry; paths must hold at least
        // one element.
        val list = ArrayList<String?>().also {
            it.addAll(paths)
            it.removeAt(paths.size - 1)
        }
        // Each path gets a trailing comma, so ["a", "b"] becomes "a,b,".
        list.forEach {
            images.append("$it" + ",")
        }

        // run the request on an io thread, deliver results on the main thread
        api.saveFeedback(text, images.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SubmitFbObserver({ Log.e("completed", "completed") }, status, status)
            )
    }

}
