/*
 * Settings and callbacks shared by property animators; a subclass builds the ValueAnimator kept in
 * animator from values, view and these timing fields.
 */
package app.animation.property

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Interpolator

@Suppress("MemberVisibilityCanBePrivate")
open class AnimatorBase {
    /**
     * PropertyAnimator accepts only IntArray or FloatArray here and throws on any other type.
     */
    var values: Any? = null
    var duration = 300L
    var repeatCount = 0
    var repeatMode = ValueAnimator.RESTART
    var startDelay = 0L
    var interpolator: Interpolator? = null
    var onStart: (Animator) -> Unit = {}
    var onEnd: (Animator) -> Unit = {}
    var onRepeat: (Animator) -> Unit = {}
    var onCancel: (Animator) -> Unit = {}
    var onUpdate: (ValueAnimator) -> Unit = {}
    var view: View? = null
    var animator: ValueAnimator? = null
}
