// Stands in for the synthetic properties that kotlin-android-extensions generated for layout activity_user_cancel_result.
package kotlinx.android.synthetic.main.activity_user_cancel_result

import android.app.Activity
import android.view.View
import com.zzlzd.lizhidian.R

/**
 * Each getter looks the view up again on every access, and fails if the activity's current content
 * has no view with this id.
 */
val Activity.mReviewPendingChangeAccount: View get() = findViewById(R.id.mReviewPendingChangeAccount)
val Activity.mReviewedChangeAccount: View get() = findViewById(R.id.mReviewedChangeAccount)
val Activity.mReviewPendingGetBack: View get() = findViewById(R.id.mReviewPendingGetBack)
val Activity.mReviewedGetBack: View get() = findViewById(R.id.mReviewedGetBack)
val Activity.mReviewedConfirmToCancel: View get() = findViewById(R.id.mReviewedConfirmToCancel)
val Activity.mBtnToHome: View get() = findViewById(R.id.mBtnToHome)
/**
 * All of these are typed as plain View, so any widget with this id fits, but calls that belong to
 * a particular widget class need a cast.
 */
val Activity.mReviewPendingGroup: View get() = findViewById(R.id.mReviewPendingGroup)
val Activity.mReviewedGroup: View get() = findViewById(R.id.mReviewedGroup)
val Activity.mGetBackGroup: View get() = findViewById(R.id.mGetBackGroup)
val Activity.mCancelSuccessGroup: View get() = findViewById(R.id.mCancelSuccessGroup)
