package app.mine

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import apiserver.ApiServer
import app.login.session.LoginSession
import com.alvanix.mmjizhang.features.login.api.LoginNetHelper
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * What the "my" area's tests share: the API server stand-in, a member signed in through the app's own login
 * call, waiting on the main looper for the server's answers, taps and WeChat's answer.
 */
object MineTestKit {
    /**
     * The phone login() registers; each server() reset forgets it, so every test can register it
     * again.
     */
    const val PHONE = "13800000001"

    /** A fresh start: the server forgets everything, and the session the process keeps in memory is emptied. */
    fun server(): ApiServer {
        // The session is held in memory for the whole process, so it is emptied here as well as on
        // the server.
        LoginSession.setLoggedIn(false)
        LoginSession.setCachedMember(null)
        // reset() runs on every call, so whatever start() returns begins empty.
        return ApiServer.start().also { it.reset() }
    }

    /** Registers the member and signs it in with LoginNetHelper, as the password login screen does. */
    fun login() {
        var done = false
        // The register result is ignored: if the phone already exists the login still runs, and
        // its assertion shows the server's message on failure.
        LoginNetHelper.register(PHONE, "pass123") { _, _ ->
            LoginNetHelper.login(PHONE, "pass123") { ok, msg -> assertEquals(msg, true, ok); done = true }
        }
        // Both callbacks arrive on the main looper, which waitFor keeps running.
        waitFor("login") { done }
    }

    /**
     * Polls cond for up to 10_000 ms, running posted main-looper work between tries, and fails
     * naming what on timeout.
     */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // The 10 ms sleep gives background threads time to post their results.
            Thread.sleep(10)
        }
        // One more idle after cond holds, so work posted with it has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What WeChat sends back after the user allows: a SendAuth.Resp with [code], through the WeChat SDK's message path. */
    fun wechatAnswers(code: String) {
        val app = RuntimeEnvironment.getApplication()
        val resp = SendAuth.Resp().also { it.code = code }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            // The answer is addressed to this app's own package, as WeChat addresses it.
            targetPkgName = app.packageName
            content = "weixin://sendresp"
            bundle = Bundle().also {
                resp.toBundle(it)
                it.putString("wx_token_key", "com.tencent.mm.openapi.token")
            }
        })
    }

    /** A touch down and up, for buttons that act on ACTION_UP (TipDialog's confirm). */
    fun touch(v: View) {
        // Both events use the same down and event time, like one quick tap.
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun click(v: View) {
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The dialog now showing, once it is there. */
    fun dialog(): Dialog {
        waitFor("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // waitFor has seen it showing, so this is not null.
        return ShadowDialog.getLatestDialog()
    }

    /** Starts the screen that [from] asked for, checking it is [cls]. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so each started screen is taken only
        // once.
        val intent: Intent = shadowOf(from).nextStartedActivity ?: error("no screen started from $from")
        assertEquals(cls.name, intent.component?.className)
        // The app's own intent is used, so its extras reach the new screen.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun <T : Activity> start(cls: Class<T>): T =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()
}
