package recycler.animator

import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * A list's item animator (RecyclerView's default one is a SimpleItemAnimator).
 * 列表的条目动画。
 */
typealias ChangeItemAnimator = SimpleItemAnimator

/** Turns the change (update) animation on or off. 开关条目更新动画。 */
fun ChangeItemAnimator.setChangeAnimationsEnabled(enabled: Boolean) {
    // When false, a changed item is rebound in place instead of cross-fading.
    supportsChangeAnimations = enabled
}
