/*
 * Reads this app's installed version name, giving "" when it has none.
 */
package com.prinorio.lb_common.utils

import android.content.Context

object VersionUtil {
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
