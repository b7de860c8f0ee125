package com.alvanix.mmjizhang.features.feedback.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ActivityFeedbackRecordBinding
import app.feedback.adapter.FeedbackRecordAdapter
import app.feedback.viewmodel.FeedbackListViewModel
import com.alvanix.mmjizhang.R.id
import com.prinorio.lb_common.base.BaseVActivity
import com.prinorio.lb_common.utils.BarUtils
import com.zzlzd.lizhidian.R

/**
 * Feedback record page.
 * 反馈记录页面。
 */
class FeedbackRecordActivity : BaseVActivity<ActivityFeedbackRecordBinding>() {

    // ViewModel loads feedback records.
    // ViewModel 负责加载反馈记录列表。
    private lateinit var viewModel: FeedbackListViewModel

    // Feedback record adapter.
    // 反馈记录列表适配器。
    private lateinit var adapter: FeedbackRecordAdapter

    // Layout id.
    // 布局 id。
    override fun getLayoutId() = R.layout.activity_feedback_record

    // Initialize ViewModel.
    // 初始化 ViewModel。
    override fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(FeedbackListViewModel::class.java)
        initViewModeData(viewModel)
    }

    // Initialize local data.
    // 初始化页面数据。
    override fun initData() {
        // Passing false to setStatusBarLightMode selects the non-light status bar style for this
        // page.
        BarUtils.setStatusBarLightMode(this, false)

        // The adapter starts with no data; records are copied into adapter.data when the observer
        // fires.
        adapter = FeedbackRecordAdapter(mutableListOf())
        findViewById<RecyclerView>(id.rlRecord).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(id.rlRecord).adapter = adapter

        // This runs in initData, so the request can finish before listener() registers the
        // observer; LiveData still delivers the latest value once observing starts.
        viewModel.loadList()
    }

    // Register view listener and ViewModel listener.
    // 注册按钮事件和 ViewModel 回调。
    override fun listener() {
        findViewById<ImageView>(id.mBack).setOnClickListener(::onBackClick)
        // Show feedback records returned from ViewModel.
        // 显示 ViewModel 返回的反馈记录。
        viewModel.list.observe(this) { list ->
            if (list.size > 0) {
                // The list is cleared before the add, so each result replaces the shown records
                // rather than appending to them.
                adapter.data.clear()
                adapter.data.addAll(list)
                adapter.notifyDataSetChanged()
                findViewById<RecyclerView>(id.rlRecord).visibility = View.VISIBLE
                findViewById<TextView>(id.tvEmpty).visibility = View.GONE
            } else {
                // An empty list hides the list and shows the empty text, but adapter.data keeps
                // the previous records.
                findViewById<RecyclerView>(id.rlRecord).visibility = View.GONE
                findViewById<TextView>(id.tvEmpty).visibility = View.VISIBLE
            }
        }
    }

    // Close current page.
    // 关闭当前页面。
    private fun onBackClick(view: View) = finish()
}
