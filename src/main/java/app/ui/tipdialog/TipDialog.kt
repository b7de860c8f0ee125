/*
 * Builds a confirm/cancel tip dialog whose text, buttons, listeners and layout options are set
 * through chainable setters and public fields before the dialog is shown. The init override reads
 * all of those fields once and applies them to the dialog_tips layout, so changes made after init
 * do not update the views already on screen. For the body, htmlContent takes priority, then
 * spannableContent, then content. Each button runs its listener first and then cancels the dialog.
 */
package app.ui.tipdialog

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Html.FROM_HTML_MODE_LEGACY
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity.CENTER
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import ui.listener.ClickListener
import com.alvanix.mmjizhang.R.id
import com.prinorio.lb_common.base.BaseDialog
import com.zzlzd.lizhidian.R

/**
 * Class: [TipDialog] 弹窗提示
 */
class TipDialog(mContext: Context) : BaseDialog(mContext) {

    /**
     * Only ever false here, so init always turns off cancel-by-back-key through setCancelable.
     */
    private var cancelable = false
    /**
     * Shown instead of content when htmlContent is empty; null falls back to content.
     */
    private var spannableContent: SpannableStringBuilder? = null;
    // 标题
    var title = ""
    private var content = ""
    /**
     * When non-empty, parsed as HTML and shown in place of both spannableContent and content.
     */
    var htmlContent = ""
    fun setContent(t: String): TipDialog {
        this.content = t
        return this
    }
    var cancelText = ""
    var confirmText = ""
    var cancelListener: ClickListener? = null
    var confirmListener: ClickListener? = null
    /**
     * Applies only to the body text; the confirm button is always set to CENTER.
     */
    var gravity = CENTER;

    fun setGravity2(gravity: Int): TipDialog {
        this.gravity = gravity
        return this
    }
    /**
     * True with a non-empty confirmText turns the view_video_bg area into the confirm target.
     */
    var isVideo = false

    fun setConfirmText(txt: String, listener: ClickListener?): TipDialog {
        this.confirmText = txt
        this.confirmListener = listener
        return this
    }

    fun setCancelText(txt: String, listener: ClickListener?): TipDialog {
        this.cancelText = txt
        this.cancelListener = listener
        return this
    }

    fun setTitleText(t: String): TipDialog {
        title = t
        return this
    }
    fun setSpannableContent(spannableStringBuilder: SpannableStringBuilder?): TipDialog {
        spannableContent = spannableStringBuilder
        return this
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_tips
    }

    /**
     * Any part whose text is empty is simply not set up: the title stays as the layout defines it,
     * and an empty button text hides that button.
     */
    override fun init(v: View) {
        setCancelable(cancelable)
        if (!TextUtils.isEmpty(title)) {
            v.findViewById<View>(id.id_title_left).visibility = View.VISIBLE
            v.findViewById<View>(id.id_title_right).visibility = View.VISIBLE
            v.findViewById<TextView>(id.id_title).visibility = View.VISIBLE
            v.findViewById<TextView>(id.id_title).text = title
        }
        v.findViewById<TextView>(id.mContent).gravity = gravity;
        if (TextUtils.isEmpty(htmlContent)) {
            // LinkMovementMethod makes any ClickableSpan in the spannable content respond to taps.
            v.findViewById<TextView>(id.mContent).movementMethod = LinkMovementMethod.getInstance();
            v.findViewById<TextView>(id.mContent).text = spannableContent ?: content;
        } else {
            // API 24 and above use the overload that takes a flags argument; older versions only
            // have the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                v.findViewById<TextView>(id.mContent).text = Html.fromHtml(htmlContent, FROM_HTML_MODE_LEGACY);
            } else {
                v.findViewById<TextView>(id.mContent).text = Html.fromHtml(htmlContent);
            }
        }
        if (TextUtils.isEmpty(cancelText)) {
            v.findViewById<TextView>(id.mCancel).visibility = View.GONE;
        } else {
            v.findViewById<TextView>(id.mCancel).visibility = View.VISIBLE;
            v.findViewById<TextView>(id.mCancel).text = cancelText;
            // The listener runs before cancel(), so it still sees the dialog as open.
            v.findViewById<TextView>(id.mCancel).setOnClickListener {
                cancelListener?.onClick()
                cancel();
            }
        }
        if (isVideo && !TextUtils.isEmpty(confirmText)) {
            v.findViewById<View>(id.view_video_bg).visibility = View.VISIBLE;
            // INVISIBLE rather than GONE keeps the button's space in the layout while the video
            // background takes the taps.
            v.findViewById<TextView>(id.mConfirm).visibility = View.INVISIBLE;
            v.findViewById<View>(id.view_video_bg).setOnClickListener {
                confirmListener?.onClick()
                cancel()
            }
        } else {
            if (TextUtils.isEmpty(confirmText)) {
                v.findViewById<TextView>(id.mConfirm).visibility = View.GONE;
            } else {
                v.findViewById<TextView>(id.mConfirm).visibility = View.VISIBLE;
                if (!TextUtils.isEmpty(confirmText)) {
                    v.findViewById<TextView>(id.mConfirm).gravity = CENTER;
                    v.findViewById<TextView>(id.mConfirm).text = confirmText;
                }
                // A touch listener is used instead of a click listener so the button shrinks to
                // 0.9 scale on press and returns to 1.0 on release. Returning true consumes the
                // whole gesture, which is what delivers the ACTION_UP that fires the listener and
                // cancels the dialog.
                v.findViewById<TextView>(id.mConfirm).setOnTouchListener { view, motionEvent ->
                    when (motionEvent.action) {
                        MotionEvent.ACTION_DOWN -> {
                            v.findViewById<TextView>(id.mConfirm).scaleX = 0.9f
                            v.findViewById<TextView>(id.mConfirm).scaleY = 0.9f
                        }
                        MotionEvent.ACTION_UP -> {
                            v.findViewById<TextView>(id.mConfirm).scaleX = 1.0f
                            v.findViewById<TextView>(id.mConfirm).scaleY = 1.0f
                            confirmListener?.onClick()
                            cancel()
                        }
                    }
                    return@setOnTouchListener true
                }
            }
        }
    }
}
