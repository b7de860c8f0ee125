/*
 * Shows a dialog that loads the QR code image from imageUrl with Glide and displays the WeChat
 * name with a prefix. Tapping the name copies it to the clipboard and shows a toast. The copy
 * button reuses that path by clicking the name view, and the close icon cancels the dialog.
 */
package app.cooperation.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alvanix.mmjizhang.R as AppR
import com.prinorio.lb_common.base.BaseDialog
import com.prinorio.lb_common.utils.StringUtils
import com.prinorio.lb_common.utils.ToastUtils
import com.zzlzd.lizhidian.R

class BusinessCooperationDialog(mContext: Context, private val imageUrl: String, private val wechatName: String) : BaseDialog(mContext) {

    override fun getLayoutRes(): Int = R.layout.dialog_business_cooperation

    override fun init(v: View) {
        config(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        Glide.with(mContext)
                .load(imageUrl)
                .into(v.findViewById<ImageView>(AppR.id.ivCode))
        v.findViewById<TextView>(AppR.id.tvWxName).text = "微信号:$wechatName"
        v.findViewById<TextView>(AppR.id.tvWxName).setOnClickListener {
            // An empty name copies nothing and shows no toast, although the label still shows the
            // prefix on its own.
            if (!TextUtils.isEmpty(wechatName)) {
                StringUtils.copyToClipboard(mContext, wechatName)
                ToastUtils.showToast("复制成功")
            }
        }
        v.findViewById<TextView>(AppR.id.tvCopy).setOnClickListener {
            v.findViewById<TextView>(AppR.id.tvWxName).performClick()
        }
        v.findViewById<ImageView>(AppR.id.ivClose).setOnClickListener {
            cancel()
        }

    }


}
