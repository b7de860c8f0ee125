/*
 * Keeps login state in Hawk storage (phone, member, login-mode flag and cached money values) and
 * gates balance lookups on that flag. getBalance and getGold call LcNetHelper only when loginMode
 * is true and report "0" otherwise. logout clears the stored fields in LcNetHelper's callback and
 * then posts a "logout" LcEvent.
 */
package com.prinorio.lb_common.utils

import com.orhanobut.hawk.Hawk
import com.prinorio.lb_common.LbCommon
import app.member.profile.NewMember
import com.prinorio.lb_common.eventbus.LcEvent
import com.prinorio.lb_common.net.LcNetHelper
import org.greenrobot.eventbus.EventBus

object LoginUtil {

    const val USER_ID:String = "user_id"
    var MEMBER = "member"
    var LOGIN_MODE = "login_mode"
    var USER_PHONE = "user_phone"
    var userPhone: String
        get() = Hawk.get(USER_PHONE, "")
        set(phone) {
            Hawk.put(USER_PHONE, phone)
        }

    /**
     * 获取余额
     * */
    fun getBalance(status: (String) -> Unit) {
        // When logged out, the callback receives "0" at once, with no LcNetHelper call.
        if (loginMode){
            LcNetHelper.getBalance(status)
        }else{
            status.invoke("0")
        }
    }

    fun getGold(status: (String) -> Unit) {
        if (loginMode){
            LcNetHelper.getGold(status)
        }else{
            status.invoke("0")
        }
    }
    fun getAllBalance():String{
        // Returns "0" when nothing is stored; logout writes "0" here as well.
        return Hawk.get("user_all_money","0")
    }

    var loginMode: Boolean
        get() = Hawk.get(LOGIN_MODE, false)
        set(mode) {
            Hawk.put(LOGIN_MODE, mode)
        }
    var member: NewMember?
        get() = Hawk.get(MEMBER)
        set(member) {
            Hawk.put(MEMBER, member)
        }


    fun logout() {
        // The reset runs inside the callback given to LcNetHelper.logout, so local state is
        // cleared only when that callback runs.
        LcNetHelper.logout{
            LbCommon.setUserId("")
            userPhone = ""
            member = null
            loginMode = false
            Hawk.put("user_all_money","0")
            Hawk.put("balance","0")
            Hawk.put("gold","0")
            // Posted last, so subscribers see the already-cleared values.
            EventBus.getDefault().post(LcEvent("logout", ""))
        }
    }
}
