package com.alvanix.mmjizhang.features.login.viewmodel

import android.text.TextUtils
import android.util.Log
import app.api.login.LoginApi
import app.event.LoginEvent
import app.login.session.LoginSession
import app.member.profile.NewMember2
import com.alvanix.mmjizhang.features.login.api.LoginNetHelper
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.base.BaseViewMode
import com.prinorio.lb_common.net.RetrofitFactory
import com.prinorio.lb_common.utils.AndroidUtils
import com.prinorio.lb_common.utils.GsonUtil
import com.zzlzd.lizhidian.R
import OooO0Oo.OooOOOO.o000oOoO
import OooO0oo.OooO00o.o0ooOoO.OooO0O0
import OooO0oo.OooO00o.o00Ooo.OooO0O0.OooO00o
import OooOO0O.o000000
import org.json.JSONObject
import java.util.regex.Pattern

class LoginViewModel : BaseViewMode() {
    
    private val apiService: LoginApi = RetrofitFactory.getInstance().create(LoginApi::class.java)

    private val networkFailMessage: String = LbCommon.getContext().getString(R.string.network_request_fail)
    
    val phone = o000oOoO<String>()
    val password = o000oOoO<String>()
    val code = o000oOoO<String>()
    val agreed = o000oOoO<Boolean>()
    val deviceBlocked = o000oOoO<Boolean>()
    val agreementPrompt = o000oOoO<Boolean>()
    val codeSent = o000oOoO<Boolean>()
    val loginSuccess = o000oOoO<Boolean>()
    val wxBindLoading = o000oOoO<Boolean>()
    val wxBindSuccess = o000oOoO<Boolean>()
    
    init {
        // Starts as false rather than null, so the `== false` checks treat an untouched agreement
        // box as not agreed. A null value would not equal false and would slip past them.
        agreed.OooOO0o(false)
    }
    
    // 验证手机号格式
    fun isValidPhone(phone: String): Boolean {
        // Matches exactly 11 digits: a leading 1, a second digit other than 1 or 2, then nine more
        // digits. For example, "13812345678" passes, while "12812345678" and "1381234567" fail.
        val phonePattern = "^(1[^12][0-9])\\d{8}$"
        val p = Pattern.compile(phonePattern)
        val m = p.matcher(phone)
        return m.matches()
    }
    
    fun onLoginClick() {
        if (!LbCommon.isAllowDevice()) {
            // On a disallowed device, the "huawei" channel goes straight to password login without
            // the empty or agreement checks. loginByPassword still needs non-null phone and
            // password, or the `!!` throws.
            if (LbCommon.getChannel() == "huawei") {
                loginByPassword()
            } else {
                deviceBlocked.OooOO0o(true)
            }
            return
        }
        if (TextUtils.isEmpty(phone.OooO0o0())) {
            getMTipMessage().OooOO0o(LbCommon.getContext().getString(R.string.login_phone_empty))
            return
        }
        if (TextUtils.isEmpty(password.OooO0o0())) {
            getMTipMessage().OooOO0o(LbCommon.getContext().getString(R.string.login_pwd_empty))
            return
        }
        if (agreed.OooO0o0() == false) {
            getMTipMessage().OooOO0o(LbCommon.getContext().getString(R.string.login_check_un_agree))
            return
        }
        loginByPassword()
    }
    
    // 获取验证码
    fun sendCode() {
        if (!LbCommon.isAllowDevice()) {
            deviceBlocked.OooOO0o(true)
            return
        }
        if (TextUtils.isEmpty(phone.OooO0o0())) {
            getMTipMessage().OooOO0o(LbCommon.getContext().getString(R.string.login_phone_empty))
            return
        }
        if (!isValidPhone(phone.OooO0o0()!!)) {
            getMTipMessage().OooOO0o(LbCommon.getContext().getString(R.string.login_phone_error))
            return
        }
        if (agreed.OooO0o0() == false) {
            // Posts false on agreementPrompt instead of a tip message when the user has not
            // agreed. No code request is made in that case.
            agreementPrompt.OooOO0o(false)
            return
        }
        
        val observable = apiService.validatePhone(phone.OooO0o0()!!)
        observable.OooO(OooO0O0.OooO00o())
            .OooO0Oo(OooO00o.OooO00o())
            .OooO00o(
                LoginByCodeObserverSendCode(
                    {
                        Log.e("completed", "completed")
                    }, this, this
                )
            )
    }
    
    // 验证码登录
    fun loginByCode() {
        if (TextUtils.isEmpty(code.OooO0o0())) {
            getMTipMessage().OooOO0o(LbCommon.getContext().getString(R.string.reg_phone_code_empty))
            return
        }
        
        // Sent as 0 or 1, and it becomes 1 if either root check reports true.
        var deviceIsRooted = 0
        if (AndroidUtils.isRoot() || AndroidUtils.isRootSystem()) {
            deviceIsRooted = 1
        }
        
        // Phone is not re-validated in this method. It must already be non-null, or the `!!`
        // throws.
        val observable = apiService.loginWithPhoneCode(phone.OooO0o0()!!, code.OooO0o0()!!, deviceIsRooted)
        observable.OooO(OooO0O0.OooO00o())
            .OooO0Oo(OooO00o.OooO00o())
            .OooO00o(
                LoginByCodeObserver(
                    {
                        Log.e("completed", "completed")
                    }, this, this
                )
            )
    }

    
    // 密码登录
    fun loginByPassword() {
        // Phone and password must be non-null here. Every caller except the huawei branch has
        // already checked that they are not empty.
        LoginNetHelper.instance.login(phone.OooO0o0()!!, password.OooO0o0()!!) { ok, msg ->
            getMTipMessage().OooOO0o(msg)
            if (ok) {
                OooOOO0.OooO00o.OooO00o.OooO0OO_2.OooO0OO().OooOO0O(LoginEvent("login_success"))
            } else {
                getMTipMessage().OooOO0o(msg)
            }
        }
    }

