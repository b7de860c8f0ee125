package app.common.util

import com.alvanix.mmjizhang.net.CommonNet
import com.prinorio.lb_common.utils.CompressUtil
import java.io.File

/**
 * 文件压缩 + 上传封装
 */
object FileUploader {

    /**
     * 压缩并上传图片
     * @param path 本地文件路径
     * @param callback 上传结果回调，压缩失败时回调空字符串
     */
    fun compressAndUpload(path: String, callback: (String) -> Unit) {
        // Every upload compresses first; a null result from compression skips the network call.
        val compressed = CompressUtil.compress(File(path))
        if (compressed != null) {
            CommonNet.uploadFile(compressed) { callback.invoke(it) }
        } else {
            // Callers must treat "" as failure, which is the same value an upload could report.
            callback.invoke("")
        }
    }

    /**
     * 上传文件
     * @param path   本地文件路径
     * @param callback 上传结果回调，压缩失败时回调空字符串
     */
    fun upload(path: String, callback: (String) -> Unit) {
        compressAndUpload(path) { callback.invoke(it) }
    }
}
