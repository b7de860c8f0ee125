/*
 * Shows an app-update prompt that downloads the new APK into the cache directory with
 * FileDownloader and then hands it to the system installer. After a storage-permission check, the
 * download button switches between starting and pausing, tracked by downloadState. The nested
 * DownloadListener writes the progress into that same button and resets downloadState on error.
 * taskId and downloader are set only once a download starts, and dismiss uses them to pause it.
 */
package app.ui.update

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import app.common.util.AppStartupHelper
import app.update.bean.UpdateBean
import com.alvanix.mmjizhang.R
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.base.BaseDialog
import com.prinorio.lb_common.utils.ToastUtils
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.FileDownloadLargeFileListener
import com.liulishuo.filedownloader.BaseDownloadTask
import java.io.File
import java.io.IOException

class UpdateDialog(
    mContext: Context,
    private val bean: UpdateBean
) : BaseDialog(mContext) {

    private var downloader: FileDownloader? = null
    /**
     * -1 means no download has started, and dismiss skips the pause call while it holds.
     */
    private var taskId = -1
    /**
     * 0 means idle or paused and 1 means downloading; each tap made with permission granted flips
     * it.
     */
    private var downloadState = 0
    /**
     * The button label captured at pause time, such as "40 %", shown again on resume; it stays
     * empty until the first pause.
     */
    private var savedButtonText = ""

    /**
     * It is a nested class rather than an inner one, so it receives the dialog explicitly in order
     * to reset downloadState and to call installApk.
     */
    class DownloadListener(
        private val view: View,
        private val dialog: UpdateDialog,
        private val context: Context
    ) : FileDownloadLargeFileListener() {

        override fun warn(task: BaseDownloadTask) {}

        override fun pending(task: BaseDownloadTask, currentOffset: Long, totalLength: Long) {
        }

        override fun paused(task: BaseDownloadTask, totalLength: Long, totalOffset: Long) {
        }

        @SuppressLint("SetTextI18n")
        override fun progress(task: BaseDownloadTask, currentOffset: Long, totalLength: Long) {
            // The percentage is truncated, not rounded: 1023 of 2048 bytes gives 49.95, which is
            // shown as "49 %".
            view.findViewById<TextView>(R.id.tvDownload).text = "${(currentOffset.toDouble() / totalLength * 100).toInt()} %"
        }

        override fun error(task: BaseDownloadTask, e: Throwable) {
            if (LbCommon.isShowLog) {
                Log.e("lb_common_log", "download_dialog -> ${e.message}")
            }
            // Back to "更新", so the next tap starts the download again
            dialog.downloadState = 0
            view.findViewById<TextView>(R.id.tvDownload).text = "更新"
        }

        override fun completed(task: BaseDownloadTask) {
            if (task.targetFilePath.endsWith(".apk")) {
                dialog.installApk(context, task.targetFilePath)
            }
        }
    }

    override fun init(v: View) {
        config(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Back presses and outside taps do not close the dialog; in this class only the refuse
        // button calls dismiss, and it is hidden for forced updates.
        setCancelable(false)
        // This must run before downloadApk calls FileDownloader.getImpl.
        FileDownloader.setup(mContext)
        v.findViewById<TextView>(R.id.tvContent).apply {
            // Each '#' in the server text becomes a line break, so "fix A#fix B" shows as two
            // lines.
            text = bean.content.replace("#", "\n")
        }

        bindRefuseButton(v)
        bindDownloadClick(v)
    }

    override fun dismiss() {
        super.dismiss()
        if (taskId != -1) {
            downloader?.pause(taskId)
        }
    }

    /**
     * 绑定下载按钮点击事件
     */
    private fun bindDownloadClick(v: View) {
        v.findViewById<TextView>(R.id.tvDownload).setOnClickListener {
            // The download toggle runs only for permission result 0. Results 1 and 2 only show a
            // toast, and the second toast also points the user to the app settings.
            AppStartupHelper.requestStoragePermissions(mContext) { permissionState ->
                when (permissionState) {
                    0 -> {
                        when (downloadState) {
                            0 -> {
                                downloadState = 1
                                // A first start shows the waiting label; a resume shows the
                                // progress text saved at the last pause.
                                if (TextUtils.isEmpty(savedButtonText)) {
                                    v.findViewById<TextView>(R.id.tvDownload).text = "请稍等…"
                                } else {
                                    v.findViewById<TextView>(R.id.tvDownload).text = savedButtonText
                                }

                                downloadApk(
                                    mContext, v,
                                    bean.href, "xym-${bean.version}update.apk"
                                )
                            }

                            else -> {
                                downloadState = 0
                                // Keeps the current progress text before the label goes back to
                                // 更新, so a resume can show it again.
                                savedButtonText = v.findViewById<TextView>(R.id.tvDownload).text.toString()
                                v.findViewById<TextView>(R.id.tvDownload).text = "更新"
                                downloader?.pause(taskId)
                            }
                        }
                    }

                    1 -> {
                        ToastUtils.showToast("您需要授权存储空间权限才能更新app")
                    }

                    2 -> {
                        ToastUtils.showToast("您需要授权存储空间权限才能更新app,请到应用设置中进行授权")
                    }
                }
            }
        }
    }

    /**
     * 根据是否强制更新，显示暂不更新按钮
     */
    private fun bindRefuseButton(v: View) {
        // This is an exact match: "true" or any other value leaves the refuse button visible.
        if (bean.forceUpdate == "True") {
            v.findViewById<TextView>(R.id.tvRefuse).visibility = View.GONE
        } else {
            v.findViewById<TextView>(R.id.tvRefuse).visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.tvRefuse).setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * 下载APK
     */
    private fun downloadApk(
        context: Context, view: View,
        path: String, name: String
    ) {
        try {
            val savePath = context.cacheDir.path + "/" + name
            // A file already in the cache is installed at once, without downloading it again.
            if (File(savePath).exists()) {
                view.findViewById<TextView>(R.id.tvDownload).text = "更新"
                installApk(context, savePath)
            } else {
                downloader = FileDownloader.getImpl()
                val builder = downloader!!.create(path)
                builder.setPath(savePath)
                builder.setListener(DownloadListener(view, this, context))
                // start returns the id that pause needs, both in dismiss and in the toggle.
                taskId = builder.start()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 安装APK
     */
    fun installApk(context: Context?, savePath: String) {
        // Returns quietly on a null context, an empty path or a missing file.
        if (context == null || TextUtils.isEmpty(savePath)) return
        val file = File(savePath)
        if (!file.exists()) return

        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets startActivity work from a context that is not an Activity; setFlags
        // replaces earlier flags, while addFlags below adds to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val fileUri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider", file
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(fileUri, ("application/vnd.android.package-archive"))
        } else {
            intent.setDataAndType(
                Uri.fromFile(file),
                "application/vnd.android.package-archive"
            )
        }
        context.startActivity(intent)
    }

    override fun getLayoutRes(): Int = com.zzlzd.lizhidian.R.layout.dialog_update_app
}
