/*
 * Sets up process-wide services when the application starts and reports when the app moves between
 * foreground and background. onCreate initializes Hawk storage and configures LbCommon with four
 * hosts from string resources plus network and display settings, then calls AppUtil.setup. It also
 * registers a lifecycle observer that counts started activities. The observer posts an
 * AppStateEvent on the default EventBus: "front" when the count rises to one and "back" when it
 * falls to zero.
 */
package com.alvanix.mmjizhang.app

import app.common.util.AppUtil
import app.event.AppStateEvent
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.multidex.MultiDex
import com.orhanobut.hawk.Hawk
import com.prinorio.lb_common.LbCommon
import com.zzlzd.lizhidian.R
import org.greenrobot.eventbus.EventBus

class App:Application(){
    override fun onCreate() {
        super.onCreate()
        Hawk.init(this).build()
        // Each setter feeds the same builder, and nothing is applied until the final build() call;
        // the timeout argument 10*1000L evaluates to the Long 10000.
        LbCommon.setContext(this)
            .setBaseUrl(getString(R.string.host1))
            .setBaseUrl2(getString(R.string.host2))
            .setBaseUrl3(getString(R.string.host3))
            .setBaseUrl4(getString(R.string.host4))
            .setShowLog(false)
            .setChannel("baidu")
            .setEncryption(true)
            .setNetAppCode("83")
            .setNetAppId("83")
            .setNetTimeOut(10*1000L)
            .setVersion(100)
            .setNetServerName("member")
            .setTransparentNavBar(false)
            .build()
        AppUtil.setup(this)
        registerLifecycleCallbacks()
    }

    private fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {

            // Starts are counted instead of resumes because, when one activity opens another, the
            // new one starts before the old one stops; the count therefore stays at or above one
            // and no "front" or "back" pair is posted mid-transition.
            override  fun onActivityStarted(activity: Activity) {
                //程序切前后台改变
                activeActivityCount++
                if(activeActivityCount==1){
                    if(LbCommon.isShowLog)
                        Log.e("lb_common_log","app is front")
                    EventBus.getDefault().post(AppStateEvent("front"))
                }
            }

            override  fun onActivityStopped(activity: Activity) {
                // Pressing Home with one activity open takes the count from 1 to 0, so "back" is
                // posted once.
                activeActivityCount--
                if(activeActivityCount==0){
                    if(LbCommon.isShowLog)
                    Log.e("lb_common_log","app is back")
                    EventBus.getDefault().post(AppStateEvent("back"))
                }

            }

            override  fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override  fun onActivityResumed(activity: Activity) {}

            override  fun onActivityPaused(activity: Activity) {}


            override  fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override  fun onActivityDestroyed(activity: Activity) {}
        })
    }
    //已启动的Activity数量，用于判断前后台
    private var activeActivityCount=0

    /**
     * attachBaseContext runs before onCreate, so MultiDex is installed before onCreate loads any
     * classes from secondary dex files.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
