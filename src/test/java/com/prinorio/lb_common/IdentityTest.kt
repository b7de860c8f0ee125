package com.prinorio.lb_common

import android.provider.Settings
import apiserver.ApiServer
import app.mine.MineTestKit.waitFor
import com.orhanobut.hawk.Hawk
import com.prinorio.lb_common.utils.DeviceIdUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** LbCommon's device identity on Android Q and later, where the ad SDK is absent and Umeng's stand-in has no OAID. */
@RunWith(RobolectricTestRunner::class)
class IdentityTest {
    /**
     * One of the values on the server's OAID error list, as checked below.
     */
    private val listed = "00000000-0000-0000-0000-000000000000"

    /** A new launch: the values kept in memory go, what Hawk stores stays. */
    @Before
    @After
    fun newLaunch() {
        // LbCommon's in-memory fields are emptied by reflection; Hawk's stored values stay, as
        // after a restart.
        for (name in listOf("cid", "kOaid", "androidId")) {
            LbCommon::class.java.getDeclaredField(name).apply { isAccessible = true }.set(LbCommon, "")
        }
        DeviceIdUtils.androidId = ""
        LbCommon.setUmOaid("")
    }

    @Test
    fun withoutConsentTheIdIsTheCidKeptAcrossLaunches() {
        LbCommon.setUmOaid("um-oaid")
        val cid = LbCommon.getImei()
        // "cid" and 32 lowercase hex digits; without consent no OAID or android id is read, even
        // though an OAID was set.
        assertTrue(cid, cid.matches(Regex("cid[0-9a-f]{32}")))
        assertEquals("", LbCommon.getOaid())
        assertEquals("", LbCommon.getAndroidId())
        newLaunch()
        // After the memory is emptied, the same cid comes back from Hawk.
        assertEquals(cid, LbCommon.getImei())
    }

    @Test
    fun withConsentTheDeviceIdIsReadAndCached() {
        // DeviceIdUtils reads android_id from Settings.System, which a device answers from Settings.Secure; Robolectric does not.
        Settings.System.putString(LbCommon.getContext().contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        LbCommon.setAllowDevice(true)
        assertEquals("9774d56d682e549c", LbCommon.getAndroidId())
        // No IMEI or OAID to read: the device id falls back to the cid, and is stored.
        val id = LbCommon.getImei()
        assertEquals(LbCommon.getCid(), id)
        // The fallback is stored under "common_imei".
        assertEquals(id, Hawk.get("common_imei"))
        Hawk.put("le_sdk_oaid", "msa-oaid") // stored later by the MSA lookup
        // Preference order: a stored MSA OAID replaces the cid, and a set OAID replaces that.
        assertEquals("msa-oaid", LbCommon.getImei())
        LbCommon.setUmOaid("um-oaid")
        assertEquals("um-oaid", LbCommon.getImei())
        assertEquals("um-oaid", LbCommon.getOaid())
    }

    @Test
    fun anOaidOnTheServersErrorListIsPassedOverAndNotCached() {
        ApiServer.start().reset()
        Hawk.delete("hw_oaid_error_list")
        LbCommon.build()
        // build() fetches the error list from the server in the background.
        waitFor("the OAID error list") { LbCommon.getHwOaidErrorList().isNotEmpty() }
        assertEquals(listOf(listed, "0".repeat(32)), LbCommon.getHwOaidErrorList())
        LbCommon.setAllowDevice(true)
        Hawk.put("ks_sdk_oaid", listed)
        LbCommon.setUmOaid(listed)
        // A listed OAID is passed over, so getKOaid stays empty.
        assertEquals("", LbCommon.getKOaid())
        // With every OAID listed, the id falls back to the cid.
        assertEquals(LbCommon.getCid(), LbCommon.getImei())
        Hawk.put("ks_sdk_oaid", "ks-oaid")
        assertEquals("ks-oaid", LbCommon.getImei())
        Hawk.delete("ks_sdk_oaid")
        // The good value was cached when it was read, so it outlives the deleted Hawk key.
        assertEquals("ks-oaid", LbCommon.getKOaid())
    }
}
