// Stands in for the synthetic properties that kotlin-android-extensions generated for layout activity_user_cancel_reason.
package kotlinx.android.synthetic.main.activity_user_cancel_reason

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.zzlzd.lizhidian.R

/**
 * Each getter runs findViewById again on every access, with no caching, and fails if the
 * activity's content has no view with this id. The activity_web package declares another ivBack,
 * and the import decides which one is used.
 */
val Activity.ivBack: View get() = findViewById(R.id.ivBack)
val Activity.mConfirm: View get() = findViewById(R.id.mConfirm)
/**
 * Typed as RadioGroup, so the view with this id must be one, or the access fails with a cast
 * error.
 */
val Activity.mRGReason: RadioGroup get() = findViewById(R.id.mRGReason)
val Activity.mRb1: RadioButton get() = findViewById(R.id.mRb1)
val Activity.mRb2: RadioButton get() = findViewById(R.id.mRb2)
val Activity.mRb3: RadioButton get() = findViewById(R.id.mRb3)
val Activity.mRb4: RadioButton get() = findViewById(R.id.mRb4)
val Activity.mRb6: RadioButton get() = findViewById(R.id.mRb6)
val Activity.mEdit: EditText get() = findViewById(R.id.mEdit)
val Activity.mEditCount: TextView get() = findViewById(R.id.mEditCount)
