/*
 * Sends account requests to the server through one Retrofit service and turns each reply into a
 * plain callback. Every public method subscribes on the IO scheduler and observes on the Android
 * main thread, so all status lambdas run on the main thread. Each nested Observer either parses a
 * raw ResponseBody into JSON or casts the reply to BaseNetResponse. Any parse error or transport
 * error becomes false plus the shared networkFailMessage. After a successful login, WeChat login
 * or member fetch, the member is written to LoginSession and LbCommon before the caller's callback
 * runs.
 */
package com.alvanix.mmjizhang.features.login.api

import android.util.Log
import app.api.login.LoginApi
import app.member.profile.NewMember
import app.login.session.LoginSession
import app.update.network.BaseNetHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.bean.BaseNetResponse
import com.prinorio.lb_common.net.RetrofitFactory
import com.prinorio.lb_common.utils.GsonUtil
import com.prinorio.lb_common.utils.ToastUtils
import com.zzlzd.lizhidian.R
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

object LoginNetHelper : BaseNetHelper() {
    /**
     * Created once, when the object is first used. Property initializers run before the init block
     * below, so this service exists before the second one is made.
     */
    private val api = RetrofitFactory.getInstance().create(LoginApi::class.java)

    init {
        // A service is also created on the fourth Retrofit instance; the result is not kept
        RetrofitFactory.getInstance4().create(LoginApi::class.java)
    }

