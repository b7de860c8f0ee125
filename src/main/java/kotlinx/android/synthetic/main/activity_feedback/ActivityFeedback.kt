// Stands in for the synthetic properties that kotlin-android-extensions generated for layout activity_feedback.
package kotlinx.android.synthetic.main.activity_feedback

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zzlzd.lizhidian.R

/**
 * Each read runs findViewById again, uncached. It only works after a layout holding the id is set;
 * otherwise the read throws.
 */
val Activity.rlImg: RecyclerView get() = findViewById(R.id.rlImg)
val Activity.mBack: View get() = findViewById(R.id.mBack)
val Activity.tvSubmit: View get() = findViewById(R.id.tvSubmit)
val Activity.tvRecord: View get() = findViewById(R.id.tvRecord)
