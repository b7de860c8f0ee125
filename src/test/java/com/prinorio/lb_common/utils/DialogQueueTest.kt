/*
 * Robolectric tests of Dialog.showForQueue, stepping the main looper by hand to check timing.
 * Queued dialogs show one at a time in the order they were queued, and the next one appears only
 * after a 300 ms gap that follows the previous dismissal. The second test checks that a dialog
 * dismissed during that gap is not shown again when the gap ends.
 */
package com.prinorio.lb_common.utils

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DialogQueueTest {
    @Test
    fun queuedDialogsShowOneAtATimeInOrder() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val (a, b, c) = List(3) { Dialog(activity) }
        val looper = shadowOf(Looper.getMainLooper())
        val showing = { listOf(a, b, c).map { it.isShowing } }
        a.showForQueue()
        b.showForQueue()
        assertEquals(listOf(true, false, false), showing())
        a.dismiss()
        // idle runs the work posted by the dismissal but not the 300 ms delay, so nothing is
        // showing yet.
        looper.idle()
        assertEquals(listOf(false, false, false), showing()) // 300 ms between two dialogs
        c.showForQueue() // added in that gap: the queue's head shows first
        assertEquals(listOf(false, true, false), showing())
        // Letting the gap run out shows nothing more: b is already up and c waits behind it.
        looper.idleFor(Duration.ofMillis(300))
        b.dismiss()
        looper.idle()
        // c appears only after a full 300 ms following b's dismissal.
        looper.idleFor(Duration.ofMillis(300))
        assertEquals(listOf(false, false, true), showing())
        c.dismiss()
        looper.idle()
    }

    @Test
    fun aDialogClosedBeforeItsDelayedTurnIsNotShownAgain() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val (a, b, c) = List(3) { Dialog(activity) }
        val looper = shadowOf(Looper.getMainLooper())
        a.showForQueue()
        b.showForQueue()
        a.dismiss()
        looper.idle()
        c.showForQueue() // b shows at once, in the 300 ms gap
        b.dismiss() // and is closed before that gap ends
        looper.idle()
        // When the delayed turn arrives, the queue moves on to c without showing b again.
        looper.idleFor(Duration.ofMillis(300))
        assertEquals(listOf(false, false, true), listOf(a, b, c).map { it.isShowing })
        c.dismiss()
        looper.idle()
    }
}
