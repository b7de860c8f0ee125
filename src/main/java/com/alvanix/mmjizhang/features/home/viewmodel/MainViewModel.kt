package com.alvanix.mmjizhang.features.home.viewmodel

import OooO0Oo.OooOOOO.o000oOoO
import android.util.Log
import app.update.common.data.bean.UpdateApp
import ledger.api.VersionService
import com.prinorio.lb_common.base.BaseViewMode
import com.prinorio.lb_common.net.RetrofitFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainViewModel : BaseViewMode() {
    /**
     * The service is created on first access to apiService, not when the view model is
     * constructed.
     */
    private val apiServiceLazy = lazy { RetrofitFactory.getInstance().create(VersionService::class.java) }

    val apiService : VersionService
        get() = apiServiceLazy.value
    /**
     * Written only by VersionObserver, and only when a newer version is flagged for the user.
     */
    val versionLiveData = o000oOoO<UpdateApp>()
    fun checkVersion(){
        // Each call starts a new request. The completion callback only logs.
        apiService.checkVersion()
            .OooO(Schedulers.OooO00o())
            .OooO0Oo(AndroidSchedulers.mainThread())
            .OooO00o(VersionObserver({ Log.e("completed", "completed") }, this))
    }
}
