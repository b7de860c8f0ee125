package com.alvanix.mmjizhang.features.home.view

import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.databinding.ActivityMainBinding
import app.event.NoticeEvent
import app.login.session.LoginSession
import ui.fragment.FragmentPageAdapter
import app.ledger.fragment.LedgerFragment
import app.bookkeeping.core.features.login.helper.LoginHelper
import app.mine.ui.MineFragment
import app.bookkeeping.core.intent.IntentHelper
import app.ui.tipdialog.TipDialog
import app.ui.update.UpdateDialog
import app.update.bean.UpdateBean
import com.alvanix.mmjizhang.R.id
import com.alvanix.mmjizhang.features.home.viewmodel.MainViewModel
import com.alvanix.mmjizhang.features.ledger.view.AddLedgerActivity
import com.alvanix.mmjizhang.widgets.ViewPagerSlide
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.base.BaseFragment
import com.prinorio.lb_common.base.BaseVActivity
import com.prinorio.lb_common.widget.corners.RoundTextView
import com.zzlzd.lizhidian.R
import org.greenrobot.eventbus.EventBus

/**
 * Main page.
 * 主页面。
 */
class MainActivity : BaseVActivity<ActivityMainBinding>() {

    // Main page ViewModel.
    // 主页面 ViewModel。
    private lateinit var viewModel: MainViewModel

    // Ledger tab tag.
    // 账单 tab 标识。
    private val ledgerTag = "ledger"

    // My tab tag.
    // 我的 tab 标识。
    private val myTag = "my"

    // Main page adapter.
    // 主页面的 ViewPager 适配器。
    private lateinit var pagerAdapter: FragmentPageAdapter

    // Ledger fragment.
    // 账单页面 Fragment。
    private lateinit var ledgerFragment: LedgerFragment

    // Set layout id.
    // 设置布局 id。
    override fun getLayoutId() = R.layout.activity_main

