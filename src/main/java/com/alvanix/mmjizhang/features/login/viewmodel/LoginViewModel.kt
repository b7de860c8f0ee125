/*
 * Runs the login screen's three flows: password login, login with a verification code, and WeChat
 * binding. The public LiveData fields hold what the user types and the outcome flags the screen
 * watches. Password login is checked in onLoginClick and then handed to LoginNetHelper. Code login
 * takes two steps: sendCode requests a code, then loginByCode submits the phone and the code, and
 * wxBind may follow. Each LoginApi call runs on the IO scheduler and reports to a nested Observer
 * on the main thread, which parses the ResponseBody and shows its text through the shared tip
 * message.
 */
package com.alvanix.mmjizhang.features.login.viewmodel

import android.text.TextUtils
import android.util.Log
import app.api.login.LoginApi
import app.event.LoginEvent
import app.login.session.LoginSession
import app.member.profile.NewMember
import com.alvanix.mmjizhang.features.login.api.LoginNetHelper
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.base.BaseViewMode
import com.prinorio.lb_common.net.RetrofitFactory
import com.prinorio.lb_common.utils.AndroidUtils
import com.prinorio.lb_common.utils.GsonUtil
import com.zzlzd.lizhidian.R
import androidx.lifecycle.MutableLiveData
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import java.util.regex.Pattern

class LoginViewModel : BaseViewMode() {
    
    /**
     * Built once for each view model from the shared Retrofit factory. The three code-based
     * requests use it, while password login goes through LoginNetHelper instead.
     */
    private val apiService: LoginApi = RetrofitFactory.getInstance().create(LoginApi::class.java)

    /**
     * Read once at construction. Every observer shows it on a transport error or on any exception
     * while reading a response.
     */
    private val networkFailMessage: String = LbCommon.getContext().getString(R.string.network_request_fail)
    
    /**
     * Inputs the login methods read. The phone is shared by the password path and the code path.
     */
    val phone = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val code = MutableLiveData<String>()
    val agreed = MutableLiveData<Boolean>()
    /**
     * Outcome flags: deviceBlocked is set by onLoginClick or sendCode, agreementPrompt by
     * sendCode, and codeSent, loginSuccess, wxBindLoading and wxBindSuccess by the observers
     * below.
     */
    val deviceBlocked = MutableLiveData<Boolean>()
    val agreementPrompt = MutableLiveData<Boolean>()
    val codeSent = MutableLiveData<Boolean>()
    val loginSuccess = MutableLiveData<Boolean>()
    val wxBindLoading = MutableLiveData<Boolean>()
    val wxBindSuccess = MutableLiveData<Boolean>()
    
    init {
        // Starts the agreement as unchecked. The checks compare with false, so a null value would
        // not block login.
        agreed.setValue(false)
    }
    
    // 验证手机号格式
    fun isValidPhone(phone: String): Boolean {
        // Eleven digits: a 1, then 0 or 3–9, then nine more. For example 13812345678 matches,
        // 12812345678 fails on its second digit, and a ten-digit number fails on length.
        val phonePattern = "^(1[03-9][0-9])\\d{8}$"
        val p = Pattern.compile(phonePattern)
        val m = p.matcher(phone)
        return m.matches()
    }
    
    fun onLoginClick() {
        // Checks run in the order device, phone, password, agreement and stop at the first
        // failure, so only one tip shows at a time.
        if (!LbCommon.isAllowDevice()) {
            // On a disallowed device, the "huawei" channel goes on to the empty and agreement
            // checks and the password login; the others are blocked.
            if (LbCommon.channel != "huawei") {
                deviceBlocked.setValue(true)
                return
            }
        }
        if (TextUtils.isEmpty(phone.value)) {
            getMTipMessage().setValue(LbCommon.getContext().getString(R.string.login_phone_empty))
            return
        }
        if (TextUtils.isEmpty(password.value)) {
            getMTipMessage().setValue(LbCommon.getContext().getString(R.string.login_pwd_empty))
            return
        }
        if (agreed.value == false) {
            getMTipMessage().setValue(LbCommon.getContext().getString(R.string.login_check_un_agree))
            return
        }
        loginByPassword()
    }
    
