package swipe.menu

import androidx.recyclerview.widget.RecyclerView
import java.util.WeakHashMap

/**
 * Lets the rows of a list slide left to uncover their menu.
 * 让列表条目左滑露出菜单。
 */
object SwipeMenuSupport {
    /**
     * Weak keys let a discarded RecyclerView, and its helper, be collected.
     */
    private val helpers = WeakHashMap<RecyclerView, SwipeMenuTouchHelper>()

    /** Attaches the swipe handling once per list (binding again is a no-op). 每个列表只添加一次。 */
    @JvmStatic
    fun attachTo(recyclerView: RecyclerView) {
        // getOrPut adds the listener only when the list has no helper yet, so repeated calls never
        // stack listeners.
        helpers.getOrPut(recyclerView) { SwipeMenuTouchHelper().also { recyclerView.addOnItemTouchListener(it) } }
    }
}
