/*
 * Shows the outcome of an account cancellation request as one of four view groups, chosen by the
 * type string, and drives the follow-up actions through AccountCancellationViewModel. The type,
 * request id and origin screen are read from the intent once the layout is set. Each successful
 * get-back, cancel confirmation or wx login replaces type and redraws the groups. Reaching the
 * cancel-success state clears the login, and the from value decides whether navigation returns to
 * MainActivity or WelcomeActivity.
 */
package com.alvanix.mmjizhang.features.cancellation.view

import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.login.session.LoginSession
import app.lib.core.event.AppEvent
import app.event.LoginEvent
import app.bookkeeping.core.intent.IntentHelper
import com.alvanix.mmjizhang.R
import com.alvanix.mmjizhang.features.cancellation.viewmodel.AccountCancellationViewModel
import com.alvanix.mmjizhang.features.home.view.MainActivity
import com.alvanix.mmjizhang.features.welcome.view.WelcomeActivity
import com.orhanobut.hawk.Hawk
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_cancel_result.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserCancelResultActivity : BaseActivity() {
    /**
     * All six buttons share this value, so any accepted tap blocks every button for 2000 ms.
     */
    private var lastClickTime: Long = 0
    /**
     * Request id sent with every view model call; it is 0 when the intent has none.
     */
    var id: Int = 0
    /**
     * It is -1 only until readIntentExtras runs, which falls back to 0, the value of FROM_WELCOME.
     */
    var from: Int = -1
    private var type: String = ""

    lateinit var mVm: AccountCancellationViewModel

    override fun initData() {
        mVm = ViewModelProvider(this).get(AccountCancellationViewModel::class.java)
    }

    override fun listener() {
        mReviewPendingChangeAccount.setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime < 2000) {
                return@setOnClickListener
            }
            lastClickTime = System.currentTimeMillis()
            redirectAfterReset()
        }

        mReviewedChangeAccount.setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime < 2000) {
                return@setOnClickListener
            }
            lastClickTime = System.currentTimeMillis()
            redirectAfterReset()
        }

        mReviewPendingGetBack.setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime < 2000) {
                return@setOnClickListener
            }
            lastClickTime = System.currentTimeMillis()
            requestGetBack()
        }

        mReviewedGetBack.setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime < 2000) {
                return@setOnClickListener
            }
            lastClickTime = System.currentTimeMillis()
            requestGetBack()
        }

        mReviewedConfirmToCancel.setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime < 2000) {
                return@setOnClickListener
            }
            lastClickTime = System.currentTimeMillis()
            confirmCancelAccount()
        }

        // Unlike redirectAfterReset, any from other than FROM_MAIN goes to WelcomeActivity, and
        // this screen always finishes.
        mBtnToHome.setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime < 2000) {
                return@setOnClickListener
            }
            lastClickTime = System.currentTimeMillis()
            if (from == FROM_MAIN) {
                startActivity(IntentHelper.createIntent(this, MainActivity::class.java, arrayOf()))
            } else {
                startActivity(IntentHelper.createIntent(this, WelcomeActivity::class.java, arrayOf()))
            }
            finish()
        }
    }

    /**
     * Login state is cleared for every origin. With FROM_MAIN the logout event is posted and
     * MainActivity is started without finishing this screen. A value matching neither constant
     * only clears state.
     */
    private fun redirectAfterReset() {
        clearLoginState()
        if (from == FROM_WELCOME) {
            startActivity(IntentHelper.createIntent(this, WelcomeActivity::class.java, arrayOf()))
            finish()
        } else if (from == FROM_MAIN) {
            // 通知首页重新登录
            EventBus.getDefault().post(LoginEvent("logout"))
            startActivity(IntentHelper.createIntent(this, MainActivity::class.java, arrayOf()))
        }
    }

    private fun readIntentExtras() {
        // A missing extra becomes the string "null", which matches no state, so every group keeps
        // the visibility set in the layout.
        type = intent.getStringExtra("type").toString()
        id = intent.getIntExtra("id", 0)
        from = intent.getIntExtra("from", 0)
        showStateGroup()
    }

    private fun requestGetBack() {
        showNetDialog()
        // On success the screen switches to the recovered group instead of leaving; on failure the
        // current group stays and the message is shown.
        mVm.getBack(id) { success, msg ->
            dismissNetDialog()
            if (success) {
                type = GET_BACKED
                showStateGroup()
            } else {
                showTips(msg)
            }
        }
    }

    /**
     * Empties the stored user id and the cached member and marks the session logged out. It runs
     * both on an account switch and on reaching cancel success.
     */
    private fun clearLoginState() {
        LbCommon.setUserId("")
        LoginSession.setCachedMember(null)
        LoginSession.setLoggedIn(false)
    }

    private fun confirmCancelAccount() {
        showNetDialog()
        // Success lands in CANCEL_SUCCESS, whose branch in showStateGroup also clears the login.
        mVm.cancelAccount(id) { success, msg ->
            dismissNetDialog()
            if (success) {
                type = CANCEL_SUCCESS
                showStateGroup()
            } else {
                showTips(msg)
            }
        }
    }

    /**
     * Handles only "wx_login_success". The code stored in Hawk under wx_code, or an empty string
     * if there is none, is sent with the request id, and success is treated like a confirmed
     * cancellation. No progress dialog is shown on this path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        when (event.msg) {
            "wx_login_success" -> {
                val code = Hawk.get("wx_code", "")
                mVm.wxLogin(id, code) { success, msg ->
                    if (success) {
                        type = CANCEL_SUCCESS
                        showStateGroup()
                    } else {
                        showTips(msg)
                    }
                }
            }
        }
    }

    /**
     * For a known type exactly one of the four groups is visible; an unknown type leaves
     * visibility untouched.
     */
    private fun showStateGroup() {
        // 展示对应的分组
        when (type) {
            REVIEW_PENDING -> {
                mReviewPendingGroup.visibility = View.VISIBLE
                mReviewedGroup.visibility = View.GONE
                mGetBackGroup.visibility = View.GONE
                mCancelSuccessGroup.visibility = View.GONE
            }

            REVIEWED -> {
                mReviewPendingGroup.visibility = View.GONE
                mReviewedGroup.visibility = View.VISIBLE
                mGetBackGroup.visibility = View.GONE
                mCancelSuccessGroup.visibility = View.GONE
            }

            GET_BACKED -> {
                mReviewPendingGroup.visibility = View.GONE
                mReviewedGroup.visibility = View.GONE
                mGetBackGroup.visibility = View.VISIBLE
                mCancelSuccessGroup.visibility = View.GONE
            }

            CANCEL_SUCCESS -> {
                mReviewPendingGroup.visibility = View.GONE
                mReviewedGroup.visibility = View.GONE
                mGetBackGroup.visibility = View.GONE
                mCancelSuccessGroup.visibility = View.VISIBLE
                // Clearing the login here means every route into this state, including the wx
                // login callback, drops the session.
                clearLoginState()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // In every state except GET_BACKED, back reopens MainActivity
        // only when from is FROM_MAIN, then asks the app to close; after recovery it returns to
        // the matching entry screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type != GET_BACKED) {
                if (from == FROM_MAIN) {
                    startActivity(IntentHelper.createIntent(this@UserCancelResultActivity, MainActivity::class.java, arrayOf()))
                }
                EventBus.getDefault().post(AppEvent("close_app"))
            } else {
                if (from == FROM_MAIN) {
                    startActivity(IntentHelper.createIntent(this@UserCancelResultActivity, MainActivity::class.java, arrayOf()))
                } else {
                    startActivity(IntentHelper.createIntent(this@UserCancelResultActivity, WelcomeActivity::class.java, arrayOf()))
                }
            }
            // Both branches finish this screen and consume the key, so the default back handling
            // never runs.
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun setLayoutView() {
        setContentView(R.layout.activity_user_cancel_result)
        // This has to follow setContentView, because showStateGroup touches views from the
        // inflated layout.
        readIntentExtras()
    }

    /**
     * Type values are compared as plain strings against the type extra; the FROM values record
     * which screen started the flow.
     */
    companion object {
        val REVIEW_PENDING = "review_pending"
        val REVIEWED = "reviewed"
        val CANCEL_SUCCESS = "cancel_success"
        val GET_BACKED = "get_backed"
        val FROM_WELCOME = 0
        val FROM_MAIN = 1
    }
}
