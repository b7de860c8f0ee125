/*
 * Drives the submit screen: a picked image is uploaded, and its returned path is published in
 * uploadedPath. Submitting posts the content with the paths and reports the outcome in success and
 * in the tip message. Both network calls set the progress message to "show" before starting and to
 * "hide" in their callback.
 */
package app.feedback.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.common.util.FileUploader
import app.common.util.ImagePicker
import com.alvanix.mmjizhang.features.feedback.api.FbNetHelper
import com.prinorio.lb_common.base.BaseViewMode

class FeedbackSubmitViewModel : BaseViewMode() {
    val uploadedPath = MutableLiveData<String>()
    val success = MutableLiveData<Boolean>()

    fun pickImage(context: Context) {
        // Only the first returned entry is used, and only if it is non-empty; otherwise nothing is
        // uploaded.
        ImagePicker.pickImages(context, 1) { list ->
            if (list.size > 0 && !TextUtils.isEmpty(list[0])) {
                uploadImage(list[0])
            }
        }
    }

    fun submitFeedback(content: String, paths: MutableList<String>) {
        mProgressMessage.value = "show"
        FbNetHelper.submitFb(content, paths) { ok, msg ->
            mProgressMessage.value = "hide"
            success.value = ok
            mTipMessage.value = msg
        }
    }

    fun uploadImage(path: String) {
        mProgressMessage.value = "show"
        // uploadedPath is set before the progress message becomes "hide", so observers get the new
        // path while progress is still shown.
        FileUploader.upload(path) {
            uploadedPath.value = it
            mProgressMessage.value = "hide"
        }
    }
}
