/*
 * Registration screen that sends the phone number and password through LoginNetHelper and closes
 * itself on success. Asking for a verification code first checks the number against a mobile
 * pattern. It then locks the get-code button behind a 120-second countdown before the request goes
 * out. A failed request undoes the countdown, and onDestroy cancels it so no tick touches views
 * after the screen is gone.
 */
package com.alvanix.mmjizhang.features.login.view

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alvanix.mmjizhang.R
import com.alvanix.mmjizhang.features.login.api.LoginNetHelper
import com.alvanix.mmjizhang.features.web.WebViewActivity
import com.prinorio.lb_common.base.BaseActivity
import java.util.regex.Pattern

class RegActivity : BaseActivity() {

    /**
     * Ticks once per second for 120 s, and each tick keeps the button disabled with the whole
     * seconds left, e.g. 119000 ms left shows 119; onFinish re-enables it and restores the
     * original label.
     */
    private val codeTimer = object : CountDownTimer(120 * 1000.toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.mGetCode).isEnabled = false
            findViewById<TextView>(R.id.mGetCode).text = "${millisUntilFinished / 1000}秒后可重发"
        }

        override fun onFinish() {
            findViewById<TextView>(R.id.mGetCode).isEnabled = true
            findViewById<TextView>(R.id.mGetCode).text = "获取验证码"
        }
    }

    override fun setLayoutView() {
        setContentView(com.zzlzd.lizhidian.R.layout.activity_reg_new)
    }

    override fun initData() {
    }

    override fun listener() {
        findViewById<ImageView>(R.id.mBack).setOnClickListener { onBackClick(it) }
        findViewById<TextView>(R.id.mRules).setOnClickListener { openPrivacyPolicy(it) }
        findViewById<TextView>(R.id.mRules1).setOnClickListener { openUserAgreement(it) }
        findViewById<TextView>(R.id.mGetCode).setOnClickListener { sendVerifyCode(it) }
        findViewById<Button>(R.id.mReg).setOnClickListener { submitRegister(it) }

    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun openPrivacyPolicy(v: View) {
        WebViewActivity.start(this, "隐私政策", "http://docs.example/privacy.html")
    }

    private fun openUserAgreement(v: View) {
        WebViewActivity.start(this, "用户隐私与注册协议", "http://docs.example/agreement.html")
    }

    /**
     * 校验手机号码
     */
    private fun isValidPhone(mobile: String?): Boolean {
        // Accepts exactly 11 digits: a 1, then 0 or 3–9, then nine more digits. A number whose
        // second digit is 1 or 2, or one with 10 or 12 digits, fails.
        return Pattern.compile("^(1[03-9][0-9])\\d{8}$").matcher(mobile).matches()
    }

    /**
     * 发送验证码
     */
    private fun sendVerifyCode(v: View) {
        var phone = findViewById<EditText>(R.id.mPhoneEt).text.toString().trim()
        if (!isValidPhone(phone)) {
            showTips("请输入正确的手机号")
            return
        }
        //开始计时
        codeTimer.start()
        // The timer starts before the request so the button locks at once. cancel() does not call
        // onFinish, so on failure the button is reset here by hand.
        LoginNetHelper.getCode(phone, status = { isSuc, msg ->
            showTips(msg)
            if (!isSuc) {//停止计时
                findViewById<TextView>(R.id.mGetCode).isEnabled = true
                findViewById<TextView>(R.id.mGetCode).text = "获取验证码"
                codeTimer.cancel()
            }
        })
    }

    /**
     * 注册
     */
    private fun submitRegister(v: View) {
        var phone = findViewById<EditText>(R.id.mPhoneEt).text.toString().trim()
        // Only emptiness is checked here, not the phone pattern used when requesting a code.
        if (TextUtils.isEmpty(phone)) {
            showTips("请输入手机号")
            return
        }
        var pass = findViewById<EditText>(R.id.mPassEt).text.toString().trim()
        if (TextUtils.isEmpty(pass)) {
            showTips("请输入密码")
            return
        }
        LoginNetHelper.register(phone, pass) { isSuc, msg ->
            if (isSuc) {
                showTips("注册成功，快去登录吧")
                finish()
            } else {
                showTips(msg)
            }
        }

    }

    override fun onDestroy() {
        codeTimer.cancel()
        super.onDestroy()
    }
}
