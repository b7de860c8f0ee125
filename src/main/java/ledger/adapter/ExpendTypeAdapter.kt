/*
 * Renders each LedgerType group as a label above a nested five-column grid of its detail entries,
 * which a new ExpendTypeDetailAdapter binds. A tap in a nested grid goes to the single registered
 * OnExpendTypeListener as a group position plus a child position. With no listener set, taps are
 * dropped. The listener is read at click time, so it may be set before or after binding.
 */
package ledger.adapter

import recycler.animator.ChangeItemAnimator
import recycler.animator.setChangeAnimationsEnabled
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ledger.app.core.data.bill.model.LedgerType

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zzlzd.lizhidian.R

class ExpendTypeAdapter(list: List<LedgerType>?) :
    BaseQuickAdapter<LedgerType, BaseViewHolder>(
        R.layout.item_expend_type,
        list
    ) {

    /**
     * Read only when a child is tapped, not when a row is bound.
     */
    private var listener: OnExpendTypeListener? = null
    override fun convert(helper: BaseViewHolder?, data: LedgerType?) {
        if (helper != null && data != null) {
            helper.setText(R.id.tvLabel, data.name)
            val rvTypeDetail = helper.getView(R.id.rvExpendTypeDetail) as RecyclerView
            // A new adapter and layout manager are built on every bind, so a recycled row never
            // keeps the previous group's details.
            val adapter = ExpendTypeDetailAdapter(data.list)
            rvTypeDetail.layoutManager = GridLayoutManager(mContext, 5)
            val itemAnimator = rvTypeDetail.itemAnimator as ChangeItemAnimator?
            itemAnimator!!.setChangeAnimationsEnabled(false) // 关闭条目更新动画
            rvTypeDetail.adapter = adapter
            // helper.position is read at tap time, so the group index is the row's current
            // position; tapping the third icon of the second group reports (1, 2).
            adapter.setOnItemClickListener { adapter, view, position ->
                listener?.onChildClick(helper.position, position)
            }
        }
    }

    /**
     * Replaces any earlier listener.
     */
    fun setOnExpendTypeListener(listener: OnExpendTypeListener) {
        this.listener = listener
    }

    interface OnExpendTypeListener {
        fun onChildClick(groupPosition: Int, childPosition: Int)
    }

}
