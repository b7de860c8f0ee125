/*
 * Welcome screen that decides where the app goes at startup. initData first handles a one-shot
 * flag that withdraws device access and makes the rules dialog show again. Once the rules are
 * accepted, now or on an earlier launch, it asks WelcomeViewModel to check startup state. listener
 * then reacts to two LiveData streams. A cancellation state can open UserCancelResultActivity, and
 * a privacy signal opens MainActivity, and each finishes this screen.
 */
package com.alvanix.mmjizhang.features.welcome.view

import androidx.lifecycle.ViewModelProvider
import app.bookkeeping.core.intent.intentOf
import app.common.util.WifiMacHook
import app.databinding.ActivityWelcomeBinding
import app.login.session.LoginSession
import app.ui.rules.RulesDialog
import com.alvanix.mmjizhang.features.cancellation.view.UserCancelResultActivity
import com.alvanix.mmjizhang.features.home.view.MainActivity
import com.alvanix.mmjizhang.features.welcome.viewmodel.WelcomeViewModel
import com.orhanobut.hawk.Hawk
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.base.BaseVActivity
import com.zzlzd.lizhidian.R

class WelcomeActivity : BaseVActivity<ActivityWelcomeBinding>() {

    private lateinit var mVm: WelcomeViewModel
    private var appState = 0
    private var isUserPrivacy = false
    private var isOpen = false

    override fun setupViewModel() {
        setTheme(R.style.AppTheme)
        mVm = ViewModelProvider(this).get(WelcomeViewModel::class.java)
        initViewModeData(mVm)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initData() {
        // A value of 1 is acted on once: device access is disallowed, rules_show is reset so the
        // dialog below appears, and the flag is set back to 0 so the next launch skips this.
        Hawk.get<Int>("device_info_enable", 0)?.let {
            if (it == 1) {
                LbCommon.setAllowDevice(false)
                Hawk.put("rules_show", false)
                Hawk.put("device_info_enable", 0)
            }
        }
        mVm.prepare()

        // goToMain does not end the method; the rules check below still runs.
        if (LoginSession.isLoggedIn()) {
            mVm.goToMain()
        }
        if (Hawk.get("rules_show", false)) {
            mVm.checkStartup(this)
        } else {
            // The hook stays active only while the dialog is open. The accept callback removes it
            // before it saves rules_show and starts the startup check.
            WifiMacHook.hookWifiManager(this)
            RulesDialog(this
            ) {
                WifiMacHook.disableHook()
                Hawk.put("rules_show", true)
                mVm.checkStartup(this)
            }.show()
        }

    }

    override fun listener() {

        // isOpen is set before toCancelResultPage is called, so its guard passes for every state
        // that arrives here.
        mVm.cancelStateLiveData.observe(this) {
            appState = it
            isOpen = true
            toCancelResultPage(it)
        }

        // Any emitted value, whatever it holds, opens MainActivity and closes this screen.
        mVm.privacyLiveData.observe(this) {
            isUserPrivacy = true
            startActivity(intentOf(MainActivity::class.java))
            finish()
        }
    }

    /**
     * Only states 0 and 2 lead anywhere. They pass REVIEW_PENDING or REVIEWED, along with the
     * cancel id and FROM_WELCOME; for example, state 2 sends type REVIEWED. Any other value leaves
     * the user on this screen.
     */
    private fun toCancelResultPage(state: Int) {
        if (!isOpen) return
        when (state) {
            0 -> {
                startActivity(
                    intentOf(
                        UserCancelResultActivity::class.java,
                        "type" to UserCancelResultActivity.REVIEW_PENDING,
                        "id" to mVm.cancelInfo.id,
                        "from" to UserCancelResultActivity.FROM_WELCOME
                    )
                )
                finish()
            }
            2 -> {
                startActivity(
                    intentOf(
                        UserCancelResultActivity::class.java,
                        "type" to UserCancelResultActivity.REVIEWED,
                        "id" to mVm.cancelInfo.id,
                        "from" to UserCancelResultActivity.FROM_WELCOME
                    )
                )
                finish()
            }
        }
    }
}
