package com.prinorio.lb_common.utils

import android.app.Activity
import android.view.View

object BarUtils {
    /**
     * Light mode draws dark status bar icons, for a light background.
     */
    fun setStatusBarLightMode(activity: Activity, isLightMode: Boolean) {
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility
        // Only the light-status-bar bit changes; the other visibility flags are kept.
        decorView.systemUiVisibility = if (isLightMode) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
