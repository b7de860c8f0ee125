/*
 * Fetches update information from a version service on an I/O thread, then hands the result on the
 * main thread to a VersionObserver, which may publish it into versionLiveData.
 */
package com.alvanix.mmjizhang.features.home.viewmodel

import androidx.lifecycle.MutableLiveData
import android.util.Log
import app.update.bean.UpdateBean
import ledger.api.VersionService
import com.prinorio.lb_common.base.BaseViewMode
import com.prinorio.lb_common.net.RetrofitFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainViewModel : BaseViewMode() {
    /**
     * The Retrofit service is created the first time apiService is read, not when the view model
     * is constructed.
     */
    private val apiServiceLazy = lazy { RetrofitFactory.getInstance().create(VersionService::class.java) }

    val apiService : VersionService
        get() = apiServiceLazy.value
    val versionLiveData = MutableLiveData<UpdateBean>()
    fun checkVersion(){
        apiService.checkVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VersionObserver({ Log.e("completed", "completed") }, this))
    }
}
