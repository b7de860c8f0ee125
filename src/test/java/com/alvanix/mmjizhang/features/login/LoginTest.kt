package com.alvanix.mmjizhang.features.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import apiserver.ApiServer
import app.databinding.ActivityLoginByPasswordBinding
import app.databinding.ActivitySendCodeBinding
import app.databinding.ActivityCodeLoginBinding
import app.login.session.LoginSession
import app.ui.dialog.WxBindDialog
import app.mine.MineTestKit
import app.mine.MineTestKit.waitFor
import com.alvanix.mmjizhang.features.login.api.LoginNetHelper
import com.alvanix.mmjizhang.features.login.view.CodeLoginActivity
import com.alvanix.mmjizhang.features.login.view.LoginByPasswordActivity
import com.alvanix.mmjizhang.features.login.view.RegActivity
import com.alvanix.mmjizhang.features.login.view.SendCodeActivity
import com.alvanix.mmjizhang.features.login.view.WxLoginActivity
import com.alvanix.mmjizhang.features.my.view.SettingActivity
import com.orhanobut.hawk.Hawk
import com.prinorio.lb_common.LbCommon
import com.zzlzd.lizhidian.R
import com.zzlzd.lizhidian.wxapi.WXEntryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Login screens against the API server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: ApiServer
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller built by start, closed after each test so no activity outlives it.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        server = MineTestKit.server()
    }

    @After
    fun tearDown() = controllers.forEach { it.close() }

    @Test
    fun phoneLogin() {
        val wx = start(WxLoginActivity::class.java)
        wx.findViewById<View>(R.id.tvPhoneLogin).performClick()
        // The phone login tap starts SendCodeActivity. Its intent is taken from the shadow and
        // built into the next screen.
        val send = start(SendCodeActivity::class.java, next(wx))
        val phoneForm = send.vdBinding as ActivitySendCodeBinding
        phoneForm.phoneEdit.setText(PHONE)
        phoneForm.agreementCheckBox.isChecked = true
        phoneForm.loginButton.performClick()
        // The send screen finishes once the server has accepted the code request.
        waitFor("the code sent") { send.isFinishing }

        val login = start(CodeLoginActivity::class.java, next(send))
        val codeForm = login.vdBinding as ActivityCodeLoginBinding
        codeForm.codeEdit.setText(server.lastSmsCode(PHONE))
        codeForm.loginButton.performClick()
        // A phone-only member is offered to bind WeChat; WeChat's answer binds it and completes the login.
        waitFor("the bind dialog") { ShadowDialog.getLatestDialog() is WxBindDialog }
        // While the bind dialog is up, the login has not completed.
        assertFalse(login.isFinishing)
        wechatAnswers("wx-code-3")
        waitFor("the login") { login.isFinishing }

        assertTrue(LoginSession.isLoggedIn())
        assertEquals(PHONE, LoginSession.getCachedMember()!!.phone)
        // After binding, the cached member has wxStatus 0, and the server's record read below must
        // agree.
        assertEquals("0", LoginSession.getCachedMember()!!.wxStatus)
        // LbCommon's user id follows the logged-in member.
        assertEquals(LoginSession.getCachedMember()!!.memberId, LbCommon.getUserId())
        // The WeChat login screen that began the flow finishes too.
        assertTrue(wx.isFinishing)
        var onServer: String? = null
        // Reads the member back from the server. The wait ends when a status arrives.
        LoginNetHelper.getUserinfo { _, _, member -> onServer = member?.wxStatus }
        waitFor("the member") { onServer != null }
        assertEquals("0", onServer)
    }

    @Test
    fun wrongCodeShowsServerMessage() {
        // Started directly with the phone in the intent, skipping the send step.
        val login = start(CodeLoginActivity::class.java, Intent(app, CodeLoginActivity::class.java).putExtra("phone", PHONE))
        val codeForm = login.vdBinding as ActivityCodeLoginBinding
        codeForm.codeEdit.setText("0000")
        codeForm.loginButton.performClick()
        waitFor("the server's message") { ShadowToast.getTextOfLatestToast() != null }

        // The toast carries the server's own message for a wrong code.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(LoginSession.isLoggedIn())
    }

    @Test
    fun withoutAgreementShowsHintAndSendsNothing() {
        val send = start(SendCodeActivity::class.java)
        val phoneForm = send.vdBinding as ActivitySendCodeBinding
        phoneForm.phoneEdit.setText(PHONE)
        phoneForm.loginButton.performClick()
        // A second of looper time lets delayed work run before the checks that nothing was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // agreementGroup being visible is the hint that the agreement must be accepted.
        assertEquals(View.VISIBLE, send.findViewById<View>(R.id.agreementGroup).visibility)
        // No SMS code was issued and no screen started.
        assertNull(server.lastSmsCode(PHONE))
        assertNull(shadowOf(send).nextStartedActivity)
    }

    @Test
    fun phoneWithNonDigitIsRefused() {
        val send = start(SendCodeActivity::class.java)
        val phoneForm = send.vdBinding as ActivitySendCodeBinding
        // The dash makes the format check refuse the number before any request.
        phoneForm.phoneEdit.setText("1-312345678")
        phoneForm.agreementCheckBox.isChecked = true
        phoneForm.loginButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(R.string.login_phone_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun agreementHintStaysAfterSecondPrompt() {
        val wx = start(WxLoginActivity::class.java)
        // Two taps without agreement. After the second prompt and two seconds of looper time, the
        // hint must still be visible.
        wx.findViewById<View>(R.id.llWxLogin).performClick()
        wx.findViewById<View>(R.id.llWxLogin).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals(View.VISIBLE, wx.findViewById<View>(R.id.agreementGroup).visibility)
    }

    @Test
    fun registerThenPasswordLogin() {
        val wx = start(WxLoginActivity::class.java)
        wx.findViewById<View>(R.id.tvAccountLogin).performClick()
        val password = start(LoginByPasswordActivity::class.java, next(wx))
        password.findViewById<View>(R.id.tvReg).performClick()
        // The same registration intent is used twice.
        val regIntent = next(password)

        val reg = register(regIntent)
        // A successful registration finishes the screen and shows a success toast.
        waitFor("the registration") { reg.isFinishing }
        assertEquals("注册成功，快去登录吧", ShadowToast.getTextOfLatestToast())
        val again = register(regIntent)
        // Registering the same phone again is refused by the server, and the screen stays open.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "该手机号已注册" }
        assertFalse(again.isFinishing)

        val form = password.vdBinding as ActivityLoginByPasswordBinding
        form.accountEdit.setText(PHONE)
        form.passwordEdit.setText("wrong")
        form.agreeCheckBox.isChecked = true
        // Counting toasts proves the wrong password gives exactly one toast, the server's message.
        val shown = ShadowToast.shownToastCount()
        form.loginButton.performClick()
        waitFor("the server's message") { ShadowToast.shownToastCount() > shown }
        assertEquals(shown + 1, ShadowToast.shownToastCount())
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())

        form.passwordEdit.setText(PASSWORD)
        form.loginButton.performClick()
        // The right password finishes the password screen and the WeChat screen behind it.
        waitFor("the login") { password.isFinishing }
        assertEquals(PHONE, LoginSession.getCachedMember()!!.phone)
        assertTrue(wx.isFinishing)
    }

    @Test
    fun huaweiChannelOnADisallowedDeviceStillChecksTheForm() {
        val channel = LbCommon.channel
        // The channel and device setting change for this test. The channel is restored in finally
        // because LbCommon's state is process-wide.
        LbCommon.setChannel("huawei").setAllowDevice(false)
        try {
            val password = start(LoginByPasswordActivity::class.java)
            (password.vdBinding as ActivityLoginByPasswordBinding).loginButton.performClick()
            // On this channel an empty form still gets the empty-phone message.
            assertEquals(app.getString(R.string.login_phone_empty), ShadowToast.getTextOfLatestToast())
        } finally {
            LbCommon.setChannel(channel)
        }
    }

    @Test
    fun wechatLoginThroughWXEntryActivity() {
        val wx = start(WxLoginActivity::class.java)
        // No button is pressed: WXEntryActivity alone completes the login from WeChat's answer.
        wechatAnswers("wx-code-1")
        waitFor("the login") { wx.isFinishing }

        // The code from WeChat is stored in Hawk under wx_code.
        assertEquals("wx-code-1", Hawk.get<String>("wx_code"))
        assertTrue(LoginSession.isLoggedIn())
        assertEquals(LoginSession.getCachedMember()!!.memberId, LbCommon.getUserId())
    }

    @Test
    fun logoutClearsSession() {
        // Logs in through the WeChat call directly, without the screens.
        LoginNetHelper.wxLogin("wx-code-2") { _, _ -> }
        waitFor("the login") { LoginSession.isLoggedIn() }
        val setting = start(SettingActivity::class.java)
        setting.findViewById<View>(R.id.tvLogout).performClick()
        // The confirm button acts on ACTION_UP, so it gets a down and up touch rather than a
        // click.
        val confirm = ShadowDialog.getLatestDialog().findViewById<View>(R.id.mConfirm)
        confirm.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        confirm.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))

        assertFalse(LoginSession.isLoggedIn())
        assertNull(LoginSession.getCachedMember())
        // Logout empties the session and clears LbCommon's user id.
        assertEquals("", LbCommon.getUserId())
        assertTrue(setting.isFinishing)
    }

    /** What WeChat sends back after the user allows, handed to WXEntryActivity. */
    private fun wechatAnswers(code: String) {
        // The SDK's message path starts WXEntryActivity. That started intent is built here so the
        // activity handles the response.
        MineTestKit.wechatAnswers(code)
        start(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    /**
     * Fills a registration screen with this test's phone and password and submits. The result
     * arrives later on the looper.
     */
    private fun register(intent: Intent): RegActivity {
        val reg = start(RegActivity::class.java, intent)
        reg.findViewById<EditText>(R.id.mPhoneEt).setText(PHONE)
        reg.findViewById<EditText>(R.id.mPassEt).setText(PASSWORD)
        reg.findViewById<View>(R.id.mReg).performClick()
        return reg
    }

    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { controllers += it }.setup().get()

    /**
     * Each call takes and removes the next started intent, so calls must follow the order in which
     * screens were started.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    private companion object {
        /**
         * A different phone from MineTestKit's, so this member is separate from the one that
         * helper logs in.
         */
        const val PHONE = "13812345678"
        const val PASSWORD = "pass1234"
    }
}