    /**
     * Both constructor arguments usually receive the same view model. Only viewModel is read.
     */
    class LoginByCodeObserverSendCode(
        private val onCompleteAction: () -> Unit, 
        private val viewModel: LoginViewModel,
        private val error: LoginViewModel
    ) : OooO0oo.OooO00o.o000oOoO<o000000> {
        
        /**
         * The subscription handle is not kept, so this request cannot be cancelled from here.
         */
        override fun onSubscribe(d: OooO0oo.OooO00o.o00o0O.OooO0O0) {
        }
        
        override fun onComplete() {
            onCompleteAction()
        }
        
        override fun onError(e: Throwable) {
            viewModel.getMTipMessage().OooOO0o(viewModel.networkFailMessage)
        }
        
        override fun onNext(response: o000000) {
            try {
                val jsonObject = viewModel.toJsonObject(response)
                // The server message is shown whether or not the request succeeded. codeSent is
                // set only on success.
                viewModel.getMTipMessage().OooOO0o(viewModel.getMessage(jsonObject))
                
                if (viewModel.isSuccess(jsonObject)) {
                    viewModel.codeSent.OooOO0o(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                viewModel.getMTipMessage().OooOO0o(viewModel.networkFailMessage)
            }
        }
    }
    
    class LoginByCodeObserver(
        private val onCompleteAction: () -> Unit, 
        private val viewModel: LoginViewModel,
        private val error: LoginViewModel
    ) : OooO0oo.OooO00o.o000oOoO<o000000> {
        
        override fun onSubscribe(d: OooO0oo.OooO00o.o00o0O.OooO0O0) {
        }
        
        override fun onComplete() {
            onCompleteAction()
        }
        
        override fun onError(e: Throwable) {
            viewModel.getMTipMessage().OooOO0o(viewModel.networkFailMessage)
        }
        
        override fun onNext(response: o000000) {
            try {
                val jsonObject = viewModel.toJsonObject(response)
                
                // A missing "success" or "data" field throws a JSONException. The catch below then
                // shows the generic network failure text instead of a server message.
                if (jsonObject.getBoolean("success")) {
                    val member = GsonUtil.getGson().fromJson(jsonObject.getString("data"), NewMember2::class.java)
                    
                    // 保存用户信息到 LoginSession
                    LbCommon.setUserId(member.memberId)
                    LoginSession.setLoggedIn(true)
                    LoginSession.setCachedMember(member)
                    // "data" is parsed a second time as raw JSON, because only its "status" field
                    // is read here.
                    val dataJson = JSONObject(jsonObject.getString("data"))
                    // The "wait_check" event is sent in addition to loginSuccess, not instead of
                    // it. The login still completes after it.
                    if (dataJson.has("status") && dataJson.getString("status") == "WaitCheck") {
                        OooOOO0.OooO00o.OooO00o.OooO0OO_2.OooO0OO().OooOO0O(LoginEvent("wait_check"))
                    }
                    viewModel.loginSuccess.OooOO0o(true)
                } else {
                    viewModel.getMTipMessage().OooOO0o(jsonObject.getString("message"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                viewModel.getMTipMessage().OooOO0o(viewModel.networkFailMessage)
            }
        }
    }

    class WxBindObserver(
        private val onCompleteAction: () -> Unit,
        private val viewModel: LoginViewModel,
        private val error: LoginViewModel
    ) : OooO0oo.OooO00o.o000oOoO<o000000> {
        override fun onSubscribe(d: OooO0oo.OooO00o.o00o0O.OooO0O0) {}
        override fun onComplete() { onCompleteAction() }
        override fun onError(e: Throwable) {
            // Posts false on transport failure, so observers of wxBindSuccess get a definite
            // result on every path.
            viewModel.wxBindSuccess.OooOO0o(false)
            viewModel.getMTipMessage().OooOO0o(viewModel.networkFailMessage)
        }
        override fun onNext(response: o000000) {
            try {
                val jsonObject = viewModel.toJsonObject(response)
                // Only the server's "success" flag decides the bind result. A missing field falls
                // into the catch and counts as failure.
                val success = jsonObject.getBoolean("success")
                viewModel.wxBindSuccess.OooOO0o(success)
                viewModel.getMTipMessage().OooOO0o(jsonObject.getString("message"))
            } catch (e: Exception) {
                e.printStackTrace()
                viewModel.wxBindSuccess.OooOO0o(false)
                viewModel.getMTipMessage().OooOO0o(viewModel.networkFailMessage)
            }
        }
    }

    fun wxBind(code: String) {
        // The code argument is passed unchanged, with no empty check before the request.
        val observable = apiService.bindWechat(code)
        observable.OooO(OooO0O0.OooO00o())
            .OooO0Oo(OooO00o.OooO00o())
            .OooO00o(WxBindObserver({
                Log.e("completed", "completed")
            }, this, this))
    }
}
