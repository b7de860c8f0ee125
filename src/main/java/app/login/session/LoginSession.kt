/*
 * Caches the login flag and the member in memory. Each change is written through to Hawk, and Hawk
 * is read only while the memory value is unset. Logout is handed to LoginNetHelper.
 */
package app.login.session

import app.member.profile.NewMember
import com.alvanix.mmjizhang.features.login.api.LoginNetHelper
import com.orhanobut.hawk.Hawk

/**
 * 统一的登录态与用户缓存入口。
 */
object LoginSession {
    private const val LOGIN_STATUS_KEY = "login_status"
    private const val MEMBER_KEY = "member"

    // -1: 尚未读取, 1: 已登录, 2: 未登录
    private var loginState: Int = -1

    private var cachedMember: NewMember? = null

    fun isLoggedIn(): Boolean {
        // The first call maps the stored flag, or false if it is absent, to 1 or 2, so later calls
        // skip storage.
        if (loginState == -1) {
            val flag: Boolean = Hawk.get(LOGIN_STATUS_KEY, false)
            loginState = if (flag) 1 else 2
            return Hawk.get(LOGIN_STATUS_KEY, false)
        }
        return loginState == 1
    }

    fun setLoggedIn(loggedIn: Boolean) {
        loginState = if (loggedIn) 1 else 2
        Hawk.put(LOGIN_STATUS_KEY, loggedIn)
    }

    fun getCachedMember(): NewMember? {
        // Stays null, and rereads storage on each call, while no member is saved.
        if (cachedMember == null) {
            cachedMember = Hawk.get(MEMBER_KEY, null)
        }
        return cachedMember
    }

    fun setCachedMember(member: NewMember?) {
        cachedMember = member
        Hawk.put(MEMBER_KEY, member)
    }

    fun logout() {
        LoginNetHelper.logout()
    }
}
