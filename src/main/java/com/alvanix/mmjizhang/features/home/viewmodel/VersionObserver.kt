/*
 * Handles a version-check response by publishing the app update to the model only when the request
 * succeeded, the remote version is above LbCommon.version and tipUser equals "True", then runs the
 * completion callback when the stream completes.
 */
package com.alvanix.mmjizhang.features.home.viewmodel

import app.update.bean.BaseUpdateAppBean
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.bean.BaseNetResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class VersionObserver(
    val completion : () -> Unit,
    val model: MainViewModel
)  : Observer<Any> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Any) {
        try {
            (t as BaseNetResponse<BaseUpdateAppBean>).also { result->
                if(result.isSuccess && result.data.version > LbCommon.version && result.data.app.tipUser == "True"){
                    // setValue must run on the main thread, which the observeOn call in
                    // MainViewModel provides.
                    model.versionLiveData.setValue(result.data.app)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
        completion.invoke()
    }
}
