package app.common.util

import android.content.Context
import android.net.wifi.IWifiManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.util.Calendar
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class CommonUtilTest {
    /**
     * Robolectric's ShadowWifiManager answers getConnectionInfo() itself, so the MAC is read as WifiManager reads it on a
     * device: from its service mService, here a device's service answering the real MAC.
     */
    @Test
    fun wifiMacReadsEmptyWhileHookedAndRealAfterDisableHook() {
        val app = RuntimeEnvironment.getApplication()
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // mService is private. Reflection swaps in a proxy so getConnectionInfo reaches a service
        // rather than Robolectric's shadow.
        val service = WifiManager::class.java.getDeclaredField("mService").apply { isAccessible = true }
        val info = WifiInfo().apply { setMacAddress("3c:5a:b4:01:02:03") }
        // The proxy answers getConnectionInfo with info and returns null for every other method.
        service.set(wifi, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWifiManager::class.java)) { _, m, _ ->
            if (m.name == "getConnectionInfo") info else null
        })
        // The field is read on every call, so whatever hookWifiManager installs, and disableHook
        // restores, is what gets called.
        val hooked = { service.get(wifi) as IWifiManager }
        val mac = { hooked().getConnectionInfo(app.packageName, null).macAddress }
        WifiMacHook.hookWifiManager(app)
        // While hooked, the MAC reads as an empty string, not null.
        assertEquals("", mac())
        hooked().releaseMulticastLock("lock") // other calls go to the service, void ones too
        WifiMacHook.disableHook()
        assertEquals("3c:5a:b4:01:02:03", mac())
    }

    @Test
    fun datesFormatAsTheScreensShowThem() {
        // One minute before midnight in the default time zone. The expected strings hold only if
        // the formatters use that zone too.
        val t = GregorianCalendar(2025, Calendar.MAY, 29, 23, 59).timeInMillis
        assertEquals("202505", DateFormats.formatYearMonth(t))
        assertEquals("2025-05-29", DateFormats.formatIsoDate(t))
        assertEquals("05月", DateFormats.formatMonth(t))
        assertEquals("05月29日 Thu", DateFormats.formatMonthDayWeek(t)) // Robolectric's default locale: en-US
    }
}
