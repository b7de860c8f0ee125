package app.bookkeeping.core.features.login.helper

import android.content.Context
import app.bookkeeping.core.intent.IntentHelper
import com.alvanix.mmjizhang.features.login.view.WxLoginActivity

/**
 * Opens the login screen wherever the app asks for login.
 * 需要登录时打开登录页面。
 */
object LoginHelper {

    /**
     * Lets Java callers write LoginHelper.login(context) without going through INSTANCE.
     */
    @JvmStatic
    fun login(context: Context) {
        context.startActivity(IntentHelper.createIntent(context, WxLoginActivity::class.java))
    }
}
