/*
 * Runs the code-entry step of login for the phone number passed in the intent, with all state held
 * in a LoginViewModel. mVm is lateinit, so setupViewModel has to run before initData and listener
 * touch it. initData fills in the phone and starts a 60-second resend countdown, and each codeSent
 * emission restarts that countdown. A login success, or a true wx bind result after a
 * wx_login_success event, records the sign-in, sets the push alias, posts login_success on
 * EventBus and finishes the screen. A true wxBindLoading emission opens a WxBindDialog.
 */
package com.alvanix.mmjizhang.features.login.view

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.databinding.ActivityCodeLoginBinding
import app.event.LoginEvent
import app.login.session.LoginSession
import app.ui.dialog.WxBindDialog
import app.ui.tipdialog.TipDialog
import com.zzlzd.lizhidian.R
import com.alvanix.mmjizhang.features.login.api.LoginNetHelper
import com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel
import com.orhanobut.hawk.Hawk
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.base.BaseVActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 验证码登录界面。
 */
class CodeLoginActivity : BaseVActivity<ActivityCodeLoginBinding>() {
    /**
     * 登录视图模型。
     */
    private lateinit var mVm: LoginViewModel
    /**
     * 微信绑定对话框。
     */
    private var wxBindDialog: WxBindDialog? = null
    /**
     * 验证码倒计时，界面关闭时取消。
     */
    private var countdownTimer: CountDownTimer? = null


    /**
     * Supplies the function reference the bind dialog calls when it needs a code; it asks
     * LoginNetHelper to send the wx auth request.
     */
    object RequestCodeAction {
        fun requestCode(it: WxBindDialog) {
            LoginNetHelper.sendWxAuthRequest()
        }
    }

    override fun initData() {
        val phone = intent.getStringExtra("phone")
        mVm.phone.value = phone
        mVm.agreed.value = true
        findViewById<TextView>(com.alvanix.mmjizhang.R.id.tvTips).text = getString(R.string.code_login_tips, phone)
        // The countdown starts as soon as the screen opens, so the resend button is disabled from
        // the first second.
        startCountdown()
    }

    override fun setupViewModel() {
        mVm = ViewModelProvider(this).get(LoginViewModel::class.java)
        initViewModeData(mVm)
        vdBinding!!.setViewModel(mVm)
    }

    /**
     * 启动验证码倒计时。
     */
    private fun startCountdown() {
        // Runs for 60000 ms with a tick every 1000 ms; integer division drops fractions, so 42500
        // ms left shows "42s".
        countdownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(com.alvanix.mmjizhang.R.id.tvCode).apply {
                    isEnabled = false
                    text = (millisUntilFinished / 1000).toString() + "s"
                }
            }

            // Re-enabling the button here is the only path back to a clickable resend label.
            override fun onFinish() {
                findViewById<TextView>(com.alvanix.mmjizhang.R.id.tvCode).apply {
                    isEnabled = true
                    text = getString(R.string.login_get_code)
                }
            }
        }.start()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_code_login
    }

    override fun listener() {
        findViewById<ImageView>(com.alvanix.mmjizhang.R.id.ivBack).setOnClickListener { v: View -> this.onBackClick(v) }

        mVm.loginSuccess.observe(this) { this.onLoginSuccess(it) }

        // The value is ignored, so any emission, true, false or null, restarts the countdown.
        mVm.codeSent.observe(this) { this.onCodeRequested(it) }

        // A null value counts as false; only true shows the dialog.
        mVm.wxBindLoading.observe(this) { this.showWxBindDialog(it == true) }

        mVm.wxBindSuccess.observe(this) { this.onWxBindResult(it) }
    }

    private fun showWxBindDialog(show: Boolean) {
        // A false emission returns at once and does not close a dialog that is already showing.
        if (!show) return
        // Each true emission builds a new dialog and replaces the reference, so only the latest one
        // can be cancelled on a WeChat result.
        var dialog = WxBindDialog(
            this,
            RequestCodeAction::requestCode,
            { onLoginComplete() })
        wxBindDialog = dialog
        dialog.show()

    }

    private fun onCodeRequested(it: Boolean?) {
        startCountdown()
    }

    /**
     * The back key does not close the screen directly; it goes through the same quit confirmation
     * as the back icon.
     */
    override fun onBackPressed() {
        showQuitDialog()
    }

    /**
     * 显示退出验证码登录的确认对话框。
     */
    private fun showQuitDialog() {
        TipDialog(this).apply {
            setContent(getString(R.string.login_quit_tips_txt))
            // Only the exit button finishes the activity; the wait button has no action and just
            // closes the dialog.
            setCancelText(getString(R.string.login_quit_tips_exit)) { finish() }
            setConfirmText(getString(R.string.login_quit_tips_wait), null)
        }.show()
    }

    fun onBackClick(v: View) {
        showQuitDialog()
    }

    private fun onLoginSuccess(it: Boolean?) {
        MobclickAgent.onProfileSignIn(LbCommon.getUserId())
        // The callback ignores the alias result, so a failed alias does not stop the login from
        // completing.
        PushAgent.getInstance(this).setAlias(LbCommon.getUserId(), "xy") { isSuccess, message -> }
        onLoginComplete()
    }

    private fun onLoginComplete() {
        // LoginByPasswordActivity's onEvent finishes itself on this message, so the whole login
        // flow closes together.
        EventBus.getDefault().post(LoginEvent("login_success"))
        finish()

    }

    private fun onWxBindResult(it: Boolean) {
        // A false result does nothing, leaving the bind dialog open.
        if (it) {
            wxBindDialog?.cancel()
            // Throws if no member is cached; otherwise the cached member is written back with
            // wxStatus set to "0".
            var member = LoginSession.getCachedMember()!!
            member.wxStatus = "0"
            LoginSession.setCachedMember(member)

            MobclickAgent.onProfileSignIn(LbCommon.getUserId())
            PushAgent.getInstance(this).setAlias(LbCommon.getUserId(), "xy") { isSuccess, message -> }
            // onLoginComplete posts login_success once.
            onLoginComplete()
        }

    }

    /**
     * 处理登录事件，微信登录成功时绑定微信。
     *
     * @param event 接收的事件对象。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        // Only wx_login_success is handled; every other message is ignored here.
        when (event.msg) {
            "wx_login_success" -> {
                //本地有code,直接处理
                var code: String = Hawk.get("wx_code", "")
                // The result comes back through wxBindSuccess and is handled by onWxBindResult.
                mVm.wxBind(code)
            }
        }
    }

    override fun onDestroy() {
        // Cancelling stops onTick and onFinish from looking up views after the activity is gone.
        countdownTimer?.cancel()
        super.onDestroy()
    }
}
