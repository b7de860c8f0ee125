/*
 * Shows one month of bill records as grouped rows, along with expense, income and balance totals
 * and a budget progress bar, plus a slide-up keypad panel for entering the monthly budget. Data
 * comes from LedgerViewModel through four LiveData observers registered in initListener, which
 * feed updateRecordList, updateBudgetInput, updateSummary and removeRecordDetail. User actions
 * such as picking a month, pressing keys, confirming or deleting go back as view model calls. The
 * keypad panel sits in a ViewStub that is inflated on the first showBudgetInput, and
 * budgetInitialized guards every later touch of its views. viewModel is assigned in setupViewModel
 * and used by initRecycler, initListener and onEvent, so it has to run before them.
 */
package app.ledger.fragment

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.animation.property.PropertyAnimator
import app.databinding.FragmentLedgerBinding
import app.event.NoticeEvent
import app.bookkeeping.core.features.login.helper.LoginHelper
import ledger.adapter.LedgerRecordAdapter
import ledger.app.core.data.bill.model.LedgerMonthWallet
import app.ui.timepicker.TimePickerDialogs
import app.login.session.LoginSession
import app.common.util.DateFormats
import com.alvanix.mmjizhang.R
import com.alvanix.mmjizhang.features.ledger.bean.LedgerRecordBean
import com.alvanix.mmjizhang.features.ledger.viewmodel.LedgerViewModel
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.base.BaseVFragment
import com.prinorio.lb_common.utils.AndroidUtils
import com.prinorio.lb_common.utils.SpanUtils
import com.prinorio.lb_common.widget.corners.RoundTextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LedgerFragment : BaseVFragment<FragmentLedgerBinding>() {
    private lateinit var adapter: LedgerRecordAdapter
    private lateinit var viewModel: LedgerViewModel
    /**
     * Becomes true once vsBudget has been inflated; before that the panel views (etBudget,
     * tvBudgetSure, clBudget, vs_budget) are not in the hierarchy, so nothing may look them up.
     */
    private var budgetInitialized = false
    /**
     * Budget from the latest summary, where 0 means unset; showBudgetInput uses it to seed the
     * keypad buffer each time the panel opens.
     */
    private var monthBudget = 0f
    /**
     * Tracks the confirm button background: 0 is the cancel style and 1 is the theme style. The
     * background is reset only when this value flips.
     */
    private var budgetSureStyle = 0

    override fun getResourceId(): Int = com.zzlzd.lizhidian.R.layout.fragment_ledger

    /**
     * Copies the view model's keypad buffer into etBudget and switches the confirm button style.
     * For example, typing "5" into an empty buffer moves style 0 to 1, and deleting back to ""
     * returns it to 0.
     */
    private fun updateBudgetInput(s: String) {
        // The amount observer can fire before the panel is inflated; those updates are dropped.
        if (budgetInitialized) {
            mView.findViewById<EditText>(R.id.etBudget).setText(s)
            if (TextUtils.isEmpty(s)) {
                if (budgetSureStyle == 1) {
                    mView.findViewById<TextView>(R.id.tvBudgetSure).setBackgroundResource(com.zzlzd.lizhidian.R.drawable.budget_cancel_btn_bg)
                    budgetSureStyle = 0
                }
            } else if (budgetSureStyle == 0) {
                mView.findViewById<TextView>(R.id.tvBudgetSure).setBackgroundResource(com.zzlzd.lizhidian.R.drawable.theme_circle_btn_bg)
                budgetSureStyle = 1
            }
        }
    }

    private fun updateRecordList(list: List<*>) {
        // adapter.data is the list the adapter renders, so it is cleared and refilled in place
        // rather than replaced.
        adapter.data.clear()
        val data: MutableList<LedgerRecordBean?> = adapter.data
        data.addAll(list as MutableCollection<out LedgerRecordBean>)
        adapter.notifyDataSetChanged()
        // An empty list shows the tvEmpty placeholder instead of rows.
        if (list.size > 0) {
            mView.findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
        } else {
            mView.findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
        }
    }

    private fun updateSummary(summary: LedgerMonthWallet) {
        // Cached for the next showBudgetInput.
        monthBudget = summary.monthBudget
        // Each amount goes through setAmountText, so for example 12.5 shows "12" followed by a
        // smaller ".5".
        setAmountText(mView.findViewById<TextView>(R.id.tvExpend), summary.allPay.toString())
        setAmountText(mView.findViewById<TextView>(R.id.tvIncome), summary.allIncome.toString())
        setAmountText(mView.findViewById<TextView>(R.id.tvSurplus), summary.walletMoney.toString())
        // With no budget set (zero or negative), the bar is drawn empty on a 0–100 scale and the
        // link label invites setting one.
        if (summary.monthBudget <= 0.0f) {
            mView.findViewById<TextView>(R.id.tvBudgetProgress).setText("本月预算:未设置")
                mView.findViewById<TextView>(R.id.tvAddBudget).setText("前往设置 >")
                    mView.findViewById<ProgressBar>(R.id.pbBudget).max = 100
                    mView.findViewById<ProgressBar>(R.id.pbBudget).progress = 0
        } else {
            mView.findViewById<TextView>(R.id.tvBudgetProgress).setText("本月预算:" + summary.allPay.toString() + "/" + summary.monthBudget.toString())
                // The bar scale is the budget truncated to an int; for example, 1500.9 becomes max
                // 1500.
                mView.findViewById<ProgressBar>(R.id.pbBudget).max = summary.monthBudget.toInt()
            // Overspending is clamped to a full bar.
            if (summary.allPay > summary.monthBudget) {
                mView.findViewById<ProgressBar>(R.id.pbBudget).progress = summary.monthBudget.toInt()
            } else if (summary.allPay / summary.monthBudget < 0.1) {
                mView.findViewById<ProgressBar>(R.id.pbBudget).progress = (summary.monthBudget * 0.1f).toInt()
            } else {
                // Otherwise the bar shows actual spending truncated; 650.7 becomes 650.
                mView.findViewById<ProgressBar>(R.id.pbBudget).progress = summary.allPay.toInt()
            }
            // Colour by ratio: above 1 uses drawable3, from 0.8 up to and including exactly 1 uses
            // drawable2, and anything lower uses drawable1. For example, budget 1000 and spent 850
            // gives 0.85, so drawable2.
            if (summary.allPay / summary.monthBudget > 1.0f) {
                mView.findViewById<ProgressBar>(R.id.pbBudget).progressDrawable = resources.getDrawable(com.zzlzd.lizhidian.R.drawable.ledger_progress_drawable3, null)
            } else if (summary.allPay / summary.monthBudget >= 0.8f) {
                mView.findViewById<ProgressBar>(R.id.pbBudget).progressDrawable = resources.getDrawable(com.zzlzd.lizhidian.R.drawable.ledger_progress_drawable2, null)
            } else {
                mView.findViewById<ProgressBar>(R.id.pbBudget).progressDrawable = resources.getDrawable(com.zzlzd.lizhidian.R.drawable.ledger_progress_drawable1, null)
            }
            mView.findViewById<TextView>(R.id.tvAddBudget).setText(">")
        }
        // Any summary update closes an open budget panel.
        hideBudgetPanel()
    }

    /**
     * Takes the id of the deleted detail, passed on by initRecycler, and finds its row and place
     * now, so deletes that finish after another one still remove their own detail. A detail the
     * list no longer holds (it was reloaded meanwhile) is left alone.
     */
    private fun removeRecordDetail(detailId: String) {
        val rowIndex = adapter.data.indexOfFirst { row -> row.memberBillRecords.any { it.id == detailId } }
        if (rowIndex < 0) return
        val detailIndex = adapter.data[rowIndex].memberBillRecords.indexOfFirst { it.id == detailId }
        adapter.data[rowIndex].memberBillRecords.removeAt(detailIndex)
        // A row that still holds details is rebound. A row whose last detail went is removed as a
        // whole.
        if (adapter.data[rowIndex].memberBillRecords.size > 0) {
            adapter.notifyItemChanged(rowIndex)
        } else {
            adapter.data.removeAt(rowIndex)
            adapter.notifyItemRemoved(rowIndex)
            // Removing the last row shows the empty placeholder.
            if (adapter.data.size <= 0) {
                mView.findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each keypad handler forwards one token to onKeyInput; the view model builds the buffer and
     * echoes it back through amountTextLiveData to updateBudgetInput.
     */
    private fun onBudgetKey5Click(view: View) {
        viewModel.onKeyInput("5")
    }

    private fun onBudgetKey7Click(view: View) {
        viewModel.onKeyInput("7")
    }

    private fun onBudgetKey6Click(view: View) {
        viewModel.onKeyInput("6")
    }

    private fun onBudgetKey8Click(view: View) {
        viewModel.onKeyInput("8")
    }

    private fun onBudgetKey1Click(view: View) {
        viewModel.onKeyInput("1")
    }

    private fun onBudgetKey0Click(view: View) {
        viewModel.onKeyInput("0")
    }

    private fun onBudgetKey9Click(view: View) {
        viewModel.onKeyInput("9")
    }

    /**
     * "remove" is a command token for deleting, not a digit.
     */
    private fun onBudgetKeyRemoveClick(view: View) {
        viewModel.onKeyInput("remove")
    }

    private fun onBudgetKeyPointClick(view: View) {
        viewModel.onKeyInput(".")
    }

    private fun onBudgetKey3Click(view: View) {
        viewModel.onKeyInput("3")
    }

    private fun onBudgetKey2Click(view: View) {
        viewModel.onKeyInput("2")
    }

    private fun onBudgetKey4Click(view: View) {
        viewModel.onKeyInput("4")
    }

    fun hideBudgetPanel() {
        // Acts only while the inflated container vs_budget is visible, so repeated calls while it
        // is already hidden do nothing.
        if (budgetInitialized && mView.findViewById<ConstraintLayout>(R.id.vs_budget).visibility == View.VISIBLE) {
            val propertyAnimator = PropertyAnimator("translationY")
            propertyAnimator.view = mView.findViewById<ConstraintLayout>(R.id.clBudget)
            // Slides clBudget down by 324 dp, the same offset that animateBudgetPanelIn starts
            // from.
            propertyAnimator.values = floatArrayOf(0f,  AndroidUtils.dp2px(LbCommon.getContext(), 324.0f).toFloat())
            propertyAnimator.duration = 100L
            // Both views are hidden only when the animation ends, so the panel stays on screen
            // while it slides out.
            propertyAnimator.onEnd = {
                mView.findViewById<ConstraintLayout>(R.id.vs_budget).visibility = View.GONE
                mView.findViewById<ConstraintLayout>(R.id.clBudget).visibility = View.GONE
            }
            propertyAnimator.prepare()
            propertyAnimator.start()
        }
    }

    fun initRecycler() {
        mView.findViewById<RecyclerView>(R.id.rv).setLayoutManager(LinearLayoutManager(this.mContext))
        // The adapter starts with no data; updateRecordList fills it once recordsLiveData emits.
        adapter = LedgerRecordAdapter(null)
        val itemAnimator = mView.findViewById<RecyclerView>(R.id.rv).itemAnimator as SimpleItemAnimator
        // Turning change animations off stops notifyItemChanged from removeRecordDetail from
        // cross-fading the rebound row.
        itemAnimator.supportsChangeAnimations = false
        mView.findViewById<RecyclerView>(R.id.rv).setAdapter(adapter)
        // Resolves the detail at the tapped group and child position when the tap happens and asks
        // the view model to delete it. The row leaves the list only when saveResult later emits
        // the id.
        adapter.setOnRecordDeleteListener(LedgerRecordAdapter.OnRecordDeleteListener { groupPosition, childPosition ->
            val recordDetail =
                adapter.data[groupPosition].memberBillRecords[childPosition]
            viewModel.deleteLedger(
                recordDetail.id,
                recordDetail.yearMonth,
                recordDetail.id
            )
        })
        // Loads the record list when the recycler is set up, before any month has been picked.
        viewModel.getRecord()
    }

    /**
     * Stays true during the hide animation, because clBudget is hidden only in its onEnd callback.
     */
    val isBudgetPanelVisible: Boolean
        get() = budgetInitialized && mView.findViewById<ConstraintLayout>(R.id.clBudget).visibility == View.VISIBLE

    /**
     * Slides clBudget up from 324 dp below its resting place to 0 over 100 ms.
     */
    fun animateBudgetPanelIn() {
        if (budgetInitialized) {
            val propertyAnimator = PropertyAnimator("translationY")
            propertyAnimator.view = mView.findViewById<ConstraintLayout>(R.id.clBudget)
            propertyAnimator.values = floatArrayOf( AndroidUtils.dp2px(LbCommon.getContext(), 324.0f).toFloat(), 0f)
            propertyAnimator.duration = 100L
            propertyAnimator.prepare()
            propertyAnimator.start()
            mView.findViewById<ConstraintLayout>(R.id.clBudget).visibility = View.VISIBLE
        }
    }

    /**
     * Splits on "." and shrinks only the part after the first dot to 12 dp. For example, "1234.56"
     * shows "1234." at normal size and "56" smaller; text with no dot is shown as is.
     */
    fun setAmountText(textView: TextView, str: String) {
        val split = str.split(".")
        if (split.size > 1) {
            textView.setText(SpanUtils().append(split[0]).append(".").append(split[1]).setFontSize(12, true).create())
        } else {
            textView.setText(str)
        }
    }

    /**
     * The first call inflates the stub and wires the keypad, confirm button and backdrop once.
     * Later calls only reshow the container and reseed the buffer.
     */
    fun showBudgetInput() {
        if (!budgetInitialized) {
            mView.findViewById<ViewStub>(R.id.vsBudget).inflate()
            budgetInitialized = true
            mView.findViewById<TextView>(R.id.tvBudgetKey1).setOnClickListener(View.OnClickListener { v: View -> onBudgetKey1Click(v) })
            mView.findViewById<TextView>(R.id.tvBudgetKey2).setOnClickListener(View.OnClickListener { v: View -> onBudgetKey2Click(v) })
            mView.findViewById<TextView>(R.id.tvBudgetKey3).setOnClickListener(View.OnClickListener { v: View -> onBudgetKey3Click(v) })
            mView.findViewById<TextView>(R.id.tvBudgetKey4).setOnClickListener(View.OnClickListener { v: View -> onBudgetKey4Click(v) })
            mView.findViewById<TextView>(R.id.tvBudgetKey5).setOnClickListener(View.OnClickListener { v: View -> onBudgetKey5Click(v) })
            mView.findViewById<TextView>(R.id.tvBudgetKey6).setOnClickListener(View.OnClickListener { v: View -> onBudgetKey6Click(v) })
            mView.findViewById<TextView>(R.id.tvBudgetKey7).setOnClickListener(View.OnClickListener { v: View -> onBudgetKey7Click(v) })
            mView.findViewById<TextView>(R.id.tvBudgetKey8).setOnClickListener(View.OnClickListener { v: View -> onBudgetKey8Click(v) })
            mView.findViewById<TextView>(R.id.tvBudgetKey9).setOnClickListener(View.OnClickListener { v: View -> onBudgetKey9Click(v) })
            mView.findViewById<TextView>(R.id.tvBudgetKey0).setOnClickListener(View.OnClickListener { v: View -> onBudgetKey0Click(v) })
            mView.findViewById<ImageView>(R.id.tvBudgetKeyRemove).setOnClickListener(View.OnClickListener { v: View ->
                onBudgetKeyRemoveClick(v)
            })
            mView.findViewById<TextView>(R.id.tvBudgetKeyPoint).setOnClickListener(View.OnClickListener { v: View ->
                onBudgetKeyPointClick(v)
            })
            // 本月预算确定按钮
            val textView = mView.findViewById<TextView>(R.id.tvBudgetSure)

            textView.setOnClickListener(View.OnClickListener {
                // The button is disabled for one second so a double tap cannot submit the budget
                // twice; the view's handler is used when it is attached, otherwise a new Handler.
                textView.isEnabled = false
                viewModel.addBudget()
                val handler = textView.handler
                (handler ?: Handler()).postDelayed(Runnable {
                    textView.isEnabled = true
                }, 1000)
            })
            // Tapping the backdrop discards the typed amount and closes the panel.
            val view = mView.findViewById<View>(R.id.vsViewBudget)
            view.setOnClickListener(View.OnClickListener {
                view.isEnabled = false
                viewModel.clearAmount()
                hideBudgetPanel()
                val handler = view.handler
                (handler ?: Handler()).postDelayed(Runnable {
                    view.isEnabled = true
                }, 1000)
            })
            // Seeds the buffer with the current budget; for example, 1500.0 becomes "1500.0". A
            // zero budget leaves the buffer empty.
            if (monthBudget != 0.0f) {
                viewModel.appendAmount(monthBudget.toString())
            }
            // Shown directly as well, so an unset budget displays 0.0 while the buffer stays
            // empty.
            mView.findViewById<EditText>(R.id.etBudget).setText(monthBudget.toString())
            animateBudgetPanelIn()
        } else {
            mView.findViewById<ConstraintLayout>(R.id.vs_budget).visibility = View.VISIBLE
            // A panel closed by Back or a refresh keeps its buffer, so it is emptied before the budget goes in again
            viewModel.clearAmount()
            if (monthBudget != 0.0f) {
                viewModel.appendAmount(monthBudget.toString())
            }
            mView.findViewById<EditText>(R.id.etBudget).setText(monthBudget.toString())
            animateBudgetPanelIn()
        }
    }

    override fun initData() {
        initRecycler()
        // Labels the header with the current month followed by a ▾ marker.
        mView.findViewById<RoundTextView>(R.id.tvMonth).setText(DateFormats.formatMonth(
            System.currentTimeMillis()
        ) + " ▾")
        viewModel.getLedgerDataForMonth()
    }

    override fun initListener() {
        val view = mView.findViewById<View>(R.id.viewMonthClick)
        view.setOnClickListener(View.OnClickListener {
            view.isEnabled = false
            // The picker returns a time in milliseconds. Both the records and the summary are
            // reloaded for that year and month before the label is updated.
            TimePickerDialogs.showDatePickerFull(mContext) { j ->
                viewModel.getRecord(DateFormats.formatYearMonth(j))
                viewModel.getLedgerDataForMonth(DateFormats.formatYearMonth(j))
                mView.findViewById<RoundTextView>(R.id.tvMonth).setText(
                    DateFormats.formatMonth(j) + " ▾"
                )
            }
            // The month button comes back after one second whether or not a month was picked.
            val handler = view.handler
            (handler ?: Handler()).postDelayed({ view.isEnabled = true }, 1000)
        })
        val progressBar = mView.findViewById<ProgressBar>(R.id.pbBudget)
        progressBar.setOnClickListener(View.OnClickListener {
           progressBar.isEnabled = false
           // Editing the budget requires a logged-in session; otherwise the login flow starts
           // instead.
           if (LoginSession.isLoggedIn()) {
               showBudgetInput()
           } else {
               LoginHelper.login(mContext)
           }
            val handler = progressBar.handler
            (handler ?: Handler()).postDelayed({
                progressBar.isEnabled = true
            }, 1000)
        })
        // Observers are bound to this fragment's lifecycle, so updates stop when it is destroyed.
        viewModel.recordsLiveData.observe(this) { list -> updateRecordList(list) }
        viewModel.amountTextLiveData.observe(this) { s -> updateBudgetInput(s) }
        viewModel.summaryLiveData.observe(this) { summary -> updateSummary(summary) }
        // saveResult carries the id of the deleted detail, which removeRecordDetail looks up.
        viewModel.saveResult.observe(this) { s -> removeRecordDetail(s) }
    }

    /**
     * EventBus delivers on the main thread, so the handlers may touch views directly. Only two
     * message strings are acted on; others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NoticeEvent) {
        if (event.msg == "refresh_ledger_record") {
            viewModel.getRecord()
            viewModel.getLedgerDataForMonth()
        } else if (event.msg == "hide_budget_edit") {
            hideBudgetPanel()
        }
    }

    override fun setupViewModel() {
        // The view model is scoped to this fragment, so it survives configuration changes but not
        // the fragment itself.
        viewModel = ViewModelProvider(this).get(LedgerViewModel::class.java)
        initViewModeData(viewModel)
    }
}