    // Initialize ViewModel.
    // 初始化 ViewModel。
    override fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
    }

    // Initialize fragments and tab state.
    // 初始化子页面和底部 tab 状态。
    override fun initData() {
        val fragments = ArrayList<BaseFragment>()
        ledgerFragment = LedgerFragment()
        fragments.add(ledgerFragment)
        val myFragment = MineFragment()
        fragments.add(myFragment)
        pagerAdapter = FragmentPageAdapter(supportFragmentManager, fragments)
        findViewById<ViewPagerSlide>(id.vp).adapter = pagerAdapter

        // Default selected tab.
        // 默认选中账单 tab。
        switchTab(ledgerTag)

        // Check app version.
        // 检查应用版本。
        viewModel.checkVersion()
    }

    // Switch selected tab.
    // 切换底部 tab。
    fun switchTab(type: String) {
        // Both icons are reset first, so only the icon chosen below is left showing its selected
        // image.
        findViewById<ImageView>(id.ivLedger).setImageResource(R.drawable.main_ledger)
        findViewById<ImageView>(id.ivMy).setImageResource(R.drawable.main_my)
        // Tags other than ledgerTag or myTag leave both icons unselected and the page unchanged.
        when (type) {
            ledgerTag -> {
                // Page index 0 matches ledgerFragment, which initData adds to the fragment list
                // first.
                findViewById<ViewPagerSlide>(id.vp).currentItem = 0
                findViewById<ImageView>(id.ivLedger).setImageResource(R.drawable.main_ledger_select)
            }

            myTag -> {
                // Page index 1 matches the MineFragment, which initData adds second.
                findViewById<ViewPagerSlide>(id.vp).currentItem = 1
                findViewById<ImageView>(id.ivMy).setImageResource(R.drawable.main_my_select)
            }
        }
    }

    // Register tab and add button listeners.
    // 注册底部 tab、加号按钮和版本检查回调。
    override fun listener() {
        val llLedger = findViewById<LinearLayout>(id.llLedger)
        // Each 1000L is how long the view stays disabled after a click.
        llLedger.setOnClickListener(
            LedgerClickListener(
                llLedger,
                1000L,
                this@MainActivity
            )
        )
        val llMy = findViewById<LinearLayout>(id.llMy)
        llMy.setOnClickListener(
            MyClickListener(
                llMy,
                1000L,
                this@MainActivity
            )
        )
        val ivAddLedger = findViewById<RoundTextView>(id.ivAddLedger)
        ivAddLedger.setOnClickListener(
            AddLedgerClickListener(
                ivAddLedger,
                1000L,
                this@MainActivity
            )
        )

        // Observe app version update result.
        // 监听版本更新检查结果。
        viewModel.versionLiveData.observe(this) {
            // A dialog opens each time versionLiveData delivers a value, including redelivery of
            // the last value when the activity is recreated.
            showDialog(it)
        }
    }

    // Show app update dialog.
    // 展示应用更新弹窗。
    private fun showDialog(update: UpdateBean) {
        UpdateDialog(this, update).show()
    }

    // Handle ledger tab click.
    // 处理账单 tab 点击事件。
    class LedgerClickListener(
        private val targetView: View,
        private val delayMillis: Long,
        private val activity: MainActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // The view is disabled first, so repeated taps during the delay do nothing.
            targetView.isEnabled = false
            activity.switchTab(activity.ledgerTag)

            // View.handler is null while the view is detached; the fallback Handler() uses the
            // current thread's Looper.
            val handler = targetView.handler ?: Handler()
            handler.postDelayed(
                MainActivity.LedgerClickListener.LedgerClickDelayRunnable(targetView),
                delayMillis
            )
        }

        // Delay reset.
        // 点击事件的延时重置。
        class LedgerClickDelayRunnable : Runnable {
            private val targetView: View

            constructor(targetView: View) {
                this.targetView = targetView
            }

            override fun run() {
                // This enables the view again after delayMillis; if the runnable never runs, the
                // tab stays disabled.
                targetView.isEnabled = true
            }
        }
    }

    // Handle my tab click.
    // 处理我的 tab 点击事件。
    class MyClickListener(
        private val targetView: View,
        private val delayMillis: Long,
        private val activity: MainActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            targetView.isEnabled = false
            activity.switchTab(activity.myTag)

            val handler = targetView.handler ?: Handler()
            handler.postDelayed(
                MainActivity.MyClickListener.MyClickDelayRunnable(targetView),
                delayMillis
            )
        }

        // Delay reset.
        // 点击事件的延时重置。
        class MyClickDelayRunnable : Runnable {
            private val targetView: View

            constructor(targetView: View) {
                this.targetView = targetView
            }

            override fun run() {
                targetView.isEnabled = true
            }
        }
    }

    // Open the add-ledger page, or log in first.
    // 打开记一笔页面，未登录时先登录。
    class AddLedgerClickListener(
        private val targetView: View,
        private val delayMillis: Long,
        private val activity: MainActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Disabling the button prevents a double tap from starting the page or login flow
            // twice.
            targetView.isEnabled = false
            // When not logged in, this only calls LoginHelper.login; the add-ledger page is not
            // opened afterwards by this code.
            if (LoginSession.isLoggedIn()) {
                activity.startActivity(
                    IntentHelper.createIntent(
                        activity,
                        AddLedgerActivity::class.java,
                        arrayOf<Pair<String, Any?>>()
                    )
                )
            } else {
                LoginHelper.login(activity)
            }

            val handler = targetView.handler ?: Handler()
            handler.postDelayed(
                MainActivity.AddLedgerClickListener.AddLedgerClickDelayRunnable(targetView),
                delayMillis
            )
        }

        // Delay reset.
        // 点击事件的延时重置。
        class AddLedgerClickDelayRunnable : Runnable {
            private val targetView: View

            constructor(targetView: View) {
                this.targetView = targetView
            }

            override fun run() {
                targetView.isEnabled = true
            }
        }
    }

    // Exit the main page.
    // 退出主页面。
    private fun finishActivity() {
        finish()
    }


    // Handle Back: hide budget editor, return to ledger tab, or confirm exit.
    // 处理返回键：隐藏预算编辑、返回账单 tab 或确认退出。
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only Back is handled here; other keys (volume, menu) go to the system.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        // When the budget panel is open on the ledger tab, the key event only posts the hide event
        // and goes no further.
        if (findViewById<ViewPagerSlide>(id.vp).currentItem == 0 && ledgerFragment.isBudgetPanelVisible) {
            EventBus.getDefault().post(NoticeEvent("hide_budget_edit"))
            return true
        }
        // From the other tab, the key returns to the ledger tab instead of offering to exit.
        if (findViewById<ViewPagerSlide>(id.vp).currentItem != 0) {
            switchTab(ledgerTag)
        } else {
            // The activity finishes only after the user confirms; cancel just closes the dialog.
            val dialog = TipDialog(this@MainActivity)
            dialog.setContent("是否退出？")
            dialog.setConfirmText("退出") {
                this@MainActivity.finishActivity()
            }
            dialog.setCancelText("取消", null)
            dialog.show()
        }
        // The Back press is consumed, so the system never finishes the activity on its own.
        return true
    }

    // Show the permission hint when logged in and the device is not allowed.
    // 已登录且设备未被允许时显示权限提示。
    override fun onResume() {
        super.onResume()
        // The check runs in onResume, so the hint updates after returning from login or settings.
        if (LoginSession.isLoggedIn() && !LbCommon.isAllowDevice()) {
            findViewById<View>(id.viewPermission).visibility = View.VISIBLE
        } else {
            findViewById<View>(id.viewPermission).visibility = View.GONE
        }
    }
}
