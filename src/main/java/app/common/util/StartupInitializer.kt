package app.common.util

import android.content.Context
import com.prinorio.lb_common.LbCommon
import com.umeng.commonsdk.UMConfigure

/**
 * Set-up after the user's consent (AppStartupHelper.initSdkOnce): the analytics and push services.
 * 同意隐私政策后的初始化：统计与推送。
 */
object StartupInitializer {

    /**
     * Uses the same key and channel as the preInit in AppUtil.setup. The push secret is passed
     * only here.
     */
    fun init(ctx: Context) {
        UMConfigure.init(ctx, AppUtil.UMENG_APP_KEY, LbCommon.channel, UMConfigure.DEVICE_TYPE_PHONE, AppUtil.UMENG_PUSH_SECRET)
    }
}
