/*
 * Unwraps the data field of each BaseNetResponse for successCallback. Errors reach failureCallback
 * as an empty string, and completeCallback runs only on normal completion.
 */
package com.alvanix.mmjizhang.net

import com.prinorio.lb_common.bean.BaseNetResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 返回数据统一处理
 * @param T 要展开的数据类型
 */
internal class ResponseObserver<T>(
    private val completeCallback: () -> Unit,
    private val failureCallback: (String) -> Unit,
    private val successCallback: (T) -> Unit
) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(
        o: Any
    ) {
        try {
            // The cast cannot check T at runtime, so data of the wrong type is not rejected here.
            // An exception thrown in successCallback is caught below and reported as a failure.
            val apiResponse = o as BaseNetResponse<T>
            val data = apiResponse.data
            successCallback(data)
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
