/*
 * Settings screen that turns device-information permission on or off, opens account cancellation
 * and logs the user out. initData loads LbCommon.isAllowDevice() into both the checkbox and
 * permissionEnabled, and the permission row's click handler branches on that field. Turning it on
 * goes through AppStartupHelper's permission dialog, and turning it off goes through two
 * confirmation dialogs. Each completed outcome writes a value to Hawk under device_info_enable.
 * Logout clears the LoginSession state and the user id, posts a logout NoticeEvent and closes the
 * screen; a finish_main_activity notice also closes it.
 */
package com.alvanix.mmjizhang.features.my.view

import app.event.NoticeEvent
import app.databinding.ActivitySettingBinding
import app.ui.tipdialog.TipDialog
import app.login.session.LoginSession
import app.common.util.AppStartupHelper
import app.bookkeeping.core.intent.IntentHelper
import org.greenrobot.eventbus.EventBus
import com.alvanix.mmjizhang.R
import com.alvanix.mmjizhang.features.cancellation.view.AccountCancellationActivity
import com.orhanobut.hawk.Hawk
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.base.BaseVActivity
import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingActivity : BaseVActivity<ActivitySettingBinding>() {
    /**
     * Holds the grant state that switchPermission branches on. It changes only when a grant
     * returns 0 or a revoke is confirmed, so a cancelled dialog leaves both this field and the
     * checkbox as they were.
     */
    private var permissionEnabled = false

    override fun getLayoutId(): Int = com.zzlzd.lizhidian.R.layout.activity_setting

    override fun setupViewModel() {
        // no-op
    }

    override fun initData() {
        findViewById<CheckBox>(R.id.cbPermissionSwitch).isChecked = LbCommon.isAllowDevice()
        permissionEnabled = LbCommon.isAllowDevice()
    }

    override fun listener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // Throttled with click, so a second tap within 1000 ms cannot open a second permission
        // dialog or a second cancellation screen.
        findViewById<LinearLayout>(R.id.ll_permission).click(1000L) { switchPermission() }
        findViewById<TextView>(R.id.tvAccountCancel).click(1000L) {
            startActivity(IntentHelper.createIntent(this@SettingActivity, AccountCancellationActivity::class.java, emptyArray()))
        }
        findViewById<TextView>(R.id.tvLogout).setOnClickListener { showLogoutDialog() }
    }

    // Disables the view after a click and enables it again after the given delay.
    private inline fun View.click(time: Long, crossinline block: View.() -> Unit) {
        setOnClickListener {
            // The view stays disabled until the delayed post runs, so taps in between are ignored.
            // handler is null while the view is not attached, which is why a new Handler is
            // created as a fallback.
            this.isEnabled = false
            block(it)
            (handler ?: Handler()).postDelayed({ this.isEnabled = true }, time)
        }
    }

    private fun switchPermission() {
        // When permission is already granted, this first dialog only leads to showRevokeDialog,
        // which asks again before anything changes.
        if (permissionEnabled) {
            TipDialog(this).apply {
                setContent("关闭后我们无法认定您的设备唯一，将停止账号增值、信息提供等服务")
                setCancelText("取消", null)
                setConfirmText("撤回授权") {
                    showRevokeDialog()
                }
                show()
            }
        } else {
            // A dialogResult of 0 is the only case that records the grant, and it stores 0. Any
            // other result changes nothing. The revoke path stores 1.
            AppStartupHelper.requestPermissionsWithDialog(this, true) { dialogResult: Int ->
                if (dialogResult == 0) {
                    permissionEnabled = true
                    Hawk.put<Int>("device_info_enable", 0)
                    findViewById<CheckBox>(R.id.cbPermissionSwitch).isChecked = permissionEnabled
                }
            }
        }
    }

    private fun showRevokeDialog() {
        TipDialog(this).apply {
            setContent("撤回授权，将在下次重启后生效")
            setCancelText("取消", null)
            setConfirmText("撤回授权") {
                showTips("撤回成功")
                // Only the local field, the checkbox and the stored value change here.
                permissionEnabled = false
                this@SettingActivity.findViewById<CheckBox>(R.id.cbPermissionSwitch).isChecked = permissionEnabled
                Hawk.put<Int>("device_info_enable", 1)
            }
            show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NoticeEvent) {
        // Any other message is ignored.
        if (event.msg == "finish_main_activity") {
            finish()
        }
    }

    private fun showLogoutDialog() {
        TipDialog(this).apply {
            setContent("是否要退出当前账号？")
            setCancelText("取消", null)
            setConfirmText("确定") {
                logout()
            }
            show()
        }
    }

    private fun logout() {
        // Session state is cleared before the logout event is posted, so subscribers handling that
        // event already see the user as logged out.
        LoginSession.logout()
        LoginSession.setCachedMember(null)
        LoginSession.setLoggedIn(false)
        LbCommon.setUserId("")
        EventBus.getDefault().post(NoticeEvent("logout"))
        finish()
    }
}