    fun logout() {
        // The reply is only type-checked and errors are dropped by LogoutSubscriber, and nothing
        // in this method changes LoginSession.
        api.logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                LogoutSubscriber(
                    completeAction = {
                        Log.e("completed", "completed")
                    },
                )
            )
    }


    /**
     * [status] receives (isSuccess, message)
     */
    fun getCode(phone: String, status: (Boolean, String) -> Unit) {
        // The same lambda is given as both failure and result callback, and both paths pass false
        // when something goes wrong. The caller can tell a transport failure from a server
        // rejection only by the message text.
        api.validateRegisterPhone(phone = phone).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                CodeSubscriber(
                    completeAction = { Log.e("completed", "completed") },
                    failureAction = status,
                    resultAction = status
                )
            )
    }

    /**
     * [status] receives (isSuccess, message, member); member is null on failure
     */
    fun getUserinfo(status: (Boolean, String, NewMember?) -> Unit) {
        // On success the member is cached in LoginSession before status is called, so status can
        // read the session right away.
        api.getMemberInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserInfoSubscriber({
                Log.e("completed", "completed")
            }, status, status))
    }

    /**
     * [status] receives (isSuccess, message)
     */
    fun login(phone: String, pwd: String, status: (Boolean, String) -> Unit) {
        // Credentials are passed on as given; no check for empty phone or pwd happens here, and
        // the outcome comes from the server's reply.
        api.loginWithPassword(phone, pwd)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LoginSubscriber({ Log.e("completed", "completed") }, status, status))
    }

    /**
     * [status] receives (isSuccess, message)
     */
    fun register(phone: String, pass: String, status: (Boolean, String) -> Unit) {
        // Uses the same callback wiring as getCode: the server verdict and a transport failure
        // both reach status.
        api.registerWithPassword(phone, pass).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                RegSubscriber(
                    completeAction = {
                        Log.e("completed", "completed")
                    },
                    failureAction = status,
                    resultAction = status,
                )
            )
    }

    fun sendWxAuthRequest() {
        // A new IWXAPI is created and registered on every call; nothing is kept between calls.
        val wxApi: IWXAPI = WXAPIFactory.createWXAPI(LbCommon.getContext(), "", true)
        wxApi.registerApp("")

        // Without the WeChat app installed, no request is sent and only a toast is shown, so no
        // callback of this object fires.
        if (wxApi.isWXAppInstalled) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo"
            // The answer to this request is not handled in this object; wxLogin is the step that
            // sends a code to the server.
            wxApi.sendReq(req)
        } else {
            ToastUtils.showToast(LbCommon.getContext().getString(R.string.wx_un_install))
        }
    }

    /**
     * [status] receives (isSuccess, message)
     */
    fun wxLogin(code: String, status: (Boolean, String) -> Unit) {
        // Unlike the other JSON-based requests, success here is read from the raw "success" field
        // in WxLoginSubscriber rather than through isSuccess.
        api.loginWithWechat(code = code).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                WxLoginSubscriber(
                    {
                        Log.e("completed", "completed")
                    },
                    failureAction = status,
                    resultAction = status
                )
            )
    }


    /**
     * [resultAction] receives (isSuccess, message)
     */
    class CodeSubscriber(
        private val completeAction: () -> Unit,
        private val failureAction: (Boolean, String) -> Unit,
        private val resultAction: (Boolean, String) -> Unit,
    ) : Observer<Any?> {
        override fun onNext(o: Any?) {
            try {
                // The cast requires the API to emit a ResponseBody. Any other type throws, is
                // caught, and is reported as a network failure rather than as a server message.
                val json = LoginNetHelper.toJsonObject(o as ResponseBody)
                val isSuccess = LoginNetHelper.isSuccess(json)
                // The server message is passed through on both outcomes. For example, a reply
                // judged unsuccessful with message "x" gives resultAction(false, "x").
                resultAction(isSuccess, json.getString("message"))
            } catch (e: Exception) {
                e.printStackTrace()
                failureAction(false, LoginNetHelper.networkFailMessage)
            }
        }

        /**
         * RxJava calls onComplete only after a normal finish and never after onError, so the
         * completion log never follows a failure.
         */
        override fun onComplete() {
            completeAction()
        }

        /**
         * The error detail is not logged here; the caller sees only false with the shared message.
         */
        override fun onError(e: Throwable) {
            failureAction(false, LoginNetHelper.networkFailMessage)
        }

        /**
         * The Disposable is not stored, so nothing in this object can cancel the request once
         * subscribed.
         */
        override fun onSubscribe(d: Disposable) {
        }
    }

    class RegSubscriber(
        private val completeAction: () -> Unit,
        private val failureAction: (Boolean, String) -> Unit,
        private val resultAction: (Boolean, String) -> Unit,
    ) : Observer<Any?> {
        override fun onNext(o: Any?) {
            try {
                val json = LoginNetHelper.toJsonObject(o as ResponseBody)
                // Both branches pass the server message; the branch only decides the boolean,
                // which equals what isSuccess returned.
                if (LoginNetHelper.isSuccess(json)) {
                    resultAction(true, json.getString("message"))
                } else {
                    resultAction(false, json.getString("message"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                failureAction(false, LoginNetHelper.networkFailMessage)
            }
        }

        override fun onComplete() {
            completeAction()
        }

        override fun onError(e: Throwable) {
            failureAction(false, LoginNetHelper.networkFailMessage)
        }

        override fun onSubscribe(d: Disposable) {
        }
    }

    class UserInfoSubscriber(
        private val completeAction: () -> Unit,
        private val failureAction: (Boolean, String, NewMember?) -> Unit,
        private val resultAction: (Boolean, String, NewMember?) -> Unit,
    ) : Observer<Any?> {
        override fun onNext(o: Any?) {
            try {
                // This is a smart cast: after this line o is typed as BaseNetResponse, and a reply
                // of another type throws into the catch.
                o as BaseNetResponse<*>
                if (o.isSuccess) {
                    // If data is null or not a NewMember, the cast throws before LoginSession is
                    // touched. The failure path therefore leaves the session as it was.
                    val member = o.data as NewMember
                    LoginSession.setCachedMember(member)
                    LoginSession.setLoggedIn(true)
                    LbCommon.setUserId(member.memberId)
                    resultAction(true, "", member)
                } else {
                    // A server-side refusal keeps the server message and passes a null member.
                    resultAction(false, o.message, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                failureAction(false, LoginNetHelper.networkFailMessage, null)
            }
        }

        override fun onError(e: Throwable) {
            failureAction(false, LoginNetHelper.networkFailMessage, null)
        }

        override fun onComplete() {
            completeAction()
        }

        override fun onSubscribe(d: Disposable) {
        }
    }

    class LoginSubscriber(
        private val completeAction: () -> Unit,
        private val failureAction: (Boolean, String) -> Unit,
        private val resultAction: (Boolean, String) -> Unit,
    ) : Observer<Any?> {
        override fun onNext(o: Any?) {
            try {
                o as BaseNetResponse<*>
                if (o.isSuccess) {
                    // If data is not a NewMember, the cast throws before any session state is
                    // written. A failed cast therefore never leaves a half-set login.
                    LoginSession.setCachedMember(o.data as NewMember)
                    LoginSession.setLoggedIn(true)
                    LbCommon.setUserId((o.data as NewMember).memberId)
                    // Unlike UserInfoSubscriber, the server message is passed even on success. No
                    // member is handed to the caller; it reaches the caller only through
                    // LoginSession.
                    resultAction(true, o.message)
                } else {
                    resultAction(false, o.message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                failureAction(false, LoginNetHelper.networkFailMessage)
            }
        }

        override fun onError(e: Throwable) {
            failureAction(false, LoginNetHelper.networkFailMessage)
        }

        override fun onComplete() {
            completeAction()
        }

        override fun onSubscribe(d: Disposable) {
        }
    }

    class LogoutSubscriber(
        private val completeAction: () -> Unit,
    ) : Observer<Any?> {
        override fun onNext(o: Any?) {
            try {
                // Only the type of the reply is checked; its content, including a server-side
                // failure, is ignored.
                o as BaseNetResponse<*>
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Errors are swallowed with no callback, so the caller never learns that a logout failed.
         */
        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
            // completeAction is the only hook, and it runs only after a normal finish.
            completeAction()
        }

        override fun onSubscribe(d: Disposable) {
        }
    }

    /**
     * [resultAction] receives (isSuccess, message)
     */
    class WxLoginSubscriber(
        private val completeAction: () -> Unit,
        private val failureAction: (Boolean, String) -> Unit,
        private val resultAction: (Boolean, String) -> Unit,
    ) : Observer<Any?> {
        override fun onNext(o: Any?) {
            try {
                val json = LoginNetHelper.toJsonObject(o as ResponseBody)
                // The "success" field decides the outcome directly. A reply with success false and
                // message "x" skips member parsing, leaves LoginSession untouched, and calls
                // resultAction(false, "x").
                val isSuccess = json.getBoolean("success")
                val message = json.getString("message")
                if (isSuccess) {
                    val dataStr = json.getString("data")
                    // Runs only when "success" is true. The "data" field is parsed into NewMember by
                    // Gson, so a missing or malformed "data" falls into the catch and is reported
                    // as a network failure.
                    val member = GsonUtil.gson.fromJson<NewMember>(dataStr, NewMember::class.java)
                    // The order matches LoginSubscriber: the session cache, the logged-in flag and
                    // the user id are all set before resultAction, so the caller sees a ready
                    // session.
                    LoginSession.setCachedMember(member)
                    LoginSession.setLoggedIn(true)
                    LbCommon.setUserId(member.memberId)
                }
                resultAction(isSuccess, message)
            } catch (e: Exception) {
                e.printStackTrace()
                failureAction(false, LoginNetHelper.networkFailMessage)
            }
        }

        override fun onError(e: Throwable) {
            // Transport errors and parse errors reach the caller in the same form, false with
            // networkFailMessage.
            failureAction(false, LoginNetHelper.networkFailMessage)
        }

        override fun onComplete() {
            completeAction()
        }

        override fun onSubscribe(d: Disposable) {
        }
    }
}
