/*
 * Holds process-wide settings and device-identifier lookups for the library in one singleton
 * object. Callers chain the setters, each of which returns the object, then call setContext and
 * finally build. build starts Hawk storage, schedules a user-agent capture and fetches the OAID
 * error list. The identifier getters all read the consent flag that Hawk persists, and they cache
 * results in private fields or Hawk so later calls skip the underlying lookups. getImei layers
 * these sources into a single id, falling back to a random cid when consent is absent.
 */
package com.prinorio.lb_common

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import com.kwad.sdk.utils.be
import com.orhanobut.hawk.Hawk
import com.prinorio.lb_common.net.LcNetHelper
import com.prinorio.lb_common.utils.DeviceIdUtils
import com.prinorio.lb_common.utils.KsPackageUtil
import okhttp3.CertificatePinner
import java.util.UUID

@SuppressLint("StaticFieldLeak")
object LbCommon {

    //证书
    private var _certificatePinner: CertificatePinner? = null
    val certificatePinner
        get() = _certificatePinner
    /**
     * Every setter in this object returns the object itself, so configuration reads as one chain,
     * and each value stays at its default until its setter is called.
     */
    fun setCertificatePinner(cer: CertificatePinner):LbCommon{
        _certificatePinner = cer
        return this
    }

    private var _isEncryption: Boolean = false
    val isEncryption
        get() = _isEncryption
    fun setEncryption(isEncryption: Boolean):LbCommon{
        _isEncryption = isEncryption
        return this
    }

    private var _isShowLog: Boolean = false
    val isShowLog
        get() = _isShowLog
    fun setShowLog(isShowLog: Boolean):LbCommon{
        _isShowLog = isShowLog
        return this
    }

    /**
     * Set only by setContext; build, the WebView in cacheUa and getContext all depend on it being
     * set first.
     */
    private var mContext: Context? = null

    private var _transparentNavBar: Boolean = false
    val isTransparentNavBar
        get() = _transparentNavBar
    fun setTransparentNavBar(transparentNavBar: Boolean):LbCommon{
        _transparentNavBar = transparentNavBar
        return this
    }

    private var _version: Int = 0
    val version
        get() = _version
    fun setVersion(version: Int):LbCommon{
        _version = version
        return this
    }


    private var _baseUrl: String = ""
    val baseUrl
        get() = _baseUrl
    fun setBaseUrl(url: String):LbCommon{
        _baseUrl = url
        return this
    }

    private var _baseUrl2: String = ""
    val baseUrl2
        get() = _baseUrl2
    fun setBaseUrl2(url: String):LbCommon{
        _baseUrl2 = url
        return this
    }

    private var _baseUrl3: String = ""
    val baseUrl3
        get() = _baseUrl3
    fun setBaseUrl3(url: String):LbCommon{
        _baseUrl3 = url
        return this
    }

    private var _baseUrl4: String = ""
    val baseUrl4
        get() = _baseUrl4
    fun setBaseUrl4(url: String):LbCommon{
        _baseUrl4 = url
        return this
    }

    private var _channel: String = ""
    val channel
        get() = _channel
    fun setChannel(c:String):LbCommon{
        _channel = c
        return this
    }

    private var _appCode: String = ""
    val netAppCode
        get() = _appCode
    fun setNetAppCode(appCode:String):LbCommon{
        _appCode = appCode
        return this
    }

    private var _appId: String = ""
    val netAppId
        get() = _appId
    fun setNetAppId(appId:String):LbCommon{
        _appId = appId
        return this
    }

    private var _serviceName = ""
    val netServerName
        get() = _serviceName
    fun setNetServerName(serverName:String):LbCommon{
        _serviceName = serverName
        return this
    }

    /**
     * Unlike the other settings this is a plain public var, so it is assigned directly and cannot
     * be chained.
     */
    var urlEncryptionKey:String = ""

    private var _netTimeOut = 10000L
    val netTimeOut
        get() = _netTimeOut
    fun setNetTimeOut(netTimeOut: Long):LbCommon{
        _netTimeOut = netTimeOut
        return this
    }

    private var _isIgnoreOkHttpProxy = true////true 不使用代理 false 使用代理
    val ignoreOkHttpProxy get() = _isIgnoreOkHttpProxy
    fun setIgnoreOkHttpProxy(isIgnoreOkHttpProxy:Boolean):LbCommon{
        _isIgnoreOkHttpProxy = isIgnoreOkHttpProxy
        return this
    }

