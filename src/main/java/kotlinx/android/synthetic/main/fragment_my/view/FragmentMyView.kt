// Stands in for the synthetic properties that kotlin-android-extensions generated for layout fragment_my.
package kotlinx.android.synthetic.main.fragment_my.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zzlzd.lizhidian.R

/**
 * Every read calls findViewById on the receiver again and nothing is cached, so each property
 * works only on a view whose tree holds that id.
 */
val View.tvVersion: TextView get() = findViewById(R.id.tvVersion)
val View.llFeedback: View get() = findViewById(R.id.llFeedback)
val View.llBusiness: View get() = findViewById(R.id.llBusiness)
val View.llCustomService: View get() = findViewById(R.id.llCustomService)
val View.llSetting: View get() = findViewById(R.id.llSetting)
val View.tvUserAgreement: View get() = findViewById(R.id.tvUserAgreement)
val View.tvPrivacyAgreement: View get() = findViewById(R.id.tvPrivacyAgreement)
val View.tvPlatformAgreement: View get() = findViewById(R.id.tvPlatformAgreement)
/**
 * Only ivAvatar, tvVersion and tvName are typed as their widgets; the other rows are plain View,
 * which is enough to set click listeners.
 */
val View.ivAvatar: ImageView get() = findViewById(R.id.ivAvatar)
val View.tvName: TextView get() = findViewById(R.id.tvName)
