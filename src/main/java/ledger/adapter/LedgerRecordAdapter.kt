/*
 * Shows one day of ledger records: a date header with the weekday, an income and expense summary,
 * and a nested swipeable list of that day's entries driven by RecordDetailAdapter. Tapping an
 * entry opens AddLedgerActivity with the tapped RecordDetail passed under the "detail" key. A
 * delete tap is passed up as a group position and a child position through OnRecordDeleteListener,
 * which is left to change the data.
 */
package ledger.adapter

import swipe.menu.SwipeMenuSupport
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.bookkeeping.core.intent.IntentHelper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvanix.mmjizhang.features.ledger.bean.LedgerRecordBean
import com.alvanix.mmjizhang.features.ledger.view.AddLedgerActivity
import com.zzlzd.lizhidian.R

class LedgerRecordAdapter(list: List<LedgerRecordBean>?) :
    BaseQuickAdapter<LedgerRecordBean, BaseViewHolder>(
        R.layout.item_ledget_record, list
    ) {
    /**
     * Set through setOnRecordDeleteListener; while it is null, delete taps are dropped.
     */
    private var listener: OnRecordDeleteListener? = null
    override fun convert(helper: BaseViewHolder?, data: LedgerRecordBean?) {
        if (helper != null && data != null) {
            helper.setText(R.id.tvDate, data.monthDay + " ${data.week}")
            // For example, income 200 and pay 35.5 show as "收入:200 支出:35.5".
            helper.setText(R.id.tvSummarizing, "收入:${data.income} 支出:${data.pay}")
            val rv = helper.getView(R.id.rv) as RecyclerView
            rv.layoutManager = LinearLayoutManager(mContext)
            // Rebuilt on every bind. RecordDetailAdapter copies memberBillRecords, so later
            // changes to the bean's list show only after the row is rebound.
            val adapter = RecordDetailAdapter(mContext, data.memberBillRecords)
            rv.adapter = adapter
            // Enables the swipe menus that the RecordDetailAdapter view holders describe.
            SwipeMenuSupport.attachTo(rv)
            adapter.setOnRecordActionListener(object : RecordDetailAdapter.OnRecordActionListener {
                override fun onItemClick(position: Int) {
                    // Reads the nested adapter's own copy, so the position indexes that copy.
                    val recordDetail  = adapter.data[position]
                    mContext.startActivity(IntentHelper.createIntent(
                        mContext,
                        AddLedgerActivity::class.java,
                        arrayOf("detail" to recordDetail))
                    )
                }

                override fun onDelete(position: Int) {
                    // helper.position is read at tap time; deleting the first entry of the third
                    // day reports (2, 0).
                    listener?.onDelete(helper.position, position)
                }


            })
        }
    }

    fun setOnRecordDeleteListener(listener: OnRecordDeleteListener) {
        this.listener = listener
    }

    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface OnRecordDeleteListener {
        fun onDelete(groupPosition: Int, childPosition: Int)
    }

}
