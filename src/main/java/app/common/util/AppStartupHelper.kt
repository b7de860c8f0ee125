/*
 * Gates app start-up on the device-identifier permission and runs one-time SDK setup once access
 * is allowed. requestPermissionsWithDialog is the entry point: it returns at once when LbCommon
 * already records access, goes straight to requestPermissions on Android Q and above, and
 * otherwise shows an explanatory TipDialog whose confirm button calls requestPermissions.
 * requestPermissions reports through the status callback with 0 for granted, 1 for denied and 2
 * for denied with do-not-ask-again, and each of its granted paths goes through initSdkOnce. The
 * sdkInitialized and rejectCount fields live on the object and carry over between calls, while
 * requestStoragePermissions is a separate path that only asks the system.
 */
package app.common.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import ui.listener.ClickListener
import app.ui.tipdialog.TipDialog
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.alvanix.mmjizhang.net.CommonNet
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.utils.DeviceIdUtils
import com.prinorio.lb_common.utils.SpanUtils
import com.prinorio.lb_common.utils.StringUtils
import com.prinorio.lb_common.utils.ToastUtils
import com.zzlzd.lizhidian.R
import sdk.ad.AdUtils

object AppStartupHelper {
    //所需权限 < 10
    private val phoneStatePermissions = mutableListOf(
        Manifest.permission.READ_PHONE_STATE
    )

