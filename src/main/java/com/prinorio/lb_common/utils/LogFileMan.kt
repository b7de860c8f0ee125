package com.prinorio.lb_common.utils

import com.prinorio.lb_common.LbCommon
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日志写入文件: appends to log.txt in the app's external files directory (no permission needed).
 */
object LogFileMan {
    fun writeToSDCard(tag: String, msg: String) {
        cTry {
            // A new formatter per call, because SimpleDateFormat is not safe to share across
            // threads.
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            File(LbCommon.getContext().getExternalFilesDir(null), "log.txt").appendText("$time $tag: $msg\n")
        }
    }
}
