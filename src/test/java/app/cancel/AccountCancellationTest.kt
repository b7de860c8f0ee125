/*
 * Drives account cancellation end to end in Robolectric, with the ApiServer from
 * MineTestKit.server() and a session from MineTestKit.login(). apply() and applyAndGiveAReason()
 * go from settings to the cancellation screen, then the reason screen, then the result screen.
 * They tap views and follow each started activity with next(). The tests then check which group of
 * the result screen is visible and what LoginSession and LbCommon hold. Server settings changed
 * with setSetting decide what later screens show. Each step waits with waitFor until its
 * asynchronous request has visibly finished.
 */
package app.cancel

import android.view.View
import android.widget.Button
import android.widget.EditText
import app.login.session.LoginSession
import app.mine.MineTestKit
import app.mine.MineTestKit.click
import app.mine.MineTestKit.next
import app.mine.MineTestKit.waitFor
import apiserver.ApiServer
import com.alvanix.mmjizhang.features.cancellation.view.AccountCancellationActivity
import com.alvanix.mmjizhang.features.cancellation.view.UserCancelCodeActivity
import com.alvanix.mmjizhang.features.cancellation.view.UserCancelReasonActivity
import com.alvanix.mmjizhang.features.cancellation.view.UserCancelResultActivity
import com.alvanix.mmjizhang.features.my.view.SettingActivity
import com.alvanix.mmjizhang.features.welcome.view.WelcomeActivity
import com.orhanobut.hawk.Hawk
import com.prinorio.lb_common.LbCommon
import com.zzlzd.lizhidian.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountCancellationTest {
    /**
     * Kept so tests can change the server's settings and read the SMS codes it issued.
     */
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        // Runs before every test, so each test starts logged in.
        server = MineTestKit.server()
        MineTestKit.login()
    }

    /** Settings → the cancellation screen, its tips closed, after tapping "申请注销". */
    private fun apply(): AccountCancellationActivity {
        // Settings is started directly. The cancellation screen opens a tip dialog that must be
        // confirmed before its button can be reached.
        val settings = MineTestKit.start(SettingActivity::class.java)
        click(settings.findViewById(R.id.tvAccountCancel))
        val apply = next(settings, AccountCancellationActivity::class.java)
        click(MineTestKit.dialog().findViewById(R.id.dialog_confirm_btn))
        val button = apply.findViewById<Button>(R.id.mBtnLogOff)
        // The button reads 申请注销 here. The third test, which already has a request open, waits for
        // it to read 立即验证 instead.
        assertEquals("申请注销", button.text.toString())
        click(button)
        return apply
    }

    /** Applies, gives a reason and lands on the result screen, waiting for review. */
    private fun applyAndGiveAReason(): UserCancelResultActivity {
        val apply = apply()
        // Tapping the button starts an asynchronous check, and the reason screen starts only once
        // it answers. So the wait watches for a started activity rather than a fixed delay.
        waitFor("the check") { shadowOf(apply).peekNextStartedActivity() != null }
        val reason = next(apply, UserCancelReasonActivity::class.java)
        // Picks the first reason option before confirming.
        reason.findViewById<View>(R.id.mRb1).performClick()
        click(reason.findViewById(R.id.mConfirm))
        waitFor("the request") { shadowOf(reason).peekNextStartedActivity() != null }
        assertTrue("the cancellation screens close", apply.isFinishing && reason.isFinishing)
        return next(reason, UserCancelResultActivity::class.java)
    }

    /**
     * True only for View.VISIBLE; a group that is INVISIBLE or GONE counts as hidden. The result
     * screen shows its states by switching these groups.
     */
    private fun shown(screen: UserCancelResultActivity, group: Int) = screen.findViewById<View>(group).visibility == View.VISIBLE

    @Test
    fun applyThenWithdraw() {
        val result = applyAndGiveAReason()
        // A new request lands in the pending-review state.
        assertTrue(shown(result, R.id.mReviewPendingGroup))
        // Withdrawing swaps the pending group for the get-back group and leaves the user logged
        // in.
        click(result.findViewById(R.id.mReviewPendingGetBack))
        waitFor("the withdrawal") { shown(result, R.id.mGetBackGroup) }
        assertFalse(shown(result, R.id.mReviewPendingGroup))
        assertTrue(LoginSession.isLoggedIn())
    }

    @Test
    fun applyThenConfirmOnceReviewed() {
        applyAndGiveAReason()
        // The server reviews the request; the next start finds it reviewed.
        server.setSetting("cancelReviewed", "True")
        // Set before WelcomeActivity starts. The start-up check it runs is what routes to the
        // result screen here.
        Hawk.put("rules_show", true)
        LbCommon.setAllowDevice(true)
        val welcome = MineTestKit.start(WelcomeActivity::class.java)
        waitFor("the start-up check") { shadowOf(welcome).peekNextStartedActivity() != null }
        // With the review flagged done, start-up goes straight to the result screen in its
        // reviewed state.
        val result = next(welcome, UserCancelResultActivity::class.java)
        assertTrue(shown(result, R.id.mReviewedGroup))
        click(result.findViewById(R.id.mReviewedConfirmToCancel))
        // Confirming ends the account: the session and the cached member are cleared, and
        // LbCommon's user id becomes an empty string.
        waitFor("the cancellation") { shown(result, R.id.mCancelSuccessGroup) }
        assertFalse(LoginSession.isLoggedIn())
        assertNull(LoginSession.getCachedMember())
        assertEquals("", LbCommon.getUserId())
    }

    @Test
    fun withARequestOpenThePhoneIsVerifiedAndTheReasonRefused() {
        // The first request stays open, so this second apply meets failing conditions and the
        // button turns to 立即验证.
        applyAndGiveAReason()
        val apply = apply()
        val button = apply.findViewById<Button>(R.id.mBtnLogOff)
        waitFor("the failing conditions") { button.text == "立即验证" }
        click(button)
        val code = next(apply, UserCancelCodeActivity::class.java)
        code.findViewById<EditText>(R.id.mEtPhone).setText(MineTestKit.PHONE)
        click(code.findViewById(R.id.mValid))
        // The code is taken from the server's record of the last SMS it sent to that number.
        waitFor("the code") { server.lastSmsCode(MineTestKit.PHONE) != null }
        code.findViewById<EditText>(R.id.mEditCode).setText(server.lastSmsCode(MineTestKit.PHONE))
        Thread.sleep(2000) // the button ignores a second tap within 2 s
        click(code.findViewById(R.id.mValid))
        // Once verified, the code screen moves on to the reason screen.
        waitFor("the verification") { shadowOf(code).peekNextStartedActivity() != null }
        val reason = next(code, UserCancelReasonActivity::class.java)
        reason.findViewById<View>(R.id.mRb2).performClick()
        click(reason.findViewById(R.id.mConfirm))
        // The server refuses a second request while one is open, and the refusal surfaces as this
        // toast.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "您已提交注销申请，请等待审核" }
        // A second tap within 2 s of the first is ignored; no loading dialog is left up.
        click(reason.findViewById(R.id.mConfirm))
        // getLatestDialog() is the last dialog created, so this checks that it was dismissed after
        // the refusal.
        waitFor("no loading dialog") { !ShadowDialog.getLatestDialog().isShowing }
        // The reason screen stays open because the request was refused.
        assertFalse(reason.isFinishing)
    }
}
