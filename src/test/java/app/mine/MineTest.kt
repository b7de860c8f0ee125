/*
 * Tests MainActivity's "my" tab and the settings screen in Robolectric. The ApiServer from
 * MineTestKit.server() supplies values such as the business contact and the customer-service group
 * number. Each test opens the tab through myTab(), taps a row, and checks the dialog, clipboard,
 * toast or started activity that results. Tests that need a session call MineTestKit.login()
 * first. The device-information test shows that revoking consent changes LbCommon's flag only when
 * WelcomeActivity next starts.
 */
package app.mine

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import app.login.session.LoginSession
import app.mine.MineTestKit.click
import app.mine.MineTestKit.dialog
import app.mine.MineTestKit.next
import app.mine.MineTestKit.touch
import app.mine.MineTestKit.waitFor
import app.mine.ui.MineFragment
import apiserver.ApiServer
import com.alvanix.mmjizhang.features.home.view.MainActivity
import com.alvanix.mmjizhang.features.login.view.WxLoginActivity
import com.alvanix.mmjizhang.features.my.view.SettingActivity
import com.alvanix.mmjizhang.features.web.WebViewActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * Kept so tests can set what the server returns before the tab is opened.
     */
    private lateinit var server: ApiServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = MineTestKit.server()
    }

    /** The main screen on its "my" tab. */
    private fun myTab(): Pair<MainActivity, View> {
        val main = MineTestKit.start(MainActivity::class.java)
        // The tab is selected by tapping llMy. MineFragment is then found among the activity's
        // fragments, and its view is returned together with the activity.
        click(main.findViewById(R.id.llMy))
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment }
        return main to mine.requireView()
    }

    /**
     * Reads the first item of the primary clip; the !! fails if nothing has been copied.
     */
    private fun clipboard() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun businessCooperationShowsTheServersWechatAndCopiesIt() {
        // Set before the tab is opened; the dialog must show this value with the 微信号: prefix.
        server.setSetting("wechat", "mmjz_biz_2024")
        val (_, my) = myTab()
        click(my.findViewById(R.id.llBusiness))
        val shown = dialog()
        assertEquals("微信号:mmjz_biz_2024", shown.findViewById<TextView>(R.id.tvWxName).text.toString())
        click(shown.findViewById(R.id.tvCopy))
        assertEquals("mmjz_biz_2024", clipboard())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun customerServiceShowsTheQqGroupCopiesItAndOpensQq() {
        server.setSetting("kefuzidian", "824455102")
        val qq = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity")
        // Registers a launchable activity under that component with Robolectric's package manager,
        // so an intent for it can resolve.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(qq)
            addIntentFilterForActivity(qq, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val (main, my) = myTab()
        click(my.findViewById(R.id.llCustomService))
        val shown = dialog()
        assertTrue(shown.findViewById<TextView>(R.id.mContent).text.endsWith("QQ群：824455102"))
        // Confirming copies the group number and then starts the registered activity.
        touch(shown.findViewById(R.id.mConfirm))
        assertEquals("824455102", clipboard())
        assertEquals(qq, shadowOf(main).nextStartedActivity.component)
    }

    @Test
    fun agreementsOpenInTheWebViewAndFeedbackAsksForLoginFirst() {
        val (main, my) = myTab()
        click(my.findViewById(R.id.tvPrivacyAgreement))
        val web = next(main, WebViewActivity::class.java)
        // The title and the loaded page come from the agreement row that was tapped.
        assertEquals("隐私政策", web.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("http://docs.example/privacy-policy.html", shadowOf(web.findViewById<WebView>(R.id.wv)).lastLoadedUrl)
        // Logged out, the feedback row opens WxLoginActivity instead of the feedback screen.
        click(my.findViewById(R.id.llFeedback))
        next(main, WxLoginActivity::class.java)
    }

    @Test
    fun logoutClearsTheSessionAndTheHeader() {
        MineTestKit.login()
        val (main, my) = myTab()
        // Held from before logout. After confirming, the same TextView must read 未登录, so the
        // header refreshes without the tab being reopened.
        val name = my.findViewById<TextView>(R.id.tvName)
        assertEquals(LoginSession.getCachedMember()!!.nickName, name.text.toString())
        click(my.findViewById(R.id.llSetting))
        val settings = next(main, SettingActivity::class.java)
        click(settings.findViewById(R.id.tvLogout))
        touch(dialog().findViewById(R.id.mConfirm))
        assertTrue(settings.isFinishing)
        assertFalse(LoginSession.isLoggedIn())
        assertNull(LoginSession.getCachedMember())
        assertEquals("未登录", name.text.toString())
    }

    @Test
    fun revokingDeviceInformationTakesEffectAtTheNextStart() {
        MineTestKit.login()
        LbCommon.setAllowDevice(true)
        val settings = MineTestKit.start(SettingActivity::class.java)
        val switch = settings.findViewById<CheckBox>(R.id.cbPermissionSwitch)
        // setAllowDevice(true) makes the switch start checked.
        assertTrue(switch.isChecked)
        click(settings.findViewById(R.id.ll_permission))
        // Revoking takes two confirmations, one dialog after the other.
        touch(dialog().findViewById(R.id.mConfirm))
        touch(dialog().findViewById(R.id.mConfirm))
        assertEquals("撤回成功", ShadowToast.getTextOfLatestToast())
        assertFalse(switch.isChecked)
        assertTrue("still allowed until the next start", LbCommon.isAllowDevice())

        // Starting WelcomeActivity applies the revocation. LbCommon's flag turns false, Hawk's
        // device_info_enable is 0, and the tab's version label is left empty.
        MineTestKit.start(WelcomeActivity::class.java)
        assertFalse(LbCommon.isAllowDevice())
        assertEquals(0, Hawk.get<Int>("device_info_enable"))
        val (_, my) = myTab()
        assertEquals("", my.findViewById<TextView>(R.id.tvVersion).text.toString())
    }
}
