package com.prinorio.lb_common.utils

import OooO0oO.OooOOO0.OooO00o.o000OOo
import com.prinorio.lb_common.LbCommon
import java.io.File

/**
 * 压缩文件
 */
object CompressUtil {

    fun compress(f: File,canCompress: Boolean = f.length() > 1024 * 1024):File {
        var file = f
        if (canCompress) {
            val luban = o000OOo.OooO0O0(LbCommon.context)
            luban.OooO0O0(50)
            val file2 = luban.OooO00o().OooO0O0(file)
            file = file2
        }
        return file
    }
}
