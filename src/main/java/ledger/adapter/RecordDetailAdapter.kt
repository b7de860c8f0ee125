/*
 * Binds a day's record entries into rows with a category icon, a signed amount, a title and a
 * divider, reading from a private copy of the given list. Each view holder gives the swipe helper
 * its container as both content view and swipe view, and the delete label's width as the menu
 * width. A click on the row or on the delete label disables the tapped view and calls
 * OnRecordActionListener with the bound position. The view is enabled again after the delay. The
 * listener is read at click time, so it may be set after binding.
 */
package ledger.adapter

import swipe.menu.SwipeMenuAdapter
import swipe.menu.SwipeMenuTouchHelper
import com.bumptech.glide.Glide

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.alvanix.mmjizhang.features.ledger.bean.LedgerRecordBean
import com.zzlzd.lizhidian.R

class RecordDetailAdapter(val context: Context, list: List<LedgerRecordBean.RecordDetail>) :
    SwipeMenuAdapter<RecordDetailAdapter.RecordDetailViewHolder>() {
    private val inflater: LayoutInflater
    /**
     * Filled once from the constructor list. data exposes this same mutable list, so edits through
     * data change what is shown, but the adapter must still be notified.
     */
    private val records = mutableListOf<LedgerRecordBean.RecordDetail>()

    init {
        records.addAll(list)
        inflater = LayoutInflater.from(context)
    }

    val data: MutableList<LedgerRecordBean.RecordDetail>
        get() = records
    private var listener: OnRecordActionListener? = null

    fun setOnRecordActionListener(listener: OnRecordActionListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: RecordDetailViewHolder, position: Int) {
        val bean = records.get(position)
        // The literal string "null" is treated like an empty URL and clears the icon instead of
        // loading it.
        if (TextUtils.isEmpty(bean.icon) || bean.icon == "null") {
            holder.typeIcon.setImageResource(0)
        } else {
            Glide.with(context).load(bean.icon).into(holder.typeIcon)
        }
        // tradeType 0 counts as an expense, so money 12.5 shows "-12.5". Any other value shows
        // "+12.5".
        if (bean.tradeType == 0) {
            holder.amountText.text = "-${bean.money}"
        } else {
            holder.amountText.text = "+${bean.money}"
        }
        // Hides the divider only on the last row; with 3 records, only position 2 hides it.
        if (position == records.size - 1) {
            holder.dividerLine.visibility = View.GONE
        } else {
            holder.dividerLine.visibility = View.VISIBLE
        }
        holder.typeNameText.text = bean.titleRemark

        // The position is fixed at bind time, so rows must be rebound after items move for clicks
        // to report current indexes.
        holder.container.setOnClickListener(ItemClickListener(holder.container, 1000, this, position))
        holder.deleteText.setOnClickListener(DeleteClickListener(holder.deleteText, 1000, this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordDetailViewHolder {
        val view = inflater.inflate(R.layout.item_ledget_record2, parent, false)
        return RecordDetailViewHolder(view)
    }

    override fun getItemCount(): Int {
        return records.size
    }

    class RecordDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SwipeMenuTouchHelper.SwipeViewHolder {
        val container: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.cl)

        // 分类图标
        val typeIcon: ImageView = itemView.findViewById<ImageView>(R.id.ivType)

        // 金额（根据收支类型动态改变
        val amountText: TextView = itemView.findViewById<TextView>(R.id.tvMoney)

        // 分类名称

        val typeNameText: TextView = itemView.findViewById<TextView>(R.id.tvTypeName)

        val deleteText: TextView = itemView.findViewById<TextView>(R.id.tvDelete)

        val dividerLine: View = itemView.findViewById<View>(R.id.viewLine)

        /**
         * The content view and the swipe view are the same container.
         */
        override fun getContentView(): View {
            return container
        }

        override fun getSwipeView(): View {
            return container
        }

        /**
         * Matches the delete label's measured width, which is 0 until it has been laid out.
         */
        override fun getMenuWidth(): Float {
            return deleteText.width.toFloat()
        }

    }

    class DeleteClickListener(
        private val view: View,
        private val delay: Long,
        private val adapter: RecordDetailAdapter,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // 禁用 View，防止重复点击
            view.isEnabled = false
            // With no listener, the tap only disables the view for the delay.
            if (adapter.listener != null) {
                adapter.listener!!.onDelete(position);
            }
            // A detached view has no handler, so a new Handler on the current thread's looper
            // posts the re-enable instead.
            val handler = view.handler ?: Handler()
            handler.postDelayed(DeleteEnableRunnable(view), delay)
        }

        private class DeleteEnableRunnable internal constructor(private val mView: View) :
            Runnable {
            override fun run() {
                mView.setEnabled(true)
            }
        }


    }

    /**
     * Same disable-and-re-enable pattern as DeleteClickListener, used on the row container for
     * item taps.
     */
    class ItemClickListener(
        private val view: View,
        private val delay: Long,
        private val adapter: RecordDetailAdapter,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // 禁用 View，防止重复点击
            view.isEnabled = false
            if (adapter.listener != null) {
                adapter.listener!!.onItemClick(position)
            }
            val handler = view.handler ?: Handler()
            handler.postDelayed(ViewEnableRunnable(view), delay)
        }

        private class ViewEnableRunnable internal constructor(private val mView: View) :
            Runnable {
            override fun run() {
                mView.setEnabled(true)
            }
        }


    }


    /**
     * Both positions are indexes into this adapter's records.
     */
    interface OnRecordActionListener {
        fun onItemClick(position: Int)
        fun onDelete(position: Int)
    }
}
