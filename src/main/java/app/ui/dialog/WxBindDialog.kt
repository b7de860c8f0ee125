/*
 * Offers WeChat binding through two callbacks: tapping the WeChat row hands the dialog to click
 * without closing it, so the caller decides when to dismiss, while cancel runs close and then
 * cancels the dialog.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvanix.mmjizhang.R.id
import com.prinorio.lb_common.base.BaseDialog
import com.zzlzd.lizhidian.R

class WxBindDialog(
    mContext: Context,
    private val click: (WxBindDialog) -> Unit,
    private val close: () -> Unit,
) : BaseDialog(mContext) {
    override fun getLayoutRes(): Int {
        return R.layout.dialog_wx_bind
    }

    override fun init(v: View) {
        v.findViewById<LinearLayout>(id.llWxLogin).setOnClickListener {
            click.invoke(this@WxBindDialog)
        }
        v.findViewById<TextView>(id.tvCancel).setOnClickListener {
            close.invoke()
            cancel()
        }
    }
}
