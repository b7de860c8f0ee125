package swipe.menu

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView

/**
 * Slides a row's content view left, at most by its menu width, when a horizontal drag starts on its swipe view;
 * on release the row snaps open (past half the menu) or closed. One row is open at a time: a touch on another
 * row closes it.
 * 横向拖动条目时内容左移（最多菜单宽度），松手后超过一半则展开，否则收起；同一时间只展开一条。
 */
class SwipeMenuTouchHelper : RecyclerView.OnItemTouchListener {

    /** A row that has a swipe menu. 带侧滑菜单的条目。 */
    interface SwipeViewHolder {
        /** The view that moves. 移动的内容视图 */
        fun getContentView(): View
        /** The view a swipe starts on. 开始侧滑的视图 */
        fun getSwipeView(): View
        /** How far the content moves to uncover the menu. 菜单宽度 */
        fun getMenuWidth(): Float
    }

    private var touched: SwipeViewHolder? = null
    private var opened: SwipeViewHolder? = null
    private var dragging = false
    private var downX = 0f
    private var downY = 0f
    private var startTranslation = 0f

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = false
                downX = e.x
                downY = e.y
                touched = findHolder(rv, e)
                // Touching another row closes the open one, so at most one row stays open.
                // Touching the open row itself leaves it for the drag.
                opened?.let { if (it !== touched) close(it) }
                // A drag continues from where the row rests, so an open row can be dragged back
                // right.
                startTranslation = touched?.getContentView()?.translationX ?: 0f
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                val slop = ViewConfiguration.get(rv.context).scaledTouchSlop
                // The gesture is claimed only when horizontal travel exceeds touch slop and beats
                // the vertical travel, so vertical scrolling still reaches the list.
                if (touched != null && !dragging && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(e.y - downY)) {
                    dragging = true
                    // Keeps parent containers from taking over the horizontal drag.
                    rv.parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return dragging
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        val holder = touched ?: return
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> holder.getContentView().translationX =
                (startTranslation + e.x - downX).coerceIn(-holder.getMenuWidth(), 0f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // Past half the menu: with a width of 60, -31 opens the row and -30 closes it.
                if (holder.getContentView().translationX < -holder.getMenuWidth() / 2) {
                    holder.getContentView().animate().translationX(-holder.getMenuWidth()).setDuration(150).start()
                    opened = holder
                } else {
                    close(holder)
                }
            }
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    private fun close(holder: SwipeViewHolder) {
        holder.getContentView().animate().translationX(0f).setDuration(150).start()
        // Clears opened only when it is this row, so another row's open state stands.
        if (opened === holder) opened = null
    }

    // The row whose swipe view is under the touch
    private fun findHolder(rv: RecyclerView, e: MotionEvent): SwipeViewHolder? {
        val child = rv.findChildViewUnder(e.x, e.y) ?: return null
        val holder = rv.getChildViewHolder(child) as? SwipeViewHolder ?: return null
        val swipeView = holder.getSwipeView()
        val rect = Rect()
        swipeView.getDrawingRect(rect)
        // getDrawingRect is in the swipe view's own coordinates. This maps it into the
        // RecyclerView's coordinates, where e.x and e.y lie.
        rv.offsetDescendantRectToMyCoords(swipeView, rect)
        return if (rect.contains(e.x.toInt(), e.y.toInt())) holder else null
    }
}
