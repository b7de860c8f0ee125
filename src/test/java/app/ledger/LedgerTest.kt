/*
 * Tests MainActivity's ledger tab and AddLedgerActivity by tapping their views in Robolectric.
 * setUp logs in and caches the categories first. Helpers open the add screen from the + button and
 * type on the on-screen keypads, resolving each key's id from a prefix and a key name. They also
 * save a record and read the rows of the first day in the ledger list. The main looper is advanced
 * before each view lookup so that lists and animations have settled. Saves and deletes go to the
 * server and refresh the tab asynchronously, so totals, the budget bar and the day list are
 * checked with waitFor.
 */
package app.ledger

import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.animation.property.PropertyAnimator
import app.databinding.ActivityAddLedgerBinding
import app.ledger.fragment.LedgerFragment
import app.mine.MineTestKit
import app.mine.MineTestKit.click
import app.mine.MineTestKit.next
import app.mine.MineTestKit.touch
import app.mine.MineTestKit.waitFor
import com.alvanix.mmjizhang.features.home.view.MainActivity
import com.alvanix.mmjizhang.features.ledger.view.AddLedgerActivity
import com.alvanix.mmjizhang.features.welcome.viewmodel.WelcomeViewModel
import com.orhanobut.hawk.Hawk
import com.zzlzd.lizhidian.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The ledger tab and the add / edit screen against the API server stand-in, driven through their views.
 * 账本页与记一笔页面：通过界面操作，连接 API 服务替身。
 */
@RunWith(RobolectricTestRunner::class)
class LedgerTest {
    /**
     * Set in setUp. ledger looks the LedgerFragment up on every read rather than keeping a
     * reference.
     */
    private lateinit var main: MainActivity
    private val ledger: View get() = main.supportFragmentManager.fragments.first { it is LedgerFragment }.requireView()

    @Before
    fun setUp() {
        MineTestKit.server()
        MineTestKit.login()
        WelcomeViewModel().getLedgerType() // the start screen caches the categories
        // Waits until the categories are stored in Hawk under income_type_data, before the main
        // screen starts.
        waitFor("categories") { Hawk.contains("income_type_data") }
        main = MineTestKit.start(MainActivity::class.java)
        // tvBudgetProgress is filled once the month has loaded; while it is empty the tab is not
        // ready.
        waitFor("the month") { shown(ledger, R.id.tvBudgetProgress).isNotEmpty() }
    }

