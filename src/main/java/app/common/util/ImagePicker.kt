/*
 * Opens the PictureSelector gallery for images and returns the chosen files' sandbox paths as
 * strings. pickImages configures the selector and registers an ImagePickCallback, which converts
 * the LocalMedia results. A sandbox file engine copies each picked file into app storage.
 */
package app.common.util

import android.content.Context
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.SandboxTransformUtils

/**
 * 图片选择器封装
 */
object ImagePicker {

    /**
     * 打开相册选择图片
     * @param maxSelectNum 最大选择数量
     * @param callback 选中路径回调
     */
    fun pickImages(mContext: Context, maxSelectNum: Int, callback: (List<String>) -> Unit) {
        // The camera tile is hidden, so only existing images can be chosen.
        PictureSelector.create(mContext)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(maxSelectNum)
            .isDisplayCamera(false)
            .setImageEngine(ImageEngineFactory.create())
            .setSandboxFileEngine { context, absolutePath, mimeType, callback ->
                if (callback != null) {
                    // Reports the original path together with the path of the copy made by
                    // copyPathToSandbox; with a null callback nothing is copied.
                    callback.onCallback(
                        absolutePath,
                        SandboxTransformUtils.copyPathToSandbox(
                            context, absolutePath, mimeType
                        )
                    )
                }
            }
            .forResult(ImagePickCallback(callback))
    }

    class ImagePickCallback(
        private val callback: (List<String>) -> Unit
    ) : OnResultCallbackListener<LocalMedia?> {
        /**
         * On cancel the caller's callback is never invoked.
         */
        override fun onCancel() {}
        override fun onResult(result: ArrayList<LocalMedia?>?) {
            val paths = ArrayList<String>()
            // A null item or a null sandbox path becomes an empty string and is not dropped. A
            // null result list gives an empty list.
            result?.forEach { paths.add(it?.sandboxPath ?: "") }
            callback.invoke(paths)
        }
    }
}
