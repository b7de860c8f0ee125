/*
 * Drives the account-cancellation screen, which shows a list of conditions and a log-off button
 * whose label decides the next step. At start it opens a tips dialog and fills the list with three
 * preset conditions, each marked as passed. When the view model's items LiveData posts a non-empty
 * list, that list replaces the presets with every row marked not passed, and the title, content
 * and button label are rewritten from resources. A click on the button with the label "申请注销" calls
 * applyCancel, while the label "立即验证" opens UserCancelCodeActivity. Any value from cancelStatus
 * opens UserCancelReasonActivity, and a NoticeEvent whose msg is "finish_main_activity" closes the
 * screen.
 */
package com.alvanix.mmjizhang.features.cancellation.view

import app.cancel.adapter.UserCancelCheckConditionAdapter
import app.cancel.bean.UserCancelCheckConditionBean
import app.cancel.dialog.UserCancelTipsDialog
import app.databinding.ActivityAccountCancellationBinding
import app.event.NoticeEvent
import app.bookkeeping.core.intent.IntentHelper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvanix.mmjizhang.R
import com.alvanix.mmjizhang.features.cancellation.viewmodel.AccountCancellationViewModel
import com.prinorio.lb_common.base.BaseVActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Details : 账号注销
 */
public class AccountCancellationActivity : BaseVActivity<ActivityAccountCancellationBinding>() {

    override fun getLayoutId(): Int =
        com.zzlzd.lizhidian.R.layout.activity_account_cancellation

    private lateinit var adapter: UserCancelCheckConditionAdapter

    lateinit var mVm: AccountCancellationViewModel

    /**
     * mVm is lateinit and listener() reads it, so it has to be assigned here before listener()
     * runs; otherwise access throws UninitializedPropertyAccessException.
     */
    override fun setupViewModel() {
        mVm = ViewModelProvider(this).get(
            AccountCancellationViewModel::class.java
        )
        initViewModeData(mVm)
    }

    override fun initData() {
        UserCancelTipsDialog(this).show()
        // The adapter starts with an empty list and rows are added straight into its data, so the
        // rows appear only after the notifyDataSetChanged call at the end.
        adapter = UserCancelCheckConditionAdapter(mutableListOf())
        findViewById<RecyclerView>(R.id.mList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mList).adapter = adapter
        adapter.data.add(
            UserCancelCheckConditionBean(
                "账号处于安全状态",
                "常用设备登录",
                true
            )
        )
        adapter.data.add(UserCancelCheckConditionBean("订单结清", "账号下无待审核任务、提现申请等记录", true))
        adapter.data.add(
            UserCancelCheckConditionBean(
                "账号资金清零",
                "该账号下所有资金清零，且冻结该账号任务完成记录",
                true
            )
        )
        adapter.notifyDataSetChanged()
    }

    override fun listener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(View.OnClickListener {
            onBackClick(
                it
            )
        })
        findViewById<Button>(R.id.mBtnLogOff).setOnClickListener { onLogOffClick(it) }
        // The posted value is not inspected, so every emission opens the reason screen.
        mVm.cancelStatus().observe(this@AccountCancellationActivity) {
            startActivity(
                IntentHelper.createIntent(
                    this@AccountCancellationActivity,
                    UserCancelReasonActivity::class.java
                )
            )
        }
        // An empty list leaves the preset rows, texts and button label untouched, and list!!
        // throws if null is posted.
        mVm.items().observe(this@AccountCancellationActivity) { list ->
            if (list!!.size > 0) {
                findViewById<TextView>(R.id.ivTitle).text = getString(com.zzlzd.lizhidian.R.string.account_cancellation_tips_title2)
                findViewById<TextView>(R.id.ivContent).text = getString(com.zzlzd.lizhidian.R.string.account_cancellation_tips_content2)
                // Every row from the view model is shown as not passed, whatever value it carried.
                list.forEach { it.isPass = false }
                adapter.data.clear()
                adapter.data.addAll(list)
                adapter.notifyDataSetChanged()
                // The new label comes from a resource, and onLogOffClick compares the label
                // against two literal strings, so this resource's text decides which branch, if
                // any, the next click takes.
                findViewById<Button>(R.id.mBtnLogOff).text = getString(com.zzlzd.lizhidian.R.string.account_cancellation_btn2)
            }
        }
        findViewById<TextView>(R.id.mTip2).setOnClickListener(View.OnClickListener {
            onTipClick(
                it
            )
        })
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NoticeEvent) {
        // Any other msg is ignored.
        if (event.msg == "finish_main_activity") {
            finish()
        }
    }

    fun onBackClick(view: View) {
        finish()
    }

    fun onLogOffClick(view: View?) {
        // If the label matches neither literal, the click does nothing; applyCancel is called with
        // an empty string.
        if (findViewById<Button>(R.id.mBtnLogOff)!!.text == "申请注销") {
            mVm.applyCancel("")
        } else if (findViewById<Button>(R.id.mBtnLogOff)!!.text == "立即验证") {
            startActivity(
                IntentHelper.createIntent(
                    this@AccountCancellationActivity,
                    UserCancelCodeActivity::class.java
                )
            )
        }
    }

    fun onTipClick(view: View?) {
        UserCancelTipsDialog(this@AccountCancellationActivity).show()
    }


}
