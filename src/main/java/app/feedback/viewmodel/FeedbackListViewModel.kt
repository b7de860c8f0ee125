/*
 * Fetches feedback records through FbNetHelper and publishes them in list; because this sets
 * value, the callback must run on the main thread.
 */
package app.feedback.viewmodel

import androidx.lifecycle.MutableLiveData
import app.feedback.bean.FeedbackRecordBean
import com.alvanix.mmjizhang.features.feedback.api.FbNetHelper
import com.prinorio.lb_common.base.BaseViewMode

class FeedbackListViewModel : BaseViewMode() {
    val list = MutableLiveData<List<FeedbackRecordBean>>()

    fun loadList() {
        FbNetHelper.getRecord {
            list.value = it
        }
    }
}
