package app.common.util

import android.content.Context
import android.os.Vibrator

object Vibration {

    /**
     * 安卓系统vibrator震动方法
     */
    fun vibrate(mContext: Context, milliseconds: Long = 25) {
        // The cast throws if the service is unavailable and null is returned.
        val v = mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        v.vibrate(milliseconds)
    }
}
