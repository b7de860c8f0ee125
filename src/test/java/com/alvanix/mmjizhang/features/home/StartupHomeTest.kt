package com.alvanix.mmjizhang.features.home

import android.Manifest
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import apiserver.ApiServer
import app.ledger.fragment.LedgerFragment
import app.mine.MineTestKit
import app.mine.MineTestKit.click
import app.mine.MineTestKit.dialog
import app.mine.MineTestKit.next
import app.mine.MineTestKit.waitFor
import app.ui.rules.RulesDialog
import app.ui.update.UpdateDialog
import com.alvanix.mmjizhang.features.home.view.MainActivity
import com.alvanix.mmjizhang.features.welcome.view.WelcomeActivity
import com.alvanix.mmjizhang.features.welcome.viewmodel.WelcomeViewModel
import com.liulishuo.filedownloader.services.FileDownloadService
import com.orhanobut.hawk.Hawk
import com.zzlzd.lizhidian.R
import ledger.app.core.data.bill.model.LedgerType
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartupHomeTest {
    private lateinit var server: ApiServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = MineTestKit.server()
    }

    /**
     * Dialogs of the given class that are still showing. ShadowDialog's list also keeps dialogs
     * already dismissed, hence the isShowing filter.
     */
    private fun shown(cls: Class<*>) = ShadowDialog.getShownDialogs().filter { cls.isInstance(it) && it.isShowing }

    @Test
    fun firstLaunchWaitsForTheRulesThenOpensTheLedgerAndTheNextLaunchSkipsThem() {
        val welcome = MineTestKit.start(WelcomeActivity::class.java)
        val rules = dialog()
        assertTrue(rules is RulesDialog)
        // Nothing is started until the rules are confirmed.
        assertNull(shadowOf(welcome).peekNextStartedActivity())
        click(rules.findViewById(R.id.dialog_confirm_btn))
        val main = next(welcome, MainActivity::class.java)
        assertTrue(welcome.isFinishing)
        val pager = main.findViewById<ViewPager>(R.id.vp)
        assertEquals(0, pager.currentItem)
        // The ledger is the pager's first page, the one on screen.
        assertTrue((pager.adapter as ui.fragment.FragmentPageAdapter).getItem(0) is LedgerFragment)
        // The ledger categories come from the server and are stored in Hawk under
        // expend_type_data; the wait ends once that list is non-empty.
        waitFor("the ledger categories") { Hawk.get<List<LedgerType>>("expend_type_data", null)?.isNotEmpty() == true }
        assertTrue(server.lastHeader("api/app/init", "appCode") != null)

        // A second launch goes straight to MainActivity, since the rules were confirmed once.
        val again = MineTestKit.start(WelcomeActivity::class.java)
        next(again, MainActivity::class.java)
        val vm = ViewModelProvider(again).get(WelcomeViewModel::class.java)
        // The view model's beta-mode value arriving shows the init answer is in, so the check
        // below covers anything that answer might start.
        waitFor("the init answer") { vm.getBetaMode().value != null }
        assertNull("the init answer opens nothing more", shadowOf(again).peekNextStartedActivity())
        // Still just the one rules dialog, from the first launch.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is RulesDialog })
    }

    @Test
    fun onlyANewerVersionFlaggedForTheUserShowsTheUpdateDialog() {
        MineTestKit.start(MainActivity::class.java)
        // The first MainActivity's version request reaches the server before the setting changes,
        // so its answer carries the old version.
        waitFor("the version check") { server.lastHeader("api/app/version", "appCode") != null }
        // Only the second MainActivity sees the raised version and shows the dialog.
        server.setSetting("version", "101")
        MineTestKit.start(MainActivity::class.java)
        val update = dialog()
        assertTrue(update is UpdateDialog)
        assertEquals("1.修复已知问题\n2.优化记账体验", update.findViewById<TextView>(R.id.tvContent).text.toString())
        // The refuse button is visible, so the user may decline this update.
        assertEquals(View.VISIBLE, update.findViewById<View>(R.id.tvRefuse).visibility)
        // The first screen's answer (version 100) came first and showed nothing.
        assertEquals(1, shown(UpdateDialog::class.java).size)
    }

    @Test
    fun updateDownloadIsRetriedAfterAFailureAndHandsTheFileToTheInstaller() {
        // What Android does for the app: the downloader's service, the storage and the storage permission the user allows.
        val service = FileDownloadService.SeparateProcessService::class.java
        // The downloader's service is created here and its binder registered for that component,
        // so the app's bindService gets it.
        val binder = Robolectric.buildService(service).create().get().onBind(Intent(app, service))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, service), binder)
        // The cache directory reports 1000 blocks with none free or available, so the first
        // download fails.
        ShadowStatFs.registerStats(app.cacheDir, 1000, 0, 0) // full at first: the download fails
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        server.setSetting("version", "101")
        val main = MineTestKit.start(MainActivity::class.java)
        val download = dialog().findViewById<TextView>(R.id.tvDownload)
        click(download)
        // The downloader reports on a timer: the clock has to move.
        waitFor("the failure") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); download.text == "更新" }
        // Now 1000 blocks free and available, so the retry has room.
        ShadowStatFs.registerStats(app.cacheDir, 1000, 1000, 1000)
        click(download)
        waitFor("the installer") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); shadowOf(main).peekNextStartedActivity() != null }
        val install = shadowOf(main).nextStartedActivity
        // The installer gets the APK MIME type and a URI under the app's file provider authority.
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.zzlzd.lizhidian.fileprovider", install.data!!.authority)
        // The downloaded file is in the cache directory, named after version 101.
        assertTrue(File(app.cacheDir, "xym-101update.apk").length() > 0)
    }

    @Test
    fun backOnTheMyPageReturnsToTheLedgerAndAVolumeKeyDoesNothing() {
        val main = MineTestKit.start(MainActivity::class.java)
        val pager = main.findViewById<ViewPager>(R.id.vp)
        click(main.findViewById(R.id.llMy))
        assertEquals(1, pager.currentItem)
        // Each key is sent as a down then an up event, as a real key press arrives.
        fun press(key: Int) = intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { main.dispatchKeyEvent(KeyEvent(it, key)) }
        press(KeyEvent.KEYCODE_VOLUME_DOWN)
        assertEquals(1, pager.currentItem)
        // Back on the second page returns to page 0. No dialog is shown and the activity is not
        // finishing.
        press(KeyEvent.KEYCODE_BACK)
        assertEquals(0, pager.currentItem)
        assertTrue(shown(Dialog::class.java).isEmpty())
        assertFalse(main.isFinishing)
    }
}
