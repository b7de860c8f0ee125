/*
 * Checks the user's phone number and a verification code, then opens UserCancelReasonActivity to
 * continue account cancellation. The mValid button works in two stages chosen by its label. With
 * "获取验证码" it compares the typed number against the cached LoginSession member's phone, stores that
 * phone, sends a code and relabels the button "校验". With "校验" it checks the typed code through the
 * view model. A successful send starts a 60-second countdown that disables mCode. Both click paths
 * ignore taps within 2 seconds of the last accepted one, and onDestroy cancels the timer.
 */
package com.alvanix.mmjizhang.features.cancellation.view

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.event.NoticeEvent
import app.bookkeeping.core.intent.IntentHelper
import app.login.session.LoginSession
import com.alvanix.mmjizhang.R
import com.alvanix.mmjizhang.features.cancellation.viewmodel.AccountCancellationViewModel
import com.prinorio.lb_common.base.BaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserCancelCodeActivity : BaseActivity() {
    private lateinit var mVm: AccountCancellationViewModel
    /**
     * These timestamps are in milliseconds, and the initial 0 lets the first click through because
     * the current time is far above 2000.
     */
    private var lastSendCodeClickTime: Long = 0
    private var lastValidateClickTime: Long = 0
    /**
     * This stays empty until the first stage succeeds; sendCode and verifyCode compare the trimmed
     * typed number against it.
     */
    private var phone = ""
    override fun setLayoutView() {
        setContentView(com.zzlzd.lizhidian.R.layout.activity_user_cancel_code)
    }

    override fun initData() {
        mVm = ViewModelProvider(this).get(
            AccountCancellationViewModel::class.java
        )
    }

    override fun listener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(View.OnClickListener {
            onBackClick(
                it
            )
        })
        findViewById<TextView>(R.id.mCode).setOnClickListener(View.OnClickListener {
            onSendCodeClick(
                it
            )
        })
        findViewById<Button>(R.id.mValid).setOnClickListener(View.OnClickListener {
            onValidClick(
                it
            )
        })
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NoticeEvent) {
        if (event.msg == "finish_main_activity") {
            finish()
        }
    }
    /**
     * The timer runs for 60000 ms and ticks every 1000 ms, and the label uses integer division:
     * 59500 ms left shows "59秒". onFinish re-enables mCode and shows "重新获取".
     */
    private val countDownTimer: CountDownTimer = object : CountDownTimer(60 * 1000L, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.mCode)!!.isEnabled = false
            findViewById<TextView>(R.id.mCode)!!.text = (millisUntilFinished / 1000).toString() + "秒"
        }

        override fun onFinish() {
            findViewById<TextView>(R.id.mCode)!!.isEnabled = true
            findViewById<TextView>(R.id.mCode)!!.text = "重新获取"
        }
    }

    fun onSendCodeClick(view: View?) {
        // For example, if a click was accepted at 3500 ms, a click at 5000 ms gives 1500, which is
        // below 2000, so it is dropped.
        if (System.currentTimeMillis() - lastSendCodeClickTime < 2000) {
            return
        }
        lastSendCodeClickTime = System.currentTimeMillis()
        sendCode()
    }

    fun onBackClick(view: View?) {
        finish()
    }

    fun onValidClick(view: View?) {
        if (System.currentTimeMillis() - lastValidateClickTime < 2000) {
            return
        }
        lastValidateClickTime = System.currentTimeMillis()
        // After a successful first stage the method returns early; without that return, the new
        // "校验" label would make the check below call verifyCode on the same click.
        if (findViewById<Button>(R.id.mValid)!!.text == "获取验证码") {
            //获取验证码
            val member = LoginSession.getCachedMember()
            if (member != null) {
                phone = member.phone
                if (!TextUtils.isEmpty(phone)) {
                    if (findViewById<EditText>(R.id.mEtPhone).text.toString().trim() == phone) {
                        sendCode()
                        findViewById<Button>(R.id.mValid).text = "校验"
                        return
                    } else {
                        showTips("您输入的号码不是当前登录的号码")
                    }
                } else {
                    showTips("登录异常，请重新登录")
                }
            } else {
                showTips("登录异常，请重新登录")
            }
        }
        // This branch is reached only when the label was already "校验" on entry; a failed first
        // stage leaves the label unchanged, so this test fails.
        if (findViewById<Button>(R.id.mValid)!!.text == "校验") {
            verifyCode()
        }
    }

    private fun verifyCode() {
        val code = findViewById<EditText>(R.id.mEditCode).text.toString().trim()
        if (TextUtils.isEmpty(code)) {
            showTips("验证码不能为空")
            return
        }
        if (findViewById<EditText>(R.id.mEtPhone).text.toString()
                .trim() != phone
        ) {
            showTips("您输入的号码不是当前登录的号码")
            return
        }
        // The button stays disabled while the request is in progress, and the callback re-enables
        // it whether verification succeeds or fails.
        findViewById<Button>(R.id.mValid)!!.isEnabled = false
        showNetDialog()
        mVm.verifyCode(code) { result, _, msg ->
            findViewById<Button>(R.id.mValid)!!.isEnabled = true
            dismissNetDialog()
            if (result) {
                navigateToCancelReason()
            } else {
                showTips(msg)
            }

        }

    }

    private fun sendCode() {
        // mCode is made visible before the phone check, so it shows even when that check fails.
        findViewById<TextView>(R.id.mCode).visibility = View.VISIBLE
        if (findViewById<EditText>(R.id.mEtPhone).text.toString()
                .trim() != phone
        ) {
            showTips("您输入的号码不是当前登录的号码")
            return
        }
        showNetDialog()
        // The countdown starts only after a successful send; on failure mCode is labelled "重新获取"
        // and the message is shown.
        mVm.sendCode { result, msg ->
            dismissNetDialog()
            if (result) {
                countDownTimer.start()
            } else {
                findViewById<TextView>(R.id.mCode)!!.text = "重新获取"
                showTips(msg)
            }

        }

    }

    private fun navigateToCancelReason() {
        startActivity(
            IntentHelper.createIntent(
                this@UserCancelCodeActivity,
                UserCancelReasonActivity::class.java
            )
        )
    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        countDownTimer.cancel()
        super.onDestroy()
    }
}
