/*
 * Makes an activity's status bar fully transparent and lays the window's content out beneath it.
 */
package app.bookkeeping.common.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Status bar helpers.
 * 状态栏工具。
 */
object StatusBarHelper {

    /** Lets the screen draw under a transparent status bar. 状态栏透明，内容延伸到状态栏下。 */
    fun setStatusBarTransparent(activity: Activity) {
        val window = activity.window
        // statusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The OR keeps flags already set, and LAYOUT_STABLE keeps the insets steady as the system
        // bars show or hide.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
