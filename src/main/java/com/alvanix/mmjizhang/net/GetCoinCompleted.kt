/*
 * Logs a fixed completion message when invoked as a no-argument callback.
 */
package com.alvanix.mmjizhang.net

import android.util.Log

private object GetCoinCompleted : () -> Unit {

    override fun invoke() {
        Log.e("completed", "completed")
    }

}
