/*
 * Phone-entry screen for code login, driven by LoginViewModel events. Once a code is sent it opens
 * CodeLoginActivity with the phone and closes itself. A device-blocked event asks for permissions
 * and retries the send. When the agreement has not been accepted, a remote dictionary value picks
 * between an inline tip that fades out after 3.5 s and a dialog. Confirming the dialog ticks the
 * box and replays the login tap.
 */
package com.alvanix.mmjizhang.features.login.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import app.common.util.AppStartupHelper
import app.databinding.ActivitySendCodeBinding
import app.ui.dialog.AgreementDialog
import com.alvanix.mmjizhang.R
import com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel
import com.alvanix.mmjizhang.features.web.WebViewActivity
import com.alvanix.mmjizhang.net.CommonNet
import com.prinorio.lb_common.base.BaseVActivity

class SendCodeActivity : BaseVActivity<ActivitySendCodeBinding>() {

    private lateinit var mVm: LoginViewModel

    override fun initData() {
        // A non-empty dictionary value is parsed into tipsType, so non-numeric text would throw in
        // toInt; an empty value keeps the default 0, which selects the inline tip.
        CommonNet.fetchCommonDictionary("login_unselected_agreement_tips_type"){
            if (!TextUtils.isEmpty(it)) {
                tipsType=it.toInt()
            }
        }
    }
    /**
     * Starting at 0 means the first prompt always passes the 4-second check, because the current
     * time is far past 4000 ms.
     */
    private var lastPromptTime = 0L
    private var autoHideTimer:CountDownTimer? = null
    private var tipsType=0

    override fun listener() {
        // listener reads mVm, so setupViewModel must already have run; touching the lateinit
        // before then throws.
        mVm.codeSent.observe(this) {
            //打开验证码登录页
            startActivity(
                Intent(
                    this, CodeLoginActivity::class.java
                ).putExtra("phone", mVm.phone.value)
            )
            finish()
        }

        mVm.deviceBlocked.observe(this) {
            // The send is retried only when the permission callback reports 0.
            AppStartupHelper.requestPermissionsWithDialog(this) {
                if (it == 0) {
                    mVm.sendCode()
                }
            }
        }


        mVm.agreementPrompt.observe(this){
            // 4秒内只处理一次
            if (System.currentTimeMillis() - lastPromptTime < 4000L) return@observe
            lastPromptTime = System.currentTimeMillis()
            requireAgreement()
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this::onBackClick)
        findViewById<TextView>(R.id.tvPrivacyAgreement).setOnClickListener(this::openPrivacyAgreement)
        findViewById<TextView>(R.id.tvUserAgreement).setOnClickListener(this::openUserAgreement)

    }
    private fun onBackClick(v: View) {
        finish()
    }
    private fun openUserAgreement(v: View) {
        WebViewActivity.start(this, getString(com.zzlzd.lizhidian.R.string.user_agreement), "http://docs.example/agreement.html")
    }
    private fun openPrivacyAgreement(v: View) {
        WebViewActivity.start(this, getString(com.zzlzd.lizhidian.R.string.privacy_agreement), "http://docs.example/privacy.html")
    }
    private fun autoAgreeAndLogin() {
        findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        // The tap is replayed after checking the box, so the normal login click handling runs with
        // the agreement accepted.
        findViewById<TextView>(R.id.tvLogin).performClick()
    }

    private fun requireAgreement() {
        if (tipsType == 0) {
            showAgreementTips()
            startAutoHideTimer()
        } else {
            AgreementDialog(this).apply {
                setConfirmListener {
                    autoAgreeAndLogin()
                }
            }.show()
        }
    }
    // 重新开始提示条的自动隐藏计时
    private fun startAutoHideTimer() {
        // The old timer is cancelled so an earlier countdown cannot hide a freshly shown tip
        // before its own 3.5 s are up.
        autoHideTimer?.let {
            it.cancel()
            autoHideTimer = null
        }

        autoHideTimer = object : CountDownTimer(3500L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                hideAgreementTips()
            }
        }.apply { start() }
    }
    private fun showAgreementTips() {
        // 显示协议提示组
        findViewById<Group>(R.id.agreementGroup).visibility = View.VISIBLE

        // 执行显示动画
        ObjectAnimator.ofFloat(findViewById(R.id.ivBottomArrow), View.ALPHA, 0f, 1f).apply {
            duration = 500
            start()
        }

        ObjectAnimator.ofFloat(findViewById(R.id.tvAgreementTips), View.ALPHA, 0f, 1f).apply {
            duration = 500
            start()
        }
    }

    private fun hideAgreementTips() {
        // 执行隐藏动画
        ObjectAnimator.ofFloat(findViewById(R.id.ivBottomArrow), View.ALPHA, 1f, 0f).apply {
            duration = 1000
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // The group is hidden only after the 1 s arrow fade ends, so the fade stays
                    // visible.
                    findViewById<Group>(R.id.agreementGroup).visibility = View.GONE
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            start()
        }

        ObjectAnimator.ofFloat(findViewById(R.id.tvAgreementTips), View.ALPHA, 1f, 0f).apply {
            duration = 1000
            start()
        }
    }

    override fun setupViewModel() {
        mVm = ViewModelProvider(this).get(LoginViewModel::class.java)
        //初始化ViewModel数据
        initViewModeData(mVm)

       // The double-bang throws if the base class has not created the binding yet.
       getVdBinding()!!.setViewModel(mVm)//将vm数据传给vd
    }

    override fun getLayoutId() = com.zzlzd.lizhidian.R.layout.activity_send_code

    override fun onDestroy() {
        // Cancelling stops a pending hideAgreementTips from animating views of a destroyed
        // activity.
        autoHideTimer?.cancel()
        super.onDestroy()
    }
}
