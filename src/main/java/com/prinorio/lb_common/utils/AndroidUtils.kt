package com.prinorio.lb_common.utils

import android.content.Context
import android.content.Intent
import java.io.File

object AndroidUtils {
    /**
     * 是否 root：su installed by a root tool outside the system image.
     */
    fun isRoot(): Boolean =
        listOf("/su/bin/", "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/system/sd/xbin/", "/system/bin/failsafe/")
            .any { File(it + "su").exists() }

    /**
     * 系统是否 root：su inside the system image.
     */
    fun isRootSystem(): Boolean =
        listOf("/system/bin/", "/system/xbin/", "/system/sbin/", "/vendor/bin/").any { File(it + "su").exists() }

    /**
     * The +0.5f rounds half up for dp ≥ 0: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * 打开应用; nothing happens when the package is not installed.
     */
    fun runApp(context: Context, packageName: String) {
        context.packageManager.getLaunchIntentForPackage(packageName)?.let {
            // NEW_TASK is needed when context is not an Activity, such as the application context.
            context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
