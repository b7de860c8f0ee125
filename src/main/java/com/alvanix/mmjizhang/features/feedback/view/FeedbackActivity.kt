/*
 * Screen for writing feedback with up to three images and submitting it through
 * FeedbackSubmitViewModel. The image strip's data always ends with a placeholder, the add
 * drawable's id as a string, which is recognised because it parses as an integer. Tapping the
 * placeholder asks for storage permission and picks an image, and tapping a real path opens it
 * full screen. Picked paths arrive through the view model's uploadedPath LiveData and go in before
 * the placeholder. mVm is set in setupViewModel and is used by the click handlers and observers.
 */
package com.alvanix.mmjizhang.features.feedback.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.util.AppStartupHelper
import app.databinding.ActivityFeedbackBinding
import app.feedback.adapter.FeedbackImageAdapter
import app.feedback.viewmodel.FeedbackSubmitViewModel
import app.bookkeeping.core.intent.IntentHelper
import com.alvanix.mmjizhang.features.img.ShowImgActivity
import com.prinorio.lb_common.base.BaseVActivity
import com.prinorio.lb_common.utils.BarUtils
import com.prinorio.lb_common.utils.StringUtils
import com.prinorio.lb_common.utils.ToastUtils
import com.zzlzd.lizhidian.R
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * Description:意见反馈
 */
class FeedbackActivity : BaseVActivity<ActivityFeedbackBinding>() {

    // Holds picked image paths followed by the placeholder entry.
    private lateinit var adapter: FeedbackImageAdapter

    private lateinit var mVm: FeedbackSubmitViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initData() {
        BarUtils.setStatusBarLightMode(this,false)
        // a numeric entry is the placeholder slot for adding an image
        adapter = FeedbackImageAdapter(mutableListOf(R.drawable.ic_feedback_add.toString()))
        rlImg.run {
            layoutManager = LinearLayoutManager(this@FeedbackActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@FeedbackActivity.adapter
        }

        // The lambda's adapter parameter shadows the field and refers to the same list.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position].toString()
            if ((view.id == R.id.item_img)) {
                // Image paths do not parse as integers, so an integer entry is the placeholder.
                if (StringUtils.isInteger(item)) {
                    // The size counts the placeholder, so more than 3 entries means 3 images are
                    // already picked and adding another is refused.
                    if (adapter.data.size > 3) {
                        ToastUtils.showToast(getString(R.string.fb_img_max))
                        return@setOnItemChildClickListener
                    }
                    // 0: granted, 1: denied, 2: denied and never ask again
                    AppStartupHelper.requestStoragePermissions(this@FeedbackActivity) { permissionState ->
                        when (permissionState) {
                            0 -> mVm.pickImage(this@FeedbackActivity)
                            1 -> {
                                ToastUtils.showToast(getString(R.string.permission_external_fail))
                            }
                            2 -> {
                                ToastUtils.showToast(getString(R.string.permission_external_never_fail))
                            }
                        }
                    }
                } else {
                    openImage(item)
                }

            } else if ((view.id == R.id.item_delete)) {   //删除item
                // The bounds check skips positions that no longer exist after earlier removals.
                if(position>=0 && position<adapter.data.size){
                    // The placeholder cannot be deleted, so the strip always keeps its add slot.
                    if(!StringUtils.isInteger(adapter.data[position].toString())){
                        adapter.data.removeAt(position)
                        adapter.notifyItemRemoved(position)
                    }
                }
            }
        }
    }

    // Passes the path to ShowImgActivity under the "uri" key.
    private fun openImage(item: String) {
        val bundle: Bundle = bundleOf("uri" to item)
        val intent = IntentHelper.createIntent(this, ShowImgActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun listener() {
        //返回事件
        mBack.setOnClickListener(this::onBackClick)

        //提交反馈按钮
        tvSubmit.setOnClickListener(this::onSubmitClick)

        tvRecord.setOnClickListener(this::onRecordClick)

        initFeedImg()
        initObserverSubmitResult()

    }

    private fun initObserverSubmitResult() {
        mVm.apply {
            //提交反馈结果
            success.observe(this@FeedbackActivity, Observer { success ->
                onSubmitObserveResult(success)
            })
        }

    }

    private fun initFeedImg() {
        mVm.apply {
            // Each emitted path is inserted in front of the placeholder.
            uploadedPath.observe(this@FeedbackActivity, Observer {
                addImage(it)
            })
        }
    }

    override fun setupViewModel() {
        mVm = ViewModelProvider(this).get(FeedbackSubmitViewModel::class.java)
        initViewModeData(mVm)
    }

    //region
    //用户后退
    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSubmitClick(view: View) {
        val contentInput = findViewById<EditText>(com.alvanix.mmjizhang.R.id.etContent)
        val content = contentInput.getText().toString()


        // Only an empty field is refused; text made only of spaces passes this check.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(getString(R.string.fb_content_et))
        } else {
            // The list passed here still ends with the placeholder entry.
            mVm.submitFeedback(content, adapter.data)
        }

    }

    private fun onRecordClick(view: View) {
        startActivity(IntentHelper.createIntent(this, FeedbackRecordActivity::class.java))
    }

    // Success reuses tvRecord's click handler to open FeedbackRecordActivity; this screen stays
    // open, and a false result does nothing here.
    private fun onSubmitObserveResult(success: Boolean) {
        if (success) {
            val recordButton = findViewById<TextView>(com.alvanix.mmjizhang.R.id.tvRecord)
            recordButton.performClick()
        }
    }

    // Removes the placeholder, appends the path and then adds the placeholder back, so ["add"]
    // becomes ["p1", "add"]. The three-image limit is checked only when the placeholder is tapped,
    // not here.
    private fun addImage(path: String) {
        adapter.data.removeAt(adapter.data.size - 1)
        adapter.data.add(path)
        adapter.data.add(R.drawable.ic_feedback_add.toString())
        adapter.notifyDataSetChanged()
    }

    //endregion



}
