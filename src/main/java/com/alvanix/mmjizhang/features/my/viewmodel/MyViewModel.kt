/*
 * View model that fetches the business-cooperation configuration and exposes it through LiveData.
 * getBusinessCooperation runs the CooperationApi request on the io scheduler and observes it on
 * the main thread. Data from a successful response goes to businessCooperationLiveData. Failure
 * text goes to mTipMessage, which comes from the base view model.
 */
package com.alvanix.mmjizhang.features.my.viewmodel

import androidx.lifecycle.MutableLiveData
import app.cooperation.bean.BusinessCooperationBean
import app.api.cooperation.CooperationApi
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import android.util.Log
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.base.BaseViewMode
import com.prinorio.lb_common.bean.BaseNetResponse
import com.prinorio.lb_common.net.RetrofitFactory

class MyViewModel :BaseViewMode() {
    /**
     * Created on first use from RetrofitFactory.getInstance2(), so no API proxy is built until a
     * request is made.
     */
    private val apiService: CooperationApi by lazy {
        RetrofitFactory.getInstance2().create(CooperationApi::class.java)
    }

    /**
     * Shown when the stream errors or the response cannot be read; it is resolved lazily from the
     * app context.
     */
    private val defaultErrorMessage: String by lazy {
        LbCommon.getContext().getString(com.zzlzd.lizhidian.R.string.network_request_fail)
    }
    /**
     * 商务合作信息
     */
    val businessCooperationLiveData = MutableLiveData<BusinessCooperationBean>()

    /**
     * 获取商务合作信息
     */
    fun getBusinessCooperation() {
        // Each call starts a new request. Because results arrive on the main thread, setValue can
        // be used directly on the LiveData fields.
        apiService.getCooperationConfig().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {

                override fun onSubscribe(d: Disposable) {}
                // Errors from the stream show the generic failure text rather than the exception's
                // message.
                override  fun onError(e: Throwable) {
                    mTipMessage.setValue(
                      defaultErrorMessage
                    )
                }

                override fun onNext(data: Any) {
                    try {
                        // If the payload is not a BaseNetResponse, the cast throws and the catch
                        // below shows the default text. A non-success response shows the server's
                        // own message instead of data.
                        val netResponse = data as BaseNetResponse<BusinessCooperationBean>
                        if (netResponse.isSuccess) {
                            businessCooperationLiveData.setValue(netResponse.data)
                        } else {
                            mTipMessage.setValue(
                                netResponse.message
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mTipMessage.setValue(
                            defaultErrorMessage
                        )
                    }
                }

                override fun onComplete() {
                Log.e("completed", "completed")
                }
            })
    }
}
