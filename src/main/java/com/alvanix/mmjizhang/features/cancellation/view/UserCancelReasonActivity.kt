/*
 * Collects a reason for an account cancellation and submits it through
 * AccountCancellationViewModel. The radio group picks the reason; the fifth option takes free text
 * from mEdit, which can only be edited while that option is checked and is capped at maxLength
 * characters. Confirm validates, debounces and submits, and on success opens
 * UserCancelResultActivity in the review-pending state, then posts a finish message that this
 * activity's own onEvent also handles.
 */
package com.alvanix.mmjizhang.features.cancellation.view

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.lifecycle.ViewModelProvider
import app.event.NoticeEvent
import app.bookkeeping.core.intent.IntentHelper
import com.alvanix.mmjizhang.R
import com.alvanix.mmjizhang.features.cancellation.viewmodel.AccountCancellationViewModel
import com.prinorio.lb_common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_cancel_reason.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserCancelReasonActivity : BaseActivity() {
    /**
     * Time of the last accepted confirm tap in epoch milliseconds; 0 lets the first tap through.
     */
    private var lastClickTime: Long = 0

    private val maxLength = 50

    lateinit var mVm: AccountCancellationViewModel

    override fun initData() {
        mVm = ViewModelProvider(this).get(AccountCancellationViewModel::class.java)
    }

    override fun listener() {
        ivBack.setOnClickListener {
            finish()
        }

        mConfirm.setOnClickListener {
            // 确认提交注销原因
            var reason = ""
            // With no option checked the id is -1, which matches no branch, so reason stays empty
            // and the tip is shown.
            when (mRGReason.checkedRadioButtonId) {
                R.id.mRb1 -> reason = mRb1.text.toString()
                R.id.mRb2 -> reason = mRb2.text.toString()
                R.id.mRb3 -> reason = mRb3.text.toString()
                R.id.mRb4 -> reason = mRb4.text.toString()
                // Only the fifth option reads the typed text, and trimming it means whitespace
                // alone counts as empty.
                R.id.mRb5 -> reason = mEdit.text.toString().trim()
                R.id.mRb6 -> reason = mRb6.text.toString()
            }
            if (TextUtils.isEmpty(reason)) {
                showTips("请填写注销原因")
                return@setOnClickListener
            }
            // 防抖处理
            if (System.currentTimeMillis() - lastClickTime < 2000) {
                return@setOnClickListener
            }
            lastClickTime = System.currentTimeMillis()
            showNetDialog()
            // 提交注销原因
            mVm.submitCancelReason(reason) { success, msg, id ->
                dismissNetDialog()
                if (success) {
                    navigateToResult(id)
                } else {
                    showTips(msg)
                }
            }
        }

        // Switching focusability keeps mEdit inert unless the free-text option is selected.
        mRGReason.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.mRb5) {
                // 其他原因
                mEdit.setBackgroundResource(com.prinorio.lb_common.R.color.white)
                mEdit.isFocusable = true
                mEdit.isFocusableInTouchMode = true
                mEdit.requestFocus()
            } else {
                mEdit.setBackgroundColor(Color.parseColor("#30cccccc"))
                mEdit.isFocusable = false
                mEdit.isFocusableInTouchMode = false
            }
        }

        mEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The counter is set before trimming. Pasting 60 characters first shows 60/50,
                // then delete fires this watcher again and the counter ends at 50/50.
                mEditCount.text = "${s.length}/$maxLength"
                if (s.length > maxLength) {
                    s.delete(maxLength, s.length)
                }
            }
        })

        // A tap on the inert field makes it editable and checks the fifth option, which also runs
        // the group listener above to restyle it.
        mEdit.setOnClickListener {
            mEdit.isFocusable = true
            mEdit.isFocusableInTouchMode = true
            mEdit.requestFocus()
            mRGReason.check(R.id.mRb5)
        }
    }

    /**
     * Marking the origin as FROM_MAIN decides where the result screen's back and home buttons
     * lead.
     */
    private fun navigateToResult(id: Int) {
        startActivity(
            IntentHelper.createIntent(
                this, UserCancelResultActivity::class.java,
                arrayOf(
                    "type" to UserCancelResultActivity.REVIEW_PENDING,
                    "id" to id,
                    "from" to UserCancelResultActivity.FROM_MAIN
                )
            )
        )
        // 关闭当前页面
        EventBus.getDefault().post(NoticeEvent("finish_main_activity"))
    }

    /**
     * Runs on the main thread. Finishing on the same message this activity posts closes it once
     * the result screen has been started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NoticeEvent) {
        when (event.msg) {
            "finish_main_activity" -> finish()
        }
    }

    override fun setLayoutView() {
        setContentView(R.layout.activity_user_cancel_reason)
    }
}
