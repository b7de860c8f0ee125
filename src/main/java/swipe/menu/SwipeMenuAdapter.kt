package swipe.menu

import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter of a list whose rows open a swipe menu (their holders are SwipeMenuTouchHelper.SwipeViewHolder);
 * a recycled row comes back closed.
 * 可侧滑出菜单的列表适配器，复用的条目恢复为关闭状态。
 */
abstract class SwipeMenuAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * A holder can be recycled while its menu is open. Resetting the translation makes it come
     * back closed. Rows that are not SwipeViewHolder are left untouched.
     */
    override fun onViewRecycled(holder: VH) {
        (holder as? SwipeMenuTouchHelper.SwipeViewHolder)?.getContentView()?.translationX = 0f
    }
}
