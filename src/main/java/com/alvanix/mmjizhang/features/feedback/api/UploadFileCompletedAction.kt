/*
 * Completion callback that only writes a "completed" line to the error log.
 */
package com.alvanix.mmjizhang.features.feedback.api

import android.util.Log

object UploadFileCompletedAction : () -> Unit {

    override fun invoke() {
        Log.e("completed", "completed")
    }

}
