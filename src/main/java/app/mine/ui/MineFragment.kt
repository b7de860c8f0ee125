/*
 * Shows a profile screen: initData fills the version label and the member header, initListener
 * wires most rows to a login-gated activity, a web page, a dictionary lookup or a view-model
 * request, and setupViewModel creates the MyViewModel those listeners use. Business cooperation
 * data goes from a click through mVm and comes back on businessCooperationLiveData to a dialog.
 * Login and logout events rerun refreshUserInfo so the header follows LoginSession. setupViewModel
 * must run before initListener, because mVm is read directly at the observe call.
 */
package app.mine.ui

import android.os.Handler
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import app.bookkeeping.core.features.login.helper.LoginHelper
import app.cooperation.dialog.BusinessCooperationDialog
import app.databinding.FragmentMyBinding
import app.event.LoginEvent
import app.event.NoticeEvent
import app.bookkeeping.core.intent.IntentHelper
import app.login.session.LoginSession
import ui.listener.ClickListener
import app.ui.tipdialog.TipDialog
import com.bumptech.glide.Glide
import com.alvanix.mmjizhang.features.feedback.view.FeedbackActivity
import com.alvanix.mmjizhang.features.my.view.SettingActivity
import com.alvanix.mmjizhang.features.my.viewmodel.MyViewModel
import com.alvanix.mmjizhang.features.web.WebViewActivity
import com.alvanix.mmjizhang.net.CommonNet
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.base.BaseVFragment
import com.prinorio.lb_common.utils.AndroidUtils
import com.prinorio.lb_common.utils.StringUtils
import com.prinorio.lb_common.utils.VersionUtil
import com.zzlzd.lizhidian.R
import kotlinx.android.synthetic.main.fragment_my.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseVFragment<FragmentMyBinding>() {

    /**
     * Assigned only in setupViewModel; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mVm: MyViewModel

    private val layoutId = R.layout.fragment_my

    override fun getResourceId(): Int = layoutId

    override fun initData() {
        // The version, prefixed with "v", is shown only when LbCommon.isAllowDevice() returns
        // true; otherwise the label is cleared.
        if (LbCommon.isAllowDevice()) {
            mView.tvVersion.text = "v${VersionUtil.getVersionName(mContext)}"
        } else {
            mView.tvVersion.text = ""
        }
        refreshUserInfo()
    }

    /**
     * Each click handler disables its view and re-enables it 1000 ms later through the view's
     * handler, or a new Handler when the view has none, so a quick double tap runs the action
     * once.
     */
    override fun initListener() {
        // Feedback entry
        mView.llFeedback.setOnClickListener { v ->
            v.isEnabled = false
            // A logged-out user is sent to LoginHelper.login instead and must tap again after
            // logging in.
            if (LoginSession.isLoggedIn()) {
                startActivity(IntentHelper.createIntent(requireActivity(), FeedbackActivity::class.java, arrayOf()))
            } else {
                LoginHelper.login(requireActivity())
            }
            (v.handler ?: Handler()).postDelayed({ v.isEnabled = true }, 1000)
        }

        // Business cooperation entry
        mView.llBusiness.setOnClickListener { v ->
            v.isEnabled = false
            // The result comes back asynchronously on businessCooperationLiveData, observed at the
            // end of this method.
            mVm.getBusinessCooperation()
            (v.handler ?: Handler()).postDelayed({ v.isEnabled = true }, 1000)
        }

        // Customer service entry
        mView.llCustomService.setOnClickListener { v ->
            v.isEnabled = false
            // The 1000 ms timer below starts as soon as the lookup is issued, independent of when
            // this callback runs with the value for "kefuzidian".
            CommonNet.fetchCommonDictionary("kefuzidian") { qq ->
                val tipDialog = TipDialog(mContext)
                tipDialog.setContent("遇到问题，请添加" + getString(R.string.app_name) + "问题反馈QQ群：" + qq)
                tipDialog.setConfirmText("复制Q号加群", object : ClickListener {
                    override fun onClick() {
                        // The number is copied before the app is launched by package name, so the
                        // user can paste it there.
                        StringUtils.copyToClipboard(mContext, qq)
                        AndroidUtils.runApp(mContext, "com.tencent.mobileqq")
                    }
                })
                tipDialog.setCancelText("取消", null)
                tipDialog.show()
            }
            (v.handler ?: Handler()).postDelayed({ v.isEnabled = true }, 1000)
        }

        // Settings entry
        mView.llSetting.setOnClickListener { v ->
            v.isEnabled = false
            if (LoginSession.isLoggedIn()) {
                startActivity(IntentHelper.createIntent(requireActivity(), SettingActivity::class.java, arrayOf()))
            } else {
                LoginHelper.login(requireActivity())
            }
            (v.handler ?: Handler()).postDelayed({ v.isEnabled = true }, 1000)
        }

        // User agreement entry
        mView.tvUserAgreement.setOnClickListener { v ->
            v.isEnabled = false
            WebViewActivity.start(mContext, "用户协议",
                "http://docs.example/user-agreement.html")
            (v.handler ?: Handler()).postDelayed({ v.isEnabled = true }, 1000)
        }

        // Privacy policy entry
        mView.tvPrivacyAgreement.setOnClickListener { v ->
            v.isEnabled = false
            WebViewActivity.start(mContext, "隐私政策",
                "http://docs.example/privacy-policy.html")
            (v.handler ?: Handler()).postDelayed({ v.isEnabled = true }, 1000)
        }

        // Platform agreement entry
        mView.tvPlatformAgreement.setOnClickListener { v ->
            v.isEnabled = false
            (v.handler ?: Handler()).postDelayed({ v.isEnabled = true }, 1000)
        }

        // Bound to the fragment's lifecycle; each emission opens a new BusinessCooperationDialog
        // with its qrCode and wechat values.
        mVm.businessCooperationLiveData.observe(this) { business ->
            BusinessCooperationDialog(mContext, business.qrCode, business.wechat).show()
        }
    }

    fun refreshUserInfo() {
        // With no cached member (logged out), the header goes back to the logged-out avatar and name.
        LoginSession.getCachedMember()?.let { member ->
            if (!TextUtils.isEmpty(member.avatar)) {
                // An empty or null avatar leaves the image view unchanged, so an earlier avatar
                // can stay beside a new name.
                Glide.with(mContext).load(member.avatar).into(mView.ivAvatar)
            }
            mView.tvName.text = member.nickName
        } ?: run {
            Glide.with(mContext).load(android.R.mipmap.sym_def_app_icon).into(mView.ivAvatar)
            mView.tvName.text = "未登录"
        }
    }

    // The header follows the member: refreshed after logout and login. 退出或登录后刷新头部。
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NoticeEvent) {
        // Only the exact text "logout" triggers a refresh; other notices are ignored.
        if (event.msg == "logout") refreshUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        // Both session changes refresh the header; any other message is ignored.
        if (event.msg == "logout" || event.msg == "login_success") refreshUserInfo()
    }

    override fun setupViewModel() {
        // Scoped to this fragment, then handed to initViewModeData.
        mVm = ViewModelProvider(this).get(MyViewModel::class.java)
        initViewModeData(mVm)
    }
}
