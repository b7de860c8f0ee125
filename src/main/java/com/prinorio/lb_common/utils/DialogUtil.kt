/*
 * Shows queued dialogs one at a time. Adding a dialog gives it a dismiss listener that clears the
 * shared isShowing flag and shows the next queued dialog 300 ms later. The first dialog added
 * while nothing is showing appears at once. Neither the list nor the flag is synchronized, and the
 * lazy Handler binds to the looper of the thread that first uses it.
 */
package com.prinorio.lb_common.utils

import android.app.Dialog
import android.os.Handler
import android.util.Log

/**
 * 管理dialog
 */
object DialogUtil {
    private var isShowing = false
    private val activityDialogs = ArrayList<Dialog>()
    private val handler by lazy { Handler() }

    /**
     * 将一个dialog添加到队列中
     */
    fun addActivityDialog(dialog: Dialog) {
        // This replaces any dismiss listener the dialog already had.
        dialog.setOnDismissListener {
            isShowing = false
            showDialog(true)
        }
        activityDialogs.add(dialog)
        showDialog()
    }
    /**
     * isShowing is left as it is, so a dialog already on screen still starts the next show when it
     * is dismissed.
     */
    fun resetActivityDialog() {
        activityDialogs.clear()//清空队列
    }

    /**
     * 显示下一个dialog
     */
    fun showDialog(hasDelay: Boolean = false) {
        if (activityDialogs.size > 0 && !isShowing) {
            val dialog = activityDialogs[0]
            if (hasDelay) {
                handler.postDelayed({
                    // Skipped when the dialog left the queue meanwhile: shown at once, or reset
                    if (!isShowing && activityDialogs.remove(dialog)) {
                        dialog.show()
                        isShowing = true
                    }
                },300 )
            } else {
                dialog.show()
                isShowing = true
                // The head is removed only after show(), so this path always takes the oldest
                // queued dialog.
                activityDialogs.removeAt(0)
            }
        }
    }

    private fun showLog(msg: String) {
        Log.e("custom_dialog", msg)
    }
}

fun Dialog.showForQueue() {
    DialogUtil.addActivityDialog(this)
}
