package app.bookkeeping.core.intent

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

/**
 * Builds the Intent that opens a screen, with its extras.
 * 构建打开页面的 Intent 及其参数。
 */
object IntentHelper {

    @JvmStatic
    fun createIntent(context: Context, cls: Class<*>, extras: Array<out Pair<String, Any?>> = emptyArray()): Intent =
        Intent(context, cls).putExtras(bundleOf(*extras))
}

fun Context.intentOf(cls: Class<*>, vararg extras: Pair<String, Any?>): Intent =
    IntentHelper.createIntent(this, cls, extras)
