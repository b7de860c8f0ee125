/*
 * Shows the rules dialog, whose text has two tappable agreement links that open the in-app web
 * view. The user's choice goes to the click callback: 0 for the details button and 1 for the
 * confirm button. Either button closes the dialog once the callback has run.
 */
package app.ui.rules

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.alvanix.mmjizhang.features.web.WebViewActivity
import com.prinorio.lb_common.base.BaseDialog
import com.prinorio.lb_common.utils.SpanUtils
import com.zzlzd.lizhidian.R

class RulesDialog(mContext: Context, private val click: (choice: Int) -> Unit) : BaseDialog(mContext) {

    override fun init(v: View) {
        v.findViewById<TextView>(com.alvanix.mmjizhang.R.id.dialog_content2).apply {
            // Without LinkMovementMethod the ClickableSpans below would be drawn but would not
            // react to taps.
            movementMethod = LinkMovementMethod.getInstance()
            // The text is the two rule paragraphs, then the privacy agreement link, a comma, and
            // the user agreement link.
            text = SpanUtils()
                .append(mContext.getString(R.string.dialog_rules_content))
                .append(mContext.getString(R.string.dialog_rules_content4))
                .append(mContext.getString(R.string.dialog_rules_privacy_agreement))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebViewActivity.start(
                            mContext, mContext.getString(R.string.privacy_agreement),
                            "http://agreements.example/privacy.html"
                        )
                    }

                    // Overrides the default link styling, so link text is drawn red and without an
                    // underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.parseColor("#fd1919")
                        ds.isUnderlineText = false
                    }
                })
                .append(",")
                .append(mContext.getString(R.string.dialog_rules_user_agreement))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebViewActivity.start(
                            mContext, mContext.getString(R.string.user_agreement),
                            "http://agreements.example/terms.html"
                        )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.parseColor("#fd1919")
                        ds.isUnderlineText = false
                    }
                })
                .create()
        }

        v.findViewById<TextView>(com.alvanix.mmjizhang.R.id.dialog_details_btn).setOnClickListener {
            // The callback runs before dismiss, so the caller receives the choice while the dialog
            // is still open.
            click(0)
            dismiss()
        }

        v.findViewById<TextView>(com.alvanix.mmjizhang.R.id.dialog_confirm_btn).setOnClickListener {
            click(1)
            dismiss()
        }
    }

    override fun getLayoutRes(): Int = R.layout.dialog_rules
}
