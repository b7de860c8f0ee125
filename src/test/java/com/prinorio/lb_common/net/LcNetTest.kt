/*
 * Robolectric tests that drive LoginUtil's balance, gold and logout calls and LcNetHelper's
 * request headers against ApiServer, then check what the server recorded and what Hawk stores.
 * setUp gives each test a server holding balance 12.50 and gold 30, signs in through
 * MineTestKit.login and sets LoginUtil.loginMode. The answer helper turns a callback-style call
 * into a blocking one. The event field is shared with the EventBus subscriber, which fills it when
 * a logout is posted.
 */
package com.prinorio.lb_common.net

import apiserver.ApiServer
import app.mine.MineTestKit
import app.mine.MineTestKit.waitFor
import com.orhanobut.hawk.Hawk
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.eventbus.LcEvent
import com.prinorio.lb_common.utils.AesUtil
import com.prinorio.lb_common.utils.LoginUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** LoginUtil and LcNetHelper against the API server stand-in, for a member signed in with LoginNetHelper. */
@RunWith(RobolectricTestRunner::class)
class LcNetTest {
    private lateinit var server: ApiServer
    private var event: LcEvent? = null

    @Before
    fun setUp() {
        server = MineTestKit.server()
        server.setSetting("balance", "12.50")
        server.setSetting("gold", "30")
        MineTestKit.login()
        LoginUtil.loginMode = true
    }

    /**
     * Starts a callback-style lookup and polls with waitFor until the callback has stored a value;
     * a callback that never fires fails the wait instead of returning, so the !! only runs on a
     * value the wait saw as non-null.
     */
    private fun answer(call: ((String) -> Unit) -> Unit): String {
        var value: String? = null
        call { value = it }
        waitFor("the answer") { value != null }
        return value!!
    }

    @Test
    fun balanceAndGoldAreTheServersTheStoredOnesWhenTooFrequentAndZeroOnFailure() {
        assertEquals("12.50", answer(LoginUtil::getBalance))
        assertEquals("30", answer(LoginUtil::getGold))
        // Read without a callback, this matches the 12.50 that the getBalance call just above got
        // from the server.
        assertEquals("12.50", LoginUtil.getAllBalance())
        // Overwrites the stored amounts so the next answers show whether they came from the store
        // or from the server.
        Hawk.put("balance", "11.00")
        Hawk.put("gold", "29")
        // A repeat within seconds: the server answers "操作频繁!", the stored values stand.
        assertEquals("11.00", answer(LoginUtil::getBalance))
        assertEquals("29", answer(LoginUtil::getGold))
        LbCommon.setUserId("") // the server refuses: not signed in
        // With the request refused, the answers become zeros in each value's own form: two
        // decimals for the balance and a plain integer for gold.
        assertEquals("0.00", answer(LoginUtil::getBalance))
        assertEquals("0", answer(LoginUtil::getGold))
    }

    @Subscribe
    fun onEvent(e: LcEvent) {
        event = e
    }

    @Test
    fun logoutClearsTheStoredValuesAndPostsLogout() {
        LoginUtil.userPhone = MineTestKit.PHONE
        // A balance lookup fills LoginUtil.member, so the logout below has a member to clear.
        answer(LoginUtil::getBalance)
        assertNotNull(LoginUtil.member)
        // Registered only around the logout; the finally unregisters even when the wait times out,
        // so this instance does not keep receiving events.
        EventBus.getDefault().register(this)
        try {
            LoginUtil.logout()
            waitFor("the logout event") { event != null }
        } finally {
            EventBus.getDefault().unregister(this)
        }
        assertEquals(LcEvent("logout", ""), event)
        assertNotNull(server.lastHeader("api/login/out", "userid"))
        assertEquals("", LbCommon.getUserId())
        assertEquals("", LoginUtil.userPhone)
        assertNull(LoginUtil.member)
        assertFalse(LoginUtil.loginMode)
        // Each of the three stored amounts is reset to the string "0".
        assertEquals(listOf("0", "0", "0"), listOf("user_all_money", "balance", "gold").map { Hawk.get<String>(it) })
    }

    /** Issue 3: one header per HeaderParams field, AES-encrypted while LbCommon.isEncryption (the app sets it). */
    @Test
    fun requestHeadersAreEncryptedOnlyWithTheSwitchOn() {
        // The plain value of each header that every request carries; the loops below compare each
        // one by name.
        val sent = mapOf(
            "appCode" to "83", "servername" to "member", "version" to "100", "imei" to LbCommon.getImei(),
            "oaid" to "", "ua" to LbCommon.getUa(), "userid" to LbCommon.getUserId(), "appStore" to "baidu"
        )
        assertEquals("30", answer(LoginUtil::getGold)) // the server read the encrypted userid
        // The header name is the assertion message, so a mismatch names the header that differs.
        sent.forEach { (name, value) -> assertEquals(name, AesUtil.encrypt(value), server.lastHeader("api/member/gold", name)) }
        // With the switch off, the next request goes to the money endpoint and must carry the same
        // values unencrypted.
        LbCommon.setEncryption(false)
        assertEquals("12.50", answer(LoginUtil::getBalance))
        sent.forEach { (name, value) -> assertEquals(name, value, server.lastHeader("api/member/money", name)) }
    }
}