    //文件读写权限
    private val storagePermissions = mutableListOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    //日历读写权限
    private val readCalenderPermissions = mutableListOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )
    //闹钟权限
    private val setAlarmPermissions = mutableListOf(
        "com.android.alarm.permission.SET_ALARM"
    )

    //是否是高版本
    private val androidQLazy = lazy {
        // Evaluated once on first read and cached, since the SDK level cannot change while the
        // process runs.
        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
    }
    val isAndroidQ : Boolean
        get() = androidQLazy.value
    /**
     * 需要android.manifest READ_PHONE_STATE权限
     */
    fun requestPermissions(context: Context,showDialog: Boolean,status: (Int) -> Unit) {
        // On Q and above no runtime prompt is shown: device access is recorded as allowed, the
        // SDKs start and status 0 is reported immediately.
        if (isAndroidQ) {
            LbCommon.setAllowDevice(true)
            initSdkOnce(context)
            status(0)
        } else {
            XXPermissions.with(context).permission(phoneStatePermissions)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        LbCommon.setAllowDevice(allGranted)
                        // Only 0 or 1 can come out of the granted callback; 2 is produced solely
                        // by onDenied.
                        var result = if (allGranted) 0 else 1
                        if (allGranted) {
                            initSdkOnce(context)
                        }
                        status(result)
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                        LbCommon.setAllowDevice(false)
                        // Example: a plain denial gives result 1 and the "can ask again" toast,
                        // while do-not-ask-again gives 2 and may lead to the settings dialog
                        // below.
                        val result = if (doNotAskAgain) 2 else 1
                        showPermissionToastFor(!doNotAskAgain)
                        if (doNotAskAgain) {
                            if (showDialog) {
                                var isCanReject: Boolean? = false
                                // Requires that context is an Activity whenever showDialog is true
                                // and the user chose do-not-ask-again, otherwise this cast throws.
                                // The flag is true only when no rationale would be shown for
                                // either storage permission.
                                isCanReject = (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    context as Activity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                                    context,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                                        )
                                // Because rejectCount starts at 5, the first qualifying denial
                                // shows the dialog; after the reset to 0 it takes five more
                                // qualifying denials (counts 1 to 5) before it shows again.
                                rejectCount++;
                                if (isCanReject && rejectCount >= 5) {
                                    rejectCount = 0
                                    val sbContent = SpanUtils()
                                        .append(context.getString(R.string.util_permission_reject_tips_1))
                                        .append(context.getString(R.string.util_permission_reject_tips_2))
                                        .setFontSize(13, true)
                                        .setForegroundColor(Color.parseColor("#999999"))
                                        .create()
                                    val dialog = TipDialog(context)
                                    dialog.setSpannableContent(sbContent)
                                    dialog.setGravity2(Gravity.START)
                                    // Confirming sends the user to this app's system settings
                                    // page, the only place a do-not-ask-again denial can still be
                                    // reversed.
                                    dialog.setConfirmText(
                                        context.getString(R.string.util_permission_reject_btn_sure)
                                    ) { openAppSettings(context) }
                                    dialog.setCancelText(
                                        context.getString(R.string.util_permission_reject_btn_cancel),
                                        null
                                    )
                                    dialog.show()
                                }
                            }
                        }
                        // Status is reported right after the toast and dialog are raised, without
                        // waiting for the user's choice in the dialog.
                        status(result)
                    }

                    private fun openAppSettings(context: Context) {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // Builds a package URI from the Activity's package name so the settings
                        // screen opens on this app's details.
                        val uri = Uri.fromParts("package", (context as Activity).packageName, null)
                        intent.data = uri
                        context.startActivity(intent)
                    }
                })
        }
    }

    /**
     * Object-wide guard so repeated grant callbacks or repeated entry calls start the SDKs only
     * once per process.
     */
    private var sdkInitialized = false
    private fun initSdkOnce(context: Context) {
        if (sdkInitialized){
            return
        }
        // Set before the calls below, so if one of them throws, later calls will not retry the
        // initialisation.
        sdkInitialized = true
        DeviceIdUtils.cacheOaid()
        CommonNet.schedule()
        AdUtils.init(LbCommon.getContext())
        initImSdk()
        // Runs after the ad and IM setup calls; the IM SDK itself only starts once its dictionary
        // lookup calls back.
        StartupInitializer.init(LbCommon.getContext())

    }

    private fun initImSdk() {
        val timConfig = V2TIMSDKConfig()
        timConfig.logLevel = 4

        // The IM SDK is initialised inside this callback, using whatever value the dictionary
        // returns for the app ID key.
        CommonNet.fetchCommonDictionary("im_sdkappid"){
            // 配置无效时使用默认 SDKAppID
            val sdkAppId = if(TextUtils.isEmpty(it)||!StringUtils.isInteger(it)) 0 else it.toInt()
            // Logging is limited to builds or configurations where LbCommon.isShowLog is set.
            if (LbCommon.isShowLog) Log.e("lb_common_log","it ="+it+"  sdkAppId="+sdkAppId+"  "+"url2="+LbCommon.baseUrl2)
            V2TIMManager.getInstance().initSDK(LbCommon.getContext(), sdkAppId, timConfig)
        }

    }


    /**
     * Counts qualifying denials for the settings dialog; starting at 5 lets the first one trigger
     * it.
     */
    private var rejectCount = 5

    /**
     * Collects only the storage permissions not yet granted; the list is used just to decide
     * whether to ask.
     */
    fun requestStoragePermissions(context: Context, status: (Int) -> Unit) {
        val needRequestPermissions = mutableListOf<String>()
        storagePermissions.forEach {
            if (ContextCompat.checkSelfPermission(context, it)
                != PackageManager.PERMISSION_GRANTED
            ) {//判断是否有权限，如果没有，则去获取
                needRequestPermissions.add(it)
            }
        }
        // When anything is missing, both storage permissions are requested with request code 10
        // and status is not called here; the result arrives through the Activity's
        // permission-result callback, so the caller must handle it there.
        if (needRequestPermissions.size > 0) {
            val permission = storagePermissions.toTypedArray()
            ActivityCompat.requestPermissions(context as Activity, permission, 10)
        } else {
            //已授权，直接回调
            status(0)
        }
    }
    /**
     * @param context 上下文
     * @param status 回调
     * @param showDialog 是否弹框(true 弹框)
     *
     * status：0 已授权 // 1 未授权 // 2 拒绝且不再询问
     */
    fun requestPermissionsWithDialog(context: Context,showDialog:Boolean = true, status: (Int) -> Unit) {
        // A previously recorded grant skips every prompt and goes straight to SDK start-up with
        // status 0.
        if (LbCommon.isAllowDevice()) {//判断是否已有权限
            initSdkOnce(context)
            status(0)
            return
        }
        if (isAndroidQ) {//是否 >= Q
            requestPermissions(context, showDialog,status)//请求权限
        } else {
            // Below Q the user first sees an explanation dialog; the system prompt and the status
            // callback are reached only through its confirm button.
            val dialog = TipDialog(context)
            dialog.setTitleText(context.getString(R.string.permission_less_than_10_title))
            dialog.setContent(context.getString(R.string.permission_less_than_10_content))
            dialog.setConfirmText(context.getString(R.string.permission_less_than_10_btn),
                object : ClickListener { //请求权限
                    override fun onClick() {
                        requestPermissions(context, showDialog,status)
                    }

                })
            dialog.show()
        }
    }

    /**
     * Picks one of six toast texts: the channel value selects a set, then the Q check and
     * canAskAgain choose within it, and the toast always uses the application context from
     * LbCommon.
     */
    private fun showPermissionToastFor(canAskAgain: Boolean) {
        val toastText = if (LbCommon.channel == "yingyongbao") {
            when {
                isAndroidQ -> LbCommon.getContext().getString(R.string.util_permission_allow_reject_toast_content_1)
                canAskAgain -> LbCommon.getContext().getString(R.string.util_permission_allow_reject_toast_content_2)
                else -> LbCommon.getContext().getString(R.string.util_permission_allow_reject_toast_content_3)
            }
        } else {
            when {
                isAndroidQ -> LbCommon.getContext().getString(R.string.util_permission_allow_reject_toast_content_4)
                canAskAgain -> LbCommon.getContext().getString(R.string.util_permission_allow_reject_toast_content_5)
                else -> LbCommon.getContext().getString(R.string.util_permission_allow_reject_toast_content_6)
            }
        }
        ToastUtils.showToast(toastText)
    }
}
