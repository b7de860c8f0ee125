package app.common.util

import android.app.Application
import com.prinorio.lb_common.LbCommon
import com.umeng.commonsdk.UMConfigure

/**
 * Set-up in App.onCreate, before the user's consent: nothing here reads device data.
 * 同意隐私政策前的初始化：不读取设备信息。
 */
object AppUtil {
    // Umeng app key and push secret (none are given in this tree).
    const val UMENG_APP_KEY = ""
    const val UMENG_PUSH_SECRET = ""

    /**
     * Must run before StartupInitializer.init, which starts the same SDK with this key and
     * channel.
     */
    fun setup(app: Application) {
        UMConfigure.setLogEnabled(LbCommon.isShowLog)
        // Analytics pre-initialisation: it collects nothing until StartupInitializer.init.
        UMConfigure.preInit(app, UMENG_APP_KEY, LbCommon.channel)
    }
}