    /**
     * Advances the main looper's clock by ms and runs what was posted within that time. The
     * default of 1100 ms gets past delays of up to just over a second.
     */
    private fun later(ms: Long = 1100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun shown(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun row(list: RecyclerView, position: Int): View {
        // Gives the list 50 ms to lay out. The holder must be bound, or the !! fails.
        later(50)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The add screen, opened by the main screen's + button. */
    private fun addScreen(): AddLedgerActivity {
        later()
        click(main.findViewById(R.id.ivAddLedger))
        return next(main, AddLedgerActivity::class.java)
    }

    /** Taps a keypad (ids [prefix]0..9, Point, Add, Minus, Remove): digits, ".", "+", "-" and "<" for remove. */
    private fun keys(root: View, prefix: String, keys: String) = keys.forEach {
        // '.', '+', '-' and '<' map to Point, Add, Minus and Remove; digits stand for themselves.
        // The id is then looked up by name with getIdentifier. For example, keys(root,
        // "tvKeyboard", "1.<") touches tvKeyboard1, tvKeyboardPoint and tvKeyboardRemove.
        val name = mapOf('.' to "Point", '+' to "Add", '-' to "Minus", '<' to "Remove")[it] ?: it
        touch(root.findViewById(root.resources.getIdentifier("$prefix$name", "id", main.packageName)))
    }

    /**
     * The add screen's keypad is reached from the window's decor view.
     */
    private fun type(screen: AddLedgerActivity, amount: String) = keys(screen.window.decorView, "tvKeyboard", amount)

    /**
     * labelView holds the formula as typed; valueView holds its evaluated result.
     */
    private fun formula(screen: AddLedgerActivity) = (screen.vdBinding as ActivityAddLedgerBinding).labelView.text.toString()
    private fun result(screen: AddLedgerActivity) = (screen.vdBinding as ActivityAddLedgerBinding).valueView.text.toString()

    /** Picks a category of the list shown, types the amount and the remark and saves. */
    private fun save(screen: AddLedgerActivity, group: Int, child: Int, amount: String, remark: String) {
        // A child below 0 keeps the category already chosen, as when editing. Otherwise the
        // child-th category of the group-th section is tapped.
        if (child >= 0) click(row(row(screen.findViewById(R.id.rv), group).findViewById(R.id.rvExpendTypeDetail), child))
        type(screen, amount)
        screen.findViewById<EditText>(R.id.etRemark).setText(remark)
        click(screen.findViewById(R.id.tvKeyboardSure))
        // The screen finishes itself after a successful save, which is what the wait watches.
        waitFor("the save") { screen.isFinishing }
    }

    /**
     * Row 0 of the ledger list is the first day shown. Its own inner list, which also has the id
     * rv, holds that day's records.
     */
    private fun firstDayList() = row(ledger.findViewById(R.id.rv), 0).findViewById<RecyclerView>(R.id.rv)

    /** The records of the first day shown, as "amount remark". */
    private fun firstDay(): List<String> {
        val day = firstDayList()
        // Reads every position of the day's adapter through row(), so each must be bound.
        return (0 until day.adapter!!.itemCount).map { shown(row(day, it), R.id.tvMoney) + " " + shown(row(day, it), R.id.tvTypeName) }
    }

    /** Opens the first record of the list for editing. */
    private fun editFirst(): AddLedgerActivity {
        // Waits for a day in the ledger list, taps the record's cl view, and gives the opened
        // screen 300 ms to fill in the record.
        waitFor("the list") { ledger.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount > 0 }
        click(row(firstDayList(), 0).findViewById(R.id.cl))
        return next(main, AddLedgerActivity::class.java).also { later(300) }
    }

    private fun firstGroup(screen: AddLedgerActivity) = row(screen.findViewById(R.id.rv), 0)

    /** The colour of the budget bar's progress layer. */
    private fun barColour(): Int {
        // Reaches the progress layer of the bar's LayerDrawable, a ClipDrawable around a
        // GradientDrawable, and reads its solid colour. The casts depend on that layer structure.
        val bar = ledger.findViewById<ProgressBar>(R.id.pbBudget).progressDrawable as LayerDrawable
        val clip = bar.findDrawableByLayerId(android.R.id.progress) as ClipDrawable
        return (clip.drawable as GradientDrawable).color!!.defaultColor
    }

    private fun drag(list: RecyclerView, vararg xs: Float) {
        // All events share one down time t and come 20 ms apart at y = 20. The first is DOWN, the
        // last UP, the rest MOVE. With 200, 120, 60, 60 the row is dragged 140 px left and
        // released where it stopped.
        val t = SystemClock.uptimeMillis()
        xs.forEachIndexed { i, x ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == xs.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, 20f, 0))
        }
        // Lets any settling animation finish before the caller reads translationX.
        later(300)
    }

    @Test
    fun addedExpenseAndIncomeShowInTheMonthsListAndTotals() {
        // An empty month shows tvEmpty before anything is saved.
        assertEquals(View.VISIBLE, ledger.findViewById<View>(R.id.tvEmpty).visibility)
        // Saves with group 0, child 0 of the expense tab. The income record below picks the same
        // position after switching to tvIncomeType.
        save(addScreen(), 0, 0, "12.5", "午饭")
        val income = addScreen()
        click(income.findViewById(R.id.tvIncomeType))
        save(income, 0, 0, "100", "工资")
        // Both records fall on one day, so the list has one day row holding two records.
        waitFor("the list") { ledger.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount == 1 && firstDay().size == 2 && shown(ledger, R.id.tvIncome) == "100.0" }
        assertEquals(View.GONE, ledger.findViewById<View>(R.id.tvEmpty).visibility)
        // Within the day the income is listed before the expense. Each amount carries its sign and
        // one decimal.
        assertEquals(listOf("+100.0 工资", "-12.5 午饭"), firstDay())
        // The day summary uses two decimals while the tab's totals use one. The surplus is 100 -
        // 12.5 = 87.5.
        assertEquals("收入:100.00 支出:12.50", shown(row(ledger.findViewById(R.id.rv), 0), R.id.tvSummarizing))
        assertEquals("12.5", shown(ledger, R.id.tvExpend))
        assertEquals("87.5", shown(ledger, R.id.tvSurplus))
    }

    @Test
    fun editedRecordKeepsItsRemarkAndTakesTheNewAmount() {
        save(addScreen(), 0, 0, "12.5", "午饭")
        val edit = editFirst()
        // The edit screen opens with the record's amount as the formula and its remark filled in.
        assertEquals("12.5", formula(edit))
        assertEquals("午饭", edit.findViewById<EditText>(R.id.etRemark).text.toString())
        // Three removes turn 12.5 into 1, and the 8 makes it 18. The record becomes -18.0 with its
        // remark kept.
        save(edit, 0, -1, "<<<8", "午饭")
        waitFor("the new amount") { shown(ledger, R.id.tvExpend) == "18.0" }
        waitFor("the edited record") { firstDay() == listOf("-18.0 午饭") }
    }

    @Test
    fun swipedRecordIsDeletedByItsDeleteButton() {
        save(addScreen(), 0, 0, "30", "电影")
        waitFor("the record") { shown(ledger, R.id.tvExpend) == "30.0" && ledger.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount == 1 }
        val day = firstDayList()
        val record = row(day, 0)
        drag(day, 200f, 120f, 60f, 60f)
        // After the drag, the content view cl rests at minus the delete button's width, that is,
        // fully open.
        assertEquals(-record.findViewById<View>(R.id.tvDelete).width.toFloat(), record.findViewById<View>(R.id.cl).translationX)
        click(record.findViewById(R.id.tvDelete))
        // Deleting the only record returns the tab to its empty state.
        waitFor("the delete") { shown(ledger, R.id.tvExpend) == "0.0" }
        assertEquals(View.VISIBLE, ledger.findViewById<View>(R.id.tvEmpty).visibility)
        assertEquals(0, ledger.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
    }

    @Test
    fun keypadFormulaFollowsItsRules() {
        val screen = addScreen()
        click(row(firstGroup(screen).findViewById(R.id.rvExpendTypeDetail), 0))
        // Operators are ignored while the formula is empty.
        type(screen, "+-")
        assertEquals("", formula(screen))
        // A leading point becomes "0." and a second point in the same number is dropped. The 5
        // then follows the point, and its extra point is dropped too.
        type(screen, "..")
        assertEquals("0.", formula(screen))
        type(screen, "5.")
        assertEquals("0.5", formula(screen))
        // Three removes clear 0.5 entirely, and 12-3+4 evaluates to 13.0.
        type(screen, "<<<12-3+4")
        assertEquals("13.0", result(screen))
        // The + is appended but the - right after it is dropped. The point gets a leading 0 again
        // and the trailing point is dropped, giving 12-3+4+0.3 = 13.3.
        type(screen, "+-.3.")
        assertEquals("12-3+4+0.3", formula(screen))
        assertEquals("13.3", result(screen))
    }

    @Test
    fun budgetSetOnItsKeypadShowsWithTheBarColourOfTheSpend() {
        assertEquals("本月预算:未设置", shown(ledger, R.id.tvBudgetProgress))
        save(addScreen(), 0, 0, "90", "")
        waitFor("the spend") { shown(ledger, R.id.tvExpend) == "90.0" }
        click(ledger.findViewById(R.id.pbBudget))
        // Types 100 on the tab's own budget keypad, whose ids start with tvBudgetKey.
        keys(ledger, "tvBudgetKey", "100")
        click(ledger.findViewById(R.id.tvBudgetSure))
        // 90 spent of 100 shows as 90.0/100.0, and the bar takes the colour checked next.
        waitFor("the budget") { shown(ledger, R.id.tvBudgetProgress) == "本月预算:90.0/100.0" }
        assertEquals(0xFFFF9800.toInt(), barColour())
        // reopened after Back, the panel holds the budget once
        later()
        click(ledger.findViewById(R.id.pbBudget))
        later(300)
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        later()
        click(ledger.findViewById(R.id.pbBudget))
        // Five removes are more than the three characters of 100 need. If the panel held 100
        // twice, as 100100, five removes would leave 1, and the budget would read 180 rather than
        // 80.
        keys(ledger, "tvBudgetKey", "<<<<<80")
        later()
        click(ledger.findViewById(R.id.tvBudgetSure))
        // With 90 spent over a budget of 80, the bar takes a different colour than at 90 of 100.
        waitFor("the new budget") { shown(ledger, R.id.tvBudgetProgress) == "本月预算:90.0/80.0" }
        assertEquals(0xFFF44336.toInt(), barColour())
    }

    @Test
    fun savedExpenseCategoryJoinsTheCommonGroupOnce() {
        save(addScreen(), 0, 1, "5", "")
        save(addScreen(), 1, 1, "6", "")
        // After two saves, the first group of a fresh add screen is the common group, labelled 常用,
        // and holds a single entry, 购物.
        val common = firstGroup(addScreen())
        assertEquals("常用", shown(common, R.id.tvLabel))
        val list = common.findViewById<RecyclerView>(R.id.rvExpendTypeDetail)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("购物", shown(row(list, 0), R.id.tvType))
    }

    @Test
    fun switchedTabAsksForItsOwnCategoryAndAddsNoCommonOne() {
        val income = addScreen()
        click(income.findViewById(R.id.tvIncomeType))
        save(income, 0, 0, "100", "工资")
        val edit = editFirst()
        // The income record is switched to the expense tab with no expense category picked. Saving
        // is therefore refused with 请选择类型, and the screen stays open.
        click(edit.findViewById(R.id.tvExpend))
        later(300)
        click(edit.findViewById(R.id.tvKeyboardSure))
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
        // Nothing was saved, so the next add screen's first group is not the common one.
        assertNotEquals("常用", shown(firstGroup(addScreen()), R.id.tvLabel))
    }

    @Test
    fun twoRecordsDeletedBeforeEitherAnswerBothGo() {
        save(addScreen(), 0, 0, "30", "电影")
        save(addScreen(), 0, 0, "20", "书")
        waitFor("the records") { shown(ledger, R.id.tvExpend) == "50.0" && firstDay().size == 2 }
        val day = firstDayList()
        val (first, second) = listOf(row(day, 0), row(day, 1))
        // performClick calls the listeners straight away, so no looper time passes between the two
        // presses. Both records must still go, leaving 0.0 and the empty state.
        first.findViewById<View>(R.id.tvDelete).performClick()
        second.findViewById<View>(R.id.tvDelete).performClick()
        waitFor("both deletes") { shown(ledger, R.id.tvExpend) == "0.0" && ledger.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, ledger.findViewById<View>(R.id.tvEmpty).visibility)
    }

    @Test
    fun panelAnimatorReportsEachEventOncePerStart() {
        val events = mutableListOf<String>()
        // Animates translationY from 0 to 10 on a view that is never attached. prepare() runs once
        // before both starts.
        val animator = PropertyAnimator("translationY").apply {
            view = View(main)
            values = floatArrayOf(0f, 10f)
            onStart = { events += "start" }
            onEnd = { events += "end" }
            prepare()
        }
        // Each start gets 400 ms to finish. The callbacks must come in start/end pairs, once per
        // run, with nothing repeated from the earlier run.
        repeat(2) {
            animator.start()
            later(400)
        }
        assertEquals(listOf("start", "end", "start", "end"), events)
    }
}
