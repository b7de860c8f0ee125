/*
 * Shows the fixed tips layout as a dialog whose confirm button only dismisses it, through
 * cancel().
 */
package app.cancel.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.alvanix.mmjizhang.R as AppR
import com.prinorio.lb_common.base.BaseDialog
import com.zzlzd.lizhidian.R

class UserCancelTipsDialog(mContext: Context) : BaseDialog(mContext) {

    override fun getLayoutRes(): Int = R.layout.dialog_user_cancel_tips

    override fun init(v: View) {
        // The button id comes from the aliased AppR class, while the layout comes from the other
        // R.
        v.findViewById<TextView>(AppR.id.dialog_confirm_btn).setOnClickListener {
            cancel()
        }
    }
}
