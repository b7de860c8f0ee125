/*
 * Replaces the WifiManager's internal service object with a dynamic proxy so that
 * getConnectionInfo returns a WifiInfo whose MAC field is blanked, while every other call goes on
 * to the real service. hookWifiManager installs the proxy, and MacAddressHandler decides per call
 * whether to answer or forward. The fake WifiInfo is built once and cached in shared object state.
 * disableHook makes all calls forward again but leaves the proxy in place.
 */
package app.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

object WifiMacHook {

    /**
     * 是否启用hook
     * */
    private var hookEnabled = true

    /**
     * Built on the first intercepted call and then reused; it is never cleared, so enabling the
     * hook again reuses the same instance.
     */
    private var wifiInfo : WifiInfo? = null

    @SuppressLint("PrivateApi", "WifiManagerPotentialLeak")
    fun hookWifiManager(context : Context) {
        try {
            // Setting the flag here turns interception back on after an earlier disableHook.
            hookEnabled = true
            val iWifiManagerClass = Class.forName("android.net.wifi.IWifiManager")
            val wifiManagerClass = WifiManager::class.java
            val field = wifiManagerClass.getDeclaredField("mService")
            field.isAccessible = true
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // The real service is read before the field is overwritten so the handler can still
            // forward to it. If any reflective step throws, the catch prints the error and the
            // manager is left unchanged.
            val wifiService = field.get(wifiManager)
            field[wifiManager] = Proxy.newProxyInstance(iWifiManagerClass.classLoader,
                arrayOf(iWifiManagerClass), MacAddressHandler("getConnectionInfo", wifiService))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class MacAddressHandler(private val methodName : String , private val target: Any?) : InvocationHandler{

        override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? {
            var info: WifiInfo? = null
            // Only the method name is compared, so every overload named getConnectionInfo is
            // intercepted whatever its arguments.
            return if(hookEnabled && methodName == method.name) {
                if(wifiInfo != null) {
                    wifiInfo !!
                }else{
                    try {
                        // Uses WifiInfo's no-argument constructor through reflection; if the
                        // constructor or field is not reachable, info stays null.
                        info = WifiInfo::class.java.newInstance()
                        val mMacAddress = WifiInfo::class.java.getDeclaredField("mMacAddress")
                        mMacAddress.setAccessible(true)
                        mMacAddress[info!!] = ""
                        wifiInfo = info
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // If reflection failed, the call goes to the real service
                    info ?: method.invoke(target, *(args?: arrayOfNulls<Any?>(0)))
                }
            }else{
                // Proxy passes null args for methods without parameters
                method.invoke(target, *(args?: arrayOfNulls<Any?>(0)))
            }
        }

    }

    /**
     * 关闭hook
     * */
    fun disableHook() {
        // Only the flag changes; mService still holds the proxy, which now forwards every call.
        hookEnabled = false
    }



}
