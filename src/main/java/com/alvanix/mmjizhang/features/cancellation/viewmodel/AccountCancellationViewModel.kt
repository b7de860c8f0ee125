package com.alvanix.mmjizhang.features.cancellation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.cancel.bean.UserCancelCheckConditionBean
import com.alvanix.mmjizhang.net.NetworkErrorMessage
import com.prinorio.lb_common.base.BaseViewMode
import com.prinorio.lb_common.net.RetrofitFactory
import com.prinorio.lb_common.utils.GsonUtil
import com.prinorio.lb_common.utils.runRxLambda
import io.reactivex.Observable
import net.evdebex.LogoutApi
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Account cancellation for its four screens: apply, phone code, reason, then withdraw or confirm.
 * 账号注销：申请、验证手机、填写原因，之后撤回或确认注销。
 */
class AccountCancellationViewModel : BaseViewMode() {
    /**
     * The API is built on the first request, not when the view model is created.
     */
    private val api: LogoutApi by lazy {
        RetrofitFactory.getInstance().create(LogoutApi::class.java)
    }

    private val cancelStatus = MutableLiveData<Boolean>()

    private val items = MutableLiveData<MutableList<UserCancelCheckConditionBean>?>()

    // Emits when the account may be cancelled. 可以注销时发出。
    fun cancelStatus(): LiveData<Boolean> = cancelStatus

    // The conditions the server says fail. 服务端返回的未通过条件。
    fun items(): LiveData<MutableList<UserCancelCheckConditionBean>?> = items

    fun applyCancel(reason: String) {
        // Shown before the call and hidden in the callback, which runs on both the success and the
        // failure path.
        mProgressMessage.value = "show"
        request(api.applyLogout(reason)) { ok, json, msg ->
            mProgressMessage.value = "hide"
            if (!ok) {
                mTipMessage.value = msg
                return@request
            }
            // json is non-null here, because only the success path can pass ok as true; a missing
            // data field becomes "[]", an empty list.
            val list = GsonUtil.formatList<UserCancelCheckConditionBean>(json!!.optString("data", "[]")).toMutableList()
            // An empty list means no condition blocks cancellation, so cancelStatus fires instead
            // of items.
            if (list.isEmpty()) cancelStatus.value = true else items.value = list
        }
    }

    fun sendCode(cb: (Boolean, String) -> Unit) = request(api.requestValidCode()) { ok, _, msg -> cb(ok, msg) }

    fun verifyCode(code: String, cb: (Boolean, Any?, String) -> Unit) =
        request(api.validateLogoutCode(code)) { ok, json, msg -> cb(ok, json?.opt("data"), msg) }

    // The callback gets the id of the cancellation record. 回调带注销记录的 id。
    fun submitCancelReason(reason: String, cb: (Boolean, String, Int) -> Unit) =
        request(api.submitLogout(reason, "", "")) { ok, json, msg -> cb(ok, msg, json?.optJSONObject("data")?.optInt("id") ?: 0) }

    fun getBack(id: Int, cb: (Boolean, String) -> Unit) = request(api.cancelLogout(id)) { ok, _, msg -> cb(ok, msg) }

    fun cancelAccount(id: Int, cb: (Boolean, String) -> Unit) = request(api.confirmLogout(id)) { ok, _, msg -> cb(ok, msg) }

    fun wxLogin(id: Int, code: String, cb: (Boolean, String) -> Unit) =
        request(api.validateWechat(code, id)) { ok, _, msg -> cb(ok, msg) }

    /**
     * Answers on the main thread with success, the body and its message; a failed request gives the network failure text.
     * 在主线程回调：是否成功、响应体、提示文字；请求失败时为网络失败提示。
     */
    private fun request(call: Observable<ResponseBody>, cb: (Boolean, JSONObject?, String) -> Unit) =
        runRxLambda(call, { body ->
            val json = toJsonObject(body)
            cb(isSuccess(json), json, getMessage(json))
        }, {
            // The failure path passes null json, so every callback that reads json must allow for
            // null.
            cb(false, null, NetworkErrorMessage())
        })
}
