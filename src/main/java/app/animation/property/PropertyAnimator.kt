/*
 * Animates one named property of a view. prepare builds an ObjectAnimator from the inherited view
 * and values and copies the timing fields onto it; start then attaches the stored callbacks and
 * runs it. Call prepare before start, and again after changing any setting, because settings are
 * copied only when the animator is built.
 */
package app.animation.property

import android.animation.Animator
import android.animation.ObjectAnimator

class PropertyAnimator(private val property: String) : AnimatorBase() {
    fun prepare() {
        // With no view, prepare returns and leaves any earlier animator as it was.
        val view = view ?: return
        // Null values also skip building. An IntArray such as intArrayOf(0, 100) animates the
        // property from 0 to 100.
        values?.let { data ->
            animator = when (data) {
                is IntArray -> ObjectAnimator.ofInt(view, property, *data)
                is FloatArray -> ObjectAnimator.ofFloat(view, property, *data)
                else -> throw Throwable("values is not a supported data type")
            }
            animator?.apply {
                duration = this@PropertyAnimator.duration
                repeatMode = this@PropertyAnimator.repeatMode
                repeatCount = this@PropertyAnimator.repeatCount
                interpolator = this@PropertyAnimator.interpolator
                startDelay = this@PropertyAnimator.startDelay
            }
        }
    }

    /**
     * Does nothing unless prepare has built an animator; each call replaces the listeners of the
     * call before, and starts after they are attached.
     */
    fun start() {
        animator?.apply {
            removeAllListeners()
            removeAllUpdateListeners()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) = this@PropertyAnimator.onRepeat(animator)
                override fun onAnimationEnd(animator: Animator) = this@PropertyAnimator.onEnd(animator)
                override fun onAnimationCancel(animator: Animator) = this@PropertyAnimator.onCancel(animator)
                override fun onAnimationStart(animator: Animator) = this@PropertyAnimator.onStart(animator)
            })
            addUpdateListener { this@PropertyAnimator.onUpdate(it) }
            start()
        }
    }
}
