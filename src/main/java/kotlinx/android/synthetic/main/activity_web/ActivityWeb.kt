// Stands in for the synthetic properties that kotlin-android-extensions generated for layout activity_web.
package kotlinx.android.synthetic.main.activity_web

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.zzlzd.lizhidian.R

/**
 * Each read runs findViewById again, uncached; it throws when the layout lacks the id.
 */
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.wv: WebView get() = findViewById(R.id.wv)
val Activity.ivBack: View get() = findViewById(R.id.ivBack)
