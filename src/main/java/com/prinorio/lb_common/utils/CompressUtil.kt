/*
 * Compresses an image file through Luban when asked and otherwise returns the same File object.
 */
package com.prinorio.lb_common.utils

import top.zibin.luban.Luban
import com.prinorio.lb_common.LbCommon
import java.io.File

/**
 * 压缩文件
 */
object CompressUtil {

    /**
     * By default only files over 1024*1024 bytes compress: a 1,048,577-byte file does, a
     * 1,048,576-byte file does not.
     */
    fun compress(f: File,canCompress: Boolean = f.length() > 1024 * 1024):File {
        var file = f
        if (canCompress) {
            val luban = Luban.with(LbCommon.getContext())
            luban.ignoreBy(50)
            file = luban.get(file.path)
        }
        return file
    }
}
