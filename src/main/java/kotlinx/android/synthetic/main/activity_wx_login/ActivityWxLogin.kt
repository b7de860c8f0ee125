// Stands in for the synthetic properties that kotlin-android-extensions generated for layout activity_wx_login.
package kotlinx.android.synthetic.main.activity_wx_login

import android.app.Activity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.zzlzd.lizhidian.R

/**
 * Each getter runs findViewById on every access and fails if the current content has no view with
 * this id or the view is not of the declared type.
 */
val Activity.tvAccountLogin: TextView get() = findViewById(R.id.tvAccountLogin)
val Activity.tvAgreement: TextView get() = findViewById(R.id.tvAgreement)
val Activity.llWxLogin: LinearLayout get() = findViewById(R.id.llWxLogin)
val Activity.cb: CheckBox get() = findViewById(R.id.cb)
val Activity.tvPhoneLogin: TextView get() = findViewById(R.id.tvPhoneLogin)
/**
 * A ConstraintLayout Group: setting its visibility applies it to every view the group references.
 */
val Activity.agreementGroup: Group get() = findViewById(R.id.agreementGroup)
val Activity.ivBottomArrow: ImageView get() = findViewById(R.id.ivBottomArrow)
val Activity.tvAgreementTips: TextView get() = findViewById(R.id.tvAgreementTips)
