/*
 * Vibrates the device once through the system Vibrator service, for 25 ms by default.
 */
package app.common.util

import android.content.Context
import android.os.Vibrator

object Vibration {

    /**
     * 安卓系统vibrator震动方法
     */
    fun vibrate(context: Context, milliseconds: Long = 25) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(milliseconds)
    }
}
