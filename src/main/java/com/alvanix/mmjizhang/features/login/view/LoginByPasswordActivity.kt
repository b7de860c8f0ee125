/*
 * Runs the password login screen: it wires the back icon, a registration link and two agreement
 * links, and binds a LoginViewModel to the layout. mVm is lateinit, so setupViewModel has to run
 * before listener observes it. When the view model signals deviceBlocked, the screen asks for
 * permissions through AppStartupHelper and repeats the login once they are granted. The screen
 * finishes itself when a login_success LoginEvent arrives, for example after CodeLoginActivity
 * completes.
 */
package com.alvanix.mmjizhang.features.login.view

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.common.util.AppStartupHelper
import app.databinding.ActivityLoginByPasswordBinding
import app.event.LoginEvent
import com.zzlzd.lizhidian.R
import com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel
import com.alvanix.mmjizhang.features.web.WebViewActivity
import com.prinorio.lb_common.base.BaseVActivity
import com.prinorio.lb_common.utils.ToastUtils
import app.bookkeeping.core.intent.IntentHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginByPasswordActivity : BaseVActivity<ActivityLoginByPasswordBinding?>() {

    // Disables the view while opening the registration page and re-enables it after the delay
    private class DebouncedRegClickListener(private val target: View, private val delayMillis: Long, private val activity: LoginByPasswordActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // Disabling first means a second tap within the delay cannot open a second
            // registration page.
            target.isEnabled = false // Disable click
            activity.startActivity(
                IntentHelper.createIntent(
                    activity, RegActivity::class.java
                )
            ) // 启动注册页面

            // A view that is not attached has no handler, so a new Handler is used in that case.
            val handler = target.handler ?: Handler()
            // With the 1000 ms passed from listener, the link becomes clickable again one second
            // after the tap.
            handler.postDelayed(EnableViewRunnable(target), delayMillis)
        }

        private class EnableViewRunnable(private val target: View) : Runnable {
            override fun run() {
                target.isEnabled = true // Re-enable the view
            }
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_login_by_password
    }

    override fun initData() {

    }

    override fun listener() {
        var tvReg = (findViewById<TextView>(com.alvanix.mmjizhang.R.id.tvReg))
        tvReg.setOnClickListener(DebouncedRegClickListener(tvReg, 1000, this))

        findViewById<ImageView>(com.alvanix.mmjizhang.R.id.ivBack).setOnClickListener { v -> this.onBackClick(v) }
        findViewById<TextView>(com.alvanix.mmjizhang.R.id.tvPrivacyAgreement).setOnClickListener { v -> this.openPrivacyAgreement(v) }
        findViewById<TextView>(com.alvanix.mmjizhang.R.id.tvUserAgreement).setOnClickListener { v -> this.openUserAgreement(v) }

        // The emitted value is ignored; any emission starts the permission flow.
        mVm.deviceBlocked.observe(this) { this.onPermissionRequest(it) }
    }

    fun openPrivacyAgreement(v: View) {
        WebViewActivity.start(
            this, getString(R.string.privacy_agreement), "http://agreement.example/privacy.html"
        )
    }

    fun onBackClick(v: View) {
        finish()
    }

    fun openUserAgreement(v: View) {
        WebViewActivity.start(
            this, getString(R.string.user_agreement), "http://agreement.example/user.html"
        )
    }

    private fun onPermissionRequest(isCheckPermission: Boolean?) {
        // Code 0 repeats the login through onLoginClick; 1 and 2 each show a toast from its own
        // string resource; any other value does nothing.
        AppStartupHelper.requestPermissionsWithDialog(this) { code ->
            when (code) {
                0 -> {
                    mVm.onLoginClick()
                }
                1 -> ToastUtils.showToast(
                    getString(R.string.permission_refuse_tips)
                )

                2 -> ToastUtils.showToast(
                    getString(R.string.permission_never_refuse_tips)
                )
            }
        }
    }
    override fun setupViewModel() {
        mVm = ViewModelProvider(this)[LoginViewModel::class.java]
        vdBinding!!.setViewModel(mVm)
        initViewModeData(mVm)

    }

    private lateinit var mVm: LoginViewModel

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        // Only login_success is handled, which closes this screen when CodeLoginActivity posts it.
        when (event.msg) {
            "login_success" -> {
                this.finish()
            }
        }
    }
}
