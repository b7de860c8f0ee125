/*
 * Shows a notice whose text joins string resources with two red, un-underlined links that open
 * agreement pages in WebViewActivity. The caller attaches a confirm action through the chainable
 * setConfirmListener; confirming runs that action and then dismisses, while the close button only
 * dismisses.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.alvanix.mmjizhang.R.id
import com.alvanix.mmjizhang.features.web.WebViewActivity
import com.prinorio.lb_common.base.BaseDialog
import com.prinorio.lb_common.dialog.CommonClickListener
import com.prinorio.lb_common.utils.SpanUtils
import com.zzlzd.lizhidian.R

class AgreementDialog(context: Context) : BaseDialog(context) {

    /**
     * Stays null until setConfirmListener is called.
     */
    private var confirmListener: CommonClickListener? = null

    override fun getLayoutRes(): Int {
        return R.layout.dialog_agreement_unselect_tip
    }

    override fun init(v: View) {
        val span = SpanUtils()
            .append(mContext.getString(R.string.login_agreement_dialog_content))
            .append(mContext.getString(R.string.app_name))
            .append(mContext.getString(R.string.login_agreement_dialog_content1))
            .append(mContext.getString(R.string.ysxy))
            .setClickSpan(object : ClickableSpan() {
                // Opens the page titled with the same string as the link text, so the
                // WebViewActivity header matches what was tapped.
                override fun onClick(widget: View) {
                    WebViewActivity.start(
                        mContext,
                        mContext.getString(R.string.ysxy),
                        "http://docs.example/ysz.html"
                    )
                }

                // Overriding this replaces the default ClickableSpan link styling, giving the link
                // the red color without an underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#FF5C5D")
                    ds.isUnderlineText = false
                }
            })
            .append(mContext.getString(R.string.login_agreement_dialog_content2))
            .append(mContext.getString(R.string.fwxy))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebViewActivity.start(
                        mContext,
                        mContext.getString(R.string.fwxy),
                        "http://docs.example/zcxy.html"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#FF5C5D")
                    ds.isUnderlineText = false
                }
            })
            .create()

        // LinkMovementMethod routes taps to the ClickableSpans; without it the links are drawn but
        // clicking them does nothing.
        v.findViewById<TextView>(id.tvAgreementContent).movementMethod =
            LinkMovementMethod.getInstance()
        v.findViewById<TextView>(id.tvAgreementContent).text = span

        // Without a listener the confirm button leaves the dialog open
        v.findViewById<TextView>(id.tvAgreementConfirm).setOnClickListener {
            if (confirmListener != null) {
                confirmListener?.onClick()
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                dismiss()
            }
        }
        v.findViewById<TextView>(id.tvClose).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the dialog.
     */
    fun setConfirmListener(listener: CommonClickListener): AgreementDialog{
        this.confirmListener = listener
        return this
    }

}
