/*
 * Drives the welcome screen's start-up. prepare fires three independent requests: an init call
 * that reports a root flag and returns either a cancellation record or an app mode, a
 * bill-category fetch cached in Hawk, and a member refresh. goOn decides where to go next and
 * waits for two answers: the start-up status from checkStartup and, once goToMain has been called,
 * the end of the init request. Whichever arrives last calls goOn, which reports exactly once,
 * through either cancelStateLiveData or privacyLiveData.
 */
package com.alvanix.mmjizhang.features.welcome.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.common.util.AppStartupHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ledger.app.core.data.bill.model.LedgerType
import app.api.system.SystemApi
import okhttp3.ResponseBody
import android.util.Log
import com.alvanix.mmjizhang.features.login.api.LoginNetHelper
import com.orhanobut.hawk.Hawk
import com.prinorio.lb_common.base.BaseViewMode
import com.prinorio.lb_common.bean.BaseNetResponse
import com.prinorio.lb_common.net.RetrofitFactory
import com.prinorio.lb_common.utils.AndroidUtils
import com.prinorio.lb_common.utils.GsonUtil
import com.prinorio.lb_common.utils.TypeFactory
import org.json.JSONObject

class WelcomeViewModel: BaseViewMode() {

    /**
     * Both are built lazily from different factory instances but use the same SystemApi interface:
     * initApp goes through systemApi and getBillCategories through ledgerApi.
     */
    val systemApi: SystemApi by lazy {
        RetrofitFactory.getInstance().create(SystemApi::class.java)
    }
    val ledgerApi: SystemApi by lazy {
        RetrofitFactory.getInstance4().create(SystemApi::class.java)
    }
    /**
     * Set to true only when the init reply succeeds, has no record and its appMode is "Beta". A
     * failed reply, a parse error or a network error sets it to false, while a reply that has a
     * record leaves it unset.
     */
    private val betaMode = MutableLiveData<Boolean>()

    /**
     * Filled from the init reply's record object; cancelInfo reads recordId as 0 while it is
     * unset.
     */
    private val recordId = MutableLiveData<Int>()
    private val recordStatus = MutableLiveData<Int>()

    // For WelcomeActivity: the status of a member's cancellation record (0 in review, 2 reviewed),
    // or the start-up check's status once the main screen may open.
    val cancelStateLiveData = MutableLiveData<Int>()
    val privacyLiveData = MutableLiveData<Int>()
    val cancelInfo: CancelInfo
        get() = CancelInfo(recordId.value ?: 0)

    class CancelInfo(val id: Int)

    /**
     * Gate state for goOn: whether to wait for init, whether init has ended, and the start-up
     * status still to be delivered.
     */
    private var waitForRecord = false
    private var initAnswered = false
    private var startupStatus: Int? = null

    // Reports the start to the server, caches the ledger categories and refreshes the member.
    fun prepare() {
        appInit()
        getLedgerType()
        loadUserInfo()
    }

    // A logged-in member goes on only once the init answer says whether a cancellation record is open.
    fun goToMain() {
        // This only matters if it runs before the start-up status reaches goOn, because goOn
        // clears the status after its first delivery.
        waitForRecord = true
    }

    // After consent: device permission and SDK start-up, then on to the next screen.
    fun checkStartup(context: Context) {
        AppStartupHelper.requestPermissionsWithDialog(context) {
            // If the gate is not ready, the status is kept here until appInit's onComplete or
            // onError calls goOn again.
            startupStatus = it
            goOn()
        }
    }

    private fun goOn() {
        val status = startupStatus ?: return
        // For example, with waitForRecord true, startup status 1 arrives first and is held; init
        // then completes with record status 2, so cancelStateLiveData receives 2.
        if (waitForRecord && !initAnswered) return
        startupStatus = null // once: a later init answer must not open the next screen again
        val state = recordStatus.value
        // Only review states 0 and 2 go to cancelStateLiveData; any other status, or no record at
        // all, sends the start-up status to privacyLiveData.
        if (waitForRecord && (state == 0 || state == 2)) cancelStateLiveData.value = state
        else privacyLiveData.value = status
    }

    fun appInit() {
        var isRoot = 0
        // Either root check sets the flag to 1, which is passed as the first argument of initApp.
        if (AndroidUtils.isRoot() || AndroidUtils.isRootSystem()) {
            isRoot = 1
        }
        systemApi.initApp(isRoot, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<Any> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: Any) {
                    try {
                        val jsonObject = toJsonObject(t as ResponseBody)
                        if (isSuccess(jsonObject)) {
                            val data = JSONObject(jsonObject.getString("data"))
                            // Without a record, appMode must be present: a missing key throws into
                            // the catch, which sets betaMode to false.
                            if (data.has("record")) {
                                val record = JSONObject(data.getString("record"))
                                if (record.has("id")) {
                                    recordId.value = record.getInt("id")
                                }
                                if (record.has("status")) {
                                    recordStatus.value = record.getInt("status")
                                }
                            } else {
                                val mode = data.getString("appMode")
                                Hawk.put("mode", mode)
                                betaMode.value = mode == "Beta"
                            }
                        } else {
                            betaMode.value = false
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        betaMode.value = false
                    }
                }
                // A failed init still opens the gate, so the member goes on through
                // privacyLiveData unless a record status was already set.
                override fun onError(e: Throwable) {
                    betaMode.value = false
                    initAnswered = true
                    goOn()
                }

                // Marking the answer here rather than in onNext means goOn runs only after the
                // record values have been stored.
                override fun onComplete() {
                    Log.e("completed", "completed")
                    initAnswered = true
                    goOn()
                }
            })
    }

    fun getBetaMode(): MutableLiveData<Boolean> {
        return betaMode
    }

    fun getRecordId(): MutableLiveData<Int> {
        return recordId
    }

    fun getRecordStatus(): MutableLiveData<Int> {
        return recordStatus
    }

    fun getLedgerType() {
        ledgerApi.getBillCategories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<BaseNetResponse<*>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseNetResponse<*>) {
                    try {
                        // Key "0" holds expense categories and key "1" income categories; each one
                        // is converted to JSON and parsed into a LedgerType list. A missing key or
                        // any exception leaves the earlier Hawk cache as it was.
                        if (t.isSuccess) {
                            val data = t.getData()
                            val dataJson = GsonUtil.gson.toJson(data)
                            val dataJsonObject = JSONObject(dataJson)
                            if (dataJsonObject.has("0")) {
                                val expendType: String = dataJsonObject.getString("0")
                                val expendTypeData: List<LedgerType>  =  GsonUtil.gson.fromJson(expendType, TypeFactory.`$List`(
                                    LedgerType::class.java))
                                Hawk.put("expend_type_data", expendTypeData);
                            }
                            if (dataJsonObject.has("1")) {
                                val incomeType: String = dataJsonObject.getString("1")
                                var incomeTypeData: List<LedgerType>  =  GsonUtil.gson.fromJson(incomeType, TypeFactory.`$List`(
                                    LedgerType::class.java))
                                Hawk.put("income_type_data", incomeTypeData);

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Network failures are ignored, so the cached categories stay as they were.
                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                    Log.e("completed", "completed")
                }
            })
    }

    fun loadUserInfo() {
        // The result of the request is not used here.
        LoginNetHelper.getUserinfo { isSuccess, msg, userInfo ->

            }
    }

}
