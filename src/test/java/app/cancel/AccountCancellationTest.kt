package app.cancel

import android.view.View
import android.widget.Button
import app.login.session.LoginSession
import app.mine.MineTestKit
import app.mine.MineTestKit.click
import app.mine.MineTestKit.next
import app.mine.MineTestKit.waitFor
import apiserver.ApiServer
import com.alvanix.mmjizhang.features.cancellation.view.AccountCancellationActivity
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

@RunWith(RobolectricTestRunner::class)
class AccountCancellationTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = MineTestKit.server()
        MineTestKit.login()
    }

    /** Settings → apply → reason → the result screen, waiting for review. */
    private fun applyAndGiveAReason(): UserCancelResultActivity {
        val settings = MineTestKit.start(SettingActivity::class.java)
        click(settings.findViewById(R.id.tvAccountCancel))
        val apply = next(settings, AccountCancellationActivity::class.java)
        click(MineTestKit.dialog().findViewById(R.id.dialog_confirm_btn))
        val button = apply.findViewById<Button>(R.id.mBtnLogOff)
        assertEquals("申请注销", button.text.toString())
        click(button)
        waitFor("the check") { shadowOf(apply).peekNextStartedActivity() != null }
        val reason = next(apply, UserCancelReasonActivity::class.java)
        reason.findViewById<View>(R.id.mRb1).performClick()
        click(reason.findViewById(R.id.mConfirm))
        waitFor("the request") { shadowOf(reason).peekNextStartedActivity() != null }
        assertTrue("the cancellation screens close", settings.isFinishing && apply.isFinishing && reason.isFinishing)
        return next(reason, UserCancelResultActivity::class.java)
    }

    private fun shown(screen: UserCancelResultActivity, group: Int) = screen.findViewById<View>(group).visibility == View.VISIBLE

    @Test
    fun applyThenWithdraw() {
        val result = applyAndGiveAReason()
        assertTrue(shown(result, R.id.mReviewPendingGroup))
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
        Hawk.put("rules_show", true)
        LbCommon.setAllowDevice(true)
        val welcome = MineTestKit.start(WelcomeActivity::class.java)
        waitFor("the start-up check") { shadowOf(welcome).peekNextStartedActivity() != null }
        val result = next(welcome, UserCancelResultActivity::class.java)
        assertTrue(shown(result, R.id.mReviewedGroup))
        click(result.findViewById(R.id.mReviewedConfirmToCancel))
        waitFor("the cancellation") { shown(result, R.id.mCancelSuccessGroup) }
        assertFalse(LoginSession.isLoggedIn())
        assertNull(LoginSession.getCachedMember())
        assertEquals("", LbCommon.getUserId())
    }
}