    // 获取验证码
    fun sendCode() {
        // Unlike onLoginClick, there is no channel exemption here, so every disallowed device is
        // blocked from requesting a code.
        if (!LbCommon.isAllowDevice()) {
            deviceBlocked.setValue(true)
            return
        }
        if (TextUtils.isEmpty(phone.value)) {
            getMTipMessage().setValue(LbCommon.getContext().getString(R.string.login_phone_empty))
            return
        }
        // The unwrap holds after the empty check above. The phone format is checked only on this
        // path, not by password login.
        if (!isValidPhone(phone.value!!)) {
            getMTipMessage().setValue(LbCommon.getContext().getString(R.string.login_phone_error))
            return
        }
        if (agreed.value == false) {
            agreementPrompt.setValue(false)
            return
        }
        
        // The request runs on an IO thread, and results come back on the main thread, where
        // LiveData setValue must be called.
        val observable = apiService.validatePhone(phone.value!!)
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SendCodeObserver(
                    {
                        Log.e("completed", "completed")
                    }, this, this
                )
            )
    }
    
    // 验证码登录
    fun loginByCode() {
        // Only the code is checked here. The phone is the one entered for sendCode, and this path
        // has no device or agreement check.
        if (TextUtils.isEmpty(code.value)) {
            getMTipMessage().setValue(LbCommon.getContext().getString(R.string.reg_phone_code_empty))
            return
        }
        
        // Sent to the server as 1 if either root check reports true, otherwise as 0.
        var deviceIsRooted = 0
        if (AndroidUtils.isRoot() || AndroidUtils.isRootSystem()) {
            deviceIsRooted = 1
        }
        
        val observable = apiService.loginWithPhoneCode(phone.value!!, code.value!!, deviceIsRooted)
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                LoginByCodeObserver(
                    {
                        Log.e("completed", "completed")
                    }, this, this
                )
            )
    }

    
    // 密码登录
    fun loginByPassword() {
        // Phone and password must be non-null here. onLoginClick has already checked that they
        // are not empty.
        LoginNetHelper.login(phone.value!!, password.value!!) { ok, msg ->
            getMTipMessage().setValue(msg)
            // msg is shown whatever the outcome. Only a successful login also posts a
            // login_success LoginEvent on the default EventBus.
            if (ok) {
                org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent("login_success"))
            }
        }
    }

    /**
     * onError covers transport failures, while onNext covers every reply the server sent,
     * including ones that report failure.
     */
    class SendCodeObserver(
        private val onCompleteAction: () -> Unit, 
        private val viewModel: LoginViewModel,
        private val error: LoginViewModel
    ) : io.reactivex.Observer<ResponseBody> {
        
        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
        }
        
        override fun onComplete() {
            onCompleteAction()
        }
        
        override fun onError(e: Throwable) {
            viewModel.getMTipMessage().setValue(viewModel.networkFailMessage)
        }
        
        override fun onNext(response: ResponseBody) {
            try {
                val jsonObject = viewModel.toJsonObject(response)
                // The server's message is shown for both outcomes. codeSent is raised only on
                // success, so a refused request leaves it unchanged.
                viewModel.getMTipMessage().setValue(viewModel.getMessage(jsonObject))
                
                if (viewModel.isSuccess(jsonObject)) {
                    viewModel.codeSent.setValue(true)
                }
            } catch (e: Exception) {
                // A body that cannot be read or parsed shows the same text as a network failure.
                e.printStackTrace()
                viewModel.getMTipMessage().setValue(viewModel.networkFailMessage)
            }
        }
    }
    
    /**
     * Unlike SendCodeObserver, this reads the success and message keys itself. A missing key
     * throws and falls through to the network failure text.
     */
    class LoginByCodeObserver(
        private val onCompleteAction: () -> Unit, 
        private val viewModel: LoginViewModel,
        private val error: LoginViewModel
    ) : io.reactivex.Observer<ResponseBody> {
        
        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
        }
        
        override fun onComplete() {
            onCompleteAction()
        }
        
        override fun onError(e: Throwable) {
            viewModel.getMTipMessage().setValue(viewModel.networkFailMessage)
        }
        
        override fun onNext(response: ResponseBody) {
            try {
                val jsonObject = viewModel.toJsonObject(response)
                
                if (jsonObject.getBoolean("success")) {
                    // The data string is parsed twice: into a NewMember for the session, and again
                    // as a JSONObject only to read status.
                    val member = GsonUtil.gson.fromJson(jsonObject.getString("data"), NewMember::class.java)
                    
                    // 保存用户信息到 LoginSession
                    LbCommon.setUserId(member.memberId)
                    // The session is written before any event or flag below, so anything reacting
                    // to them already sees the logged-in member.
                    LoginSession.setLoggedIn(true)
                    LoginSession.setCachedMember(member)
                    val dataJson = JSONObject(jsonObject.getString("data"))
                    // The "wait_check" event is sent in addition to the login's completion, not
                    // instead of it. The login still completes after it.
                    if (dataJson.has("status") && dataJson.getString("status") == "WaitCheck") {
                        org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent("wait_check"))
                    }
                    // A member whose WeChat is not bound ("0" = bound) is offered the bind first.
                    if (member.wxStatus != "0") viewModel.wxBindLoading.setValue(true)
                    else viewModel.loginSuccess.setValue(true)
                } else {
                    viewModel.getMTipMessage().setValue(jsonObject.getString("message"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                viewModel.getMTipMessage().setValue(viewModel.networkFailMessage)
            }
        }
    }

    /**
     * Reports the WeChat bind result through wxBindSuccess, setting it to false on a transport or
     * parsing failure. The flag is set before the tip text in each case.
     */
    class WxBindObserver(
        private val onCompleteAction: () -> Unit,
        private val viewModel: LoginViewModel,
        private val error: LoginViewModel
    ) : io.reactivex.Observer<ResponseBody> {
        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}
        override fun onComplete() { onCompleteAction() }
        override fun onError(e: Throwable) {
            viewModel.wxBindSuccess.setValue(false)
            viewModel.getMTipMessage().setValue(viewModel.networkFailMessage)
        }
        override fun onNext(response: ResponseBody) {
            try {
                val jsonObject = viewModel.toJsonObject(response)
                val success = jsonObject.getBoolean("success")
                viewModel.wxBindSuccess.setValue(success)
                viewModel.getMTipMessage().setValue(jsonObject.getString("message"))
            } catch (e: Exception) {
                e.printStackTrace()
                viewModel.wxBindSuccess.setValue(false)
                viewModel.getMTipMessage().setValue(viewModel.networkFailMessage)
            }
        }
    }

    /**
     * The code parameter shadows the code property used for login and goes to bindWechat
     * unchanged.
     */
    fun wxBind(code: String) {
        val observable = apiService.bindWechat(code)
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WxBindObserver({
                Log.e("completed", "completed")
            }, this, this))
    }
}