    //友盟
    private var _umOaid = ""
    val umOaid get()= _umOaid
    fun setUmOaid(id:String):LbCommon{
        _umOaid = id
        return this
    }

    fun setContext(c: Context):LbCommon{
        mContext = c
        return this
    }

    /**
     * Hawk.init must run first because cacheUa and the error-list callback both read or write
     * Hawk.
     */
    fun build(){
        Hawk.init(mContext).build()
        cacheUa()
        initHwOaidErrorList()
    }


    private fun cacheUa(){
        try{
            // Handler() binds to the calling thread's Looper, so build or setAllowDevice must run
            // on a thread that has one, normally the main thread; the catch absorbs the failure
            // otherwise.
            Handler().postDelayed({
                // The WebView is created only with consent and only while no user agent is stored;
                // when consent is granted later, setAllowDevice schedules this again.
                if(isAllowDevice() && TextUtils.isEmpty(getUa())) {
                    val view = WebView(mContext)
                    // A throwaway WebView supplies the default user agent, which is persisted
                    // under "ua" before the view is destroyed.
                    Hawk.put("ua", view.settings.userAgentString)
                    view.destroy()
                }
            }, 100L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化 oaid 错误列表，服务端以 # 分隔
     */
    private fun initHwOaidErrorList(){
        LcNetHelper.getCommonDictionary("hw_oaid_error_list") {
            // An empty response keeps whatever list was stored before; a value such as "a#b#a" is
            // stored as ["a", "b"].
            if (!TextUtils.isEmpty(it)){
                Hawk.put("hw_oaid_error_list",it.split("#").distinct())
            }
        }
    }

    /**
     * Returns "" without consent; otherwise the first non-empty result is kept in memory, and the
     * lookup is retried on each call while it stays empty.
     */
    fun getAndroidId():String{
        if (!isAllowDevice()) return ""

        if (androidId.isEmpty()) {
            androidId = DeviceIdUtils.getAndroidId(getContext())
        }
        return androidId
    }
    private var androidId = ""


    fun setUserId(id: String): LbCommon {
        Hawk.put("lb_common_user_id", id)
        return this
    }

    fun getUserId(): String {
        return Hawk.get("lb_common_user_id", "")
    }

    fun getContext(): Context {
        return mContext!!
    }

    private var kOaid = ""
    private var kImei = ""
    private var kBootId = ""
    private var cid = ""


    /**
     * Looks in three tiers: memory, then Hawk, then a new "cid" prefix plus 32 hex digits from a
     * dash-stripped UUID. The result is persisted, so it stays stable across restarts and needs no
     * consent.
     */
    fun getCid():String{
        if (cid.length > 0) return cid
        cid = Hawk.get("lb_commmon_cid","")
        if (cid.length > 0) return cid
        cid = "cid" + UUID.randomUUID().toString().replace("-", "")
        Hawk.put("lb_commmon_cid",cid)
        return cid
    }



    /**
     * 取两个 baseUrl 域名的第一段，以 # 连接
     */
    fun getHostHead(): String {
        var host: String = ""
        if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(baseUrl2)) {
            val one = baseUrl.substring(baseUrl.indexOf("://") + 3, baseUrl.length - 1).split(".")
            val two = baseUrl2.substring(baseUrl2.indexOf("://") + 3, baseUrl2.length - 1).split(".")
            host = "${one[0]}#${two[0]}"
        }
        return host
    }

    /**
     * 设置是否允许获取设备信息，允许时缓存 ua
     */
    fun setAllowDevice(allow: Boolean) {
        // The flag persists in Hawk, so consent survives restarts and gates every identifier
        // getter that calls isAllowDevice.
        Hawk.put("is_allow_device", allow)
        if(allow) {
            cacheUa()
        }
    }

    fun isAllowDevice(): Boolean {
        return Hawk.get("is_allow_device", false)
    }

    fun getUa(): String {
        var ua: String = ""
        // Any exception from Hawk.get leaves ua as the empty string instead of propagating.
        try {
            ua = Hawk.get("ua", "")
        } catch (e: Exception) {

        }
        return ua
    }

    fun getKImei(): String {
        if (!isAllowDevice()) return ""

        // Fetched only while still empty and only when KsPackageUtil.isContainsKs() is true; a
        // failure is logged and "" is returned, so the next call tries again.
        if (kImei.length == 0 && KsPackageUtil.isContainsKs()) {
            try {
                kImei = be.dD(getContext())
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("ctry_error", "msg -> ${e.message}")
            }
        }
        return kImei
    }

    fun getKOaid(): String {
        if (!isAllowDevice()) return ""

        if (kOaid.length == 0) {
            // An OAID already persisted under "ks_sdk_oaid" wins when it is non-empty and not on
            // the error list, and it is then cached in memory.
            var oaid = Hawk.get("ks_sdk_oaid","")
            if (!TextUtils.isEmpty(oaid) && !getHwOaidErrorList().contains(oaid)){
                kOaid = oaid
                return oaid
            }
            if (KsPackageUtil.isContainsKs()) {
                try {
                    oaid = be.getOaid()
                    showLog("koaid get => $oaid")
                    if (getHwOaidErrorList().contains(oaid)){
                        return oaid
                    }

                    // Only an OAID that passed the error-list check is cached in memory and in
                    // Hawk.
                    kOaid = oaid
                    Hawk.put("ks_sdk_oaid",kOaid)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("ctry_error", "msg -> ${e.message}")
                }
            }
        }
        return kOaid
    }

    fun getKBootId(): String {
        // Follows the same lazy pattern as getKImei, retrying on each call while the value stays
        // empty.
        if (kBootId.length == 0 && KsPackageUtil.isContainsKs()) {
            try {
                kBootId = be.getDeviceId()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("ctry_error", "msg -> ${e.message}")
            }
        }
        return kBootId
    }
    fun getHwOaidErrorList():MutableList<String>{
        // Defaults to an empty list until build's fetch has stored one, so before that nothing is
        // excluded.
        return Hawk.get("hw_oaid_error_list", arrayListOf<String>())
    }
    fun getImei(): String {
        // Without consent this returns the random cid instead of "", so callers always get an id
        // once storage works.
        if (!isAllowDevice()) return getCid()

        // On Android Q and above, getKOaid is preferred unless listed, then umOaid if non-empty
        // and not listed. Below Q, a non-empty getKImei wins. Anything else falls through to the
        // stored device id below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (getKOaid().isNotEmpty()){
                if (!getHwOaidErrorList().contains(getKOaid())){
                    return getKOaid()
                }
                if (umOaid.isNotEmpty() && !getHwOaidErrorList().contains(umOaid))
                    return umOaid
            }else{
                if (umOaid.isNotEmpty() && !getHwOaidErrorList().contains(umOaid))
                    return umOaid
            }

        } else {
            if (getKImei().isNotEmpty())
                return getKImei()
        }
        var imei = ""
        // The first call tries getIMIEStatus, then getDeviceId, and stores the result even when it
        // is empty, so an empty result is recomputed on the next call.
        if (TextUtils.isEmpty(Hawk.get("common_imei", ""))) {
            imei = DeviceIdUtils.getIMIEStatus(getContext())

            if (TextUtils.isEmpty(imei)) {
                imei = DeviceIdUtils.getDeviceId(getContext())
            }
            Hawk.put("common_imei", imei)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Once an id is stored, Android Q and above prefer a non-empty "le_sdk_oaid" value
                // from Hawk, which nothing in this object writes.
                var leSdkOaid = Hawk.get("le_sdk_oaid", "")
                if (!TextUtils.isEmpty(leSdkOaid))
                    return leSdkOaid
            }

            imei = Hawk.get("common_imei", "")
        }
        return imei
    }


    /**
     * 友盟id
     */
    fun getUmId(): String {
        return DeviceIdUtils.getUmId(getContext())
    }
    fun getOaid(): String {
        if (!isAllowDevice()) return ""
        var oaid = DeviceIdUtils.getOaid()

        // Falls back to umOaid, which may itself be "" if setUmOaid was never called.
        if (TextUtils.isEmpty(oaid))
            return umOaid

        return oaid
    }

    fun showLog(msg: String) {
        // Logs only when setShowLog(true) was applied, and it uses the error level so messages
        // show under the default log filters.
        if (!TextUtils.isEmpty(msg) && isShowLog) {
            Log.e("lb_common_log", msg)
        }
    }
}
