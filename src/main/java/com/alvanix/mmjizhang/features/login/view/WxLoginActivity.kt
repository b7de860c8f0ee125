/*
 * Runs a login screen that puts WeChat sign-in first and will not start it until the agreement
 * checkbox is ticked. initData reads a server setting that picks how an unticked box is flagged.
 * It shows the account-login entry only in "DeBug" mode and builds the clickable agreement links.
 * Tapping the WeChat button either flags the unticked box or asks for permissions and then sends
 * the WeChat auth request. onEvent handles the LoginEvent messages that follow: it exchanges the
 * stored code for a login, posts "login_success" and finishes the screen. The countdown timer is
 * shared state, cancelled both on restart and in onDestroy.
 */
package com.alvanix.mmjizhang.features.login.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.zzlzd.lizhidian.R
import com.alvanix.mmjizhang.features.login.api.LoginNetHelper
import com.alvanix.mmjizhang.features.web.WebViewActivity
import com.alvanix.mmjizhang.net.CommonNet
import com.orhanobut.hawk.Hawk
import com.prinorio.lb_common.base.BaseActivity
import com.prinorio.lb_common.utils.SpanUtils
import com.prinorio.lb_common.utils.ToastUtils
import app.event.LoginEvent
import app.login.session.LoginSession
import app.bookkeeping.core.intent.IntentHelper.createIntent
import app.common.util.AppStartupHelper
import app.ui.dialog.AgreementDialog
import kotlinx.android.synthetic.main.activity_wx_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WxLoginActivity : BaseActivity() {
    override fun setLayoutView() {
        setContentView(R.layout.activity_wx_login)
    }

    /**
     * 协议提示自动隐藏的倒计时
     */
    private var countdownTimer: CountDownTimer? = null

    /**
     * 未勾选协议时的提示方式：0 为提示动画，其他为协议弹窗
     */
    private var unselectedAgreementTipsType: Int = 0

    override fun initData() {
        // 从后台获取未勾选协议时的提示方式
        CommonNet.fetchCommonDictionary("login_unselected_agreement_tips_type") {
            if (!TextUtils.isEmpty(it)) {
                // An empty value keeps the default 0, the animated hint. Any other number, e.g.
                // "1", routes requireAgreement to AgreementDialog.
                unselectedAgreementTipsType = Integer.parseInt(it)
            }
        }

        // Because the default is "DeBug", a device with no stored "mode" also shows the
        // account-login entry.
        if (Hawk.get("mode", "DeBug") == "DeBug") {
            tvAccountLogin.visibility = View.VISIBLE
        }
        //初始化协议文本
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        // The text is built as the privacy link, then a connecting string, then the service link.
        // Each setClickSpan applies to the segment appended just before it.
        tvAgreement.text = SpanUtils()
            .append(mContext.getString(R.string.ysxy))
            .setClickSpan(object : ClickableSpan() {

                override fun onClick(widget: View) {
                    WebViewActivity.start(
                        mContext,
                        mContext.getString(R.string.ysxy),
                        "http://agreement.example/ysz.html"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {  //将字样变为白色
                    ds.color = Color.parseColor("#ffffff")
                    ds.isUnderlineText = false
                }

            })
            .append(mContext.getString(R.string.login_agreement_dialog_content2))
            .append(mContext.getString(R.string.fwxy))
            .setClickSpan(object : ClickableSpan() {

                override fun onClick(widget: View) {
                    WebViewActivity.start(
                        mContext,
                        mContext.getString(R.string.fwxy),
                        "http://agreement.example/zcxy.html"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {  //将字样变为白色
                    ds.color = Color.parseColor("#ffffff")
                    ds.isUnderlineText = false
                }
            }).create()
    }

    override fun listener() {
        llWxLogin.setOnClickListener {
            // Returning early here means that with the box unticked, neither the permission
            // request nor the WeChat auth runs.
            if (!cb.isChecked) { //协议没有勾选
                requireAgreement()
                return@setOnClickListener
            }
            // Any status other than 0, 1 or 2 falls to the empty else branch and is ignored.
            AppStartupHelper.requestPermissionsWithDialog(this) { status ->
                // 0：已授权，1：拒绝，2：拒绝且不再询问
                when (status) {
                    0 -> {
                        // The result comes back through onEvent as "wx_login_success", which then
                        // reads the code stored under "wx_code".
                        LoginNetHelper.sendWxAuthRequest()
                    }

                    2 -> {
                        ToastUtils.showToast(
                            getString(R.string.permission_never_refuse_tips)
                        )
                    }

                    1 -> {
                        ToastUtils.showToast(
                            getString(R.string.permission_refuse_tips)
                        )
                    }

                    else -> {}
                }
            }
        }
        //手机号登录
        tvPhoneLogin.setOnClickListener {
            startActivity(
                createIntent(this@WxLoginActivity, SendCodeActivity::class.java)
            )
        }
        //账号登录
        tvAccountLogin.setOnClickListener {
            startActivity(
                createIntent(this@WxLoginActivity, LoginByPasswordActivity::class.java)
            )
        }
    }

    /**
     * 显示协议勾选提示
     */
    fun showAgreementHints() {
        // The group is shown first so that the alpha fade-in is visible. The arrow and the tip
        // text then fade from 0 to 1 together over 500 ms.
        agreementGroup.visibility = View.VISIBLE
        val baInAnimator = ObjectAnimator.ofFloat(
            ivBottomArrow,
            View.ALPHA,
            0f,
            1f
        )
        baInAnimator.duration = 500
        baInAnimator.start()

        val taInAnimator = ObjectAnimator.ofFloat(
            tvAgreementTips,
            View.ALPHA,
            0f,
            1f
        )
        taInAnimator.duration = 500
        taInAnimator.start()
    }

    /**
     * 隐藏协议勾选提示
     */
    private fun fadeOutAgreementHints() {
        // Only the arrow's end listener hides the group. This works because both fade-outs last
        // 1000 ms and start together, so the text is fully transparent by then.
        val baOutAnimator = ObjectAnimator.ofFloat(
            ivBottomArrow,
            View.ALPHA,
            1f,
            0f
        )
        baOutAnimator.duration = 1000
        baOutAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                agreementGroup.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

        })
        baOutAnimator.start()

        val taOutAnimator = ObjectAnimator.ofFloat(
            tvAgreementTips,
            View.ALPHA,
            1f,
            0f
        )
        taOutAnimator.duration = 1000
        taOutAnimator.start()
    }

    /**
     * 开始倒计时
     */
    private fun startCountdown() {
        // Cancelling the old timer makes repeated taps restart the 3.5 s window instead of
        // queueing several fade-outs.
        countdownTimer?.apply {
            cancel()
            countdownTimer = null
        }
        // 倒计时结束后隐藏协议提示
        countdownTimer = object : CountDownTimer(3500, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                fadeOutAgreementHints()
            }
        }

        countdownTimer?.start()
    }

    /**
     * 未勾选协议，提示勾选
     */
    private fun requireAgreement() {
        // 0 means the inline hint; any other value opens the dialog.
        if (unselectedAgreementTipsType == 0) {
            showAgreementHints()
            startCountdown()
        } else {
            // 未勾选，弹出协议弹窗，确认后自动勾选并拉起微信授权
            AgreementDialog(mContext).apply {
                setConfirmListener {
                    cb.isChecked = true
                    // performClick re-enters the click listener above with the box now ticked, so
                    // it goes straight to the permission request.
                    llWxLogin.performClick()
                }
                show()
            }
        }

    }

    /**
     * Delivered on the main thread because both branches show toasts or finish the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        when (event.msg) {
            "wx_login_success" -> {
                // Once a member is signed in, WeChat's answer is for CodeLoginActivity's bind, not a login.
                if (LoginSession.isLoggedIn()) return
                var code: String = Hawk.get("wx_code", "")
                // The callback's msg is shown whether or not the login succeeded. Only success
                // broadcasts and closes the screen.
                LoginNetHelper.wxLogin(
                    code
                ) { isSuccess: Boolean, msg: String ->
                    ToastUtils.showToast(msg)
                    if (isSuccess) {
                        // Other subscribers to "login_success" can react to this. This class's own
                        // "login_success" branch also finishes the activity.
                        EventBus.getDefault().post(LoginEvent("login_success"))
                        closeActivity()
                    }
                }
            }
            "login_success" -> {
                // Any "login_success" post closes this screen, including one made by this class
                // after a WeChat login.
                finish()
            }
        }
    }

    /**
     * 关闭界面
     */
    private fun closeActivity() {
        finish()
    }

    override fun onDestroy() {
        // Cancelling stops a pending onFinish from starting fade-out animations after the activity
        // is destroyed.
        countdownTimer?.cancel()
        super.onDestroy()
    }
}
