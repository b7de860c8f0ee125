package app.ledger

import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding2.AddLedgerBindingBase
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The ledger tab and the add / edit screen against the API server stand-in, driven through their views.
 * 账本页与记一笔页面：通过界面操作，连接 API 服务替身。
 */
@RunWith(RobolectricTestRunner::class)
class LedgerTest {
    private lateinit var main: MainActivity
    private val ledger: View get() = main.supportFragmentManager.fragments.first { it is LedgerFragment }.requireView()

    @Before
    fun setUp() {
        MineTestKit.server()
        MineTestKit.login()
        WelcomeViewModel().getLedgerType() // the start screen caches the categories
        waitFor("categories") { Hawk.contains("income_type_data") }
        main = MineTestKit.start(MainActivity::class.java)
        waitFor("the month") { shown(ledger, R.id.tvBudgetProgress).isNotEmpty() }
    }

    private fun later(ms: Long = 1100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun shown(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun row(list: RecyclerView, position: Int): View {
        later(50)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The add screen, opened by the main screen's + button. */
    private fun addScreen(): AddLedgerActivity {
        later()
        click(main.findViewById(R.id.ivAddLedger))
        return next(main, AddLedgerActivity::class.java)
    }

    /** Taps the keypad: digits, ".", "+", "-" and "<" for remove. */
    private fun type(screen: AddLedgerActivity, keys: String) = keys.forEach {
        val name = mapOf('.' to "Point", '+' to "Add", '-' to "Minus", '<' to "Remove")[it] ?: it
        touch(screen.findViewById(screen.resources.getIdentifier("tvKeyboard$name", "id", screen.packageName)))
    }

    private fun formula(screen: AddLedgerActivity) = (screen.vdBinding as AddLedgerBindingBase).labelView.text.toString()
    private fun result(screen: AddLedgerActivity) = (screen.vdBinding as AddLedgerBindingBase).valueView.text.toString()

    /** Picks a category of the list shown, types the amount and the remark and saves. */
    private fun save(screen: AddLedgerActivity, group: Int, child: Int, amount: String, remark: String) {
        if (child >= 0) click(row(row(screen.findViewById(R.id.rv), group).findViewById(R.id.rvExpendTypeDetail), child))
        type(screen, amount)
        screen.findViewById<EditText>(R.id.etRemark).setText(remark)
        click(screen.findViewById(R.id.tvKeyboardSure))
        waitFor("the save") { screen.isFinishing }
    }

    /** The records of the first day shown, as "amount remark". */
    private fun firstDay(): List<String> {
        val day = row(ledger.findViewById(R.id.rv), 0).findViewById<RecyclerView>(R.id.rv)
        return (0 until day.adapter!!.itemCount).map { shown(row(day, it), R.id.tvMoney) + " " + shown(row(day, it), R.id.tvTypeName) }
    }

    @Test
    fun addedExpenseAndIncomeShowInTheMonthsListAndTotals() {
        assertEquals(View.VISIBLE, ledger.findViewById<View>(R.id.tvEmpty).visibility)
        save(addScreen(), 0, 0, "12.5", "午饭")
        val income = addScreen()
        click(income.findViewById(R.id.tvIncomeType))
        save(income, 0, 0, "100", "工资")
        waitFor("the list") { ledger.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount == 1 && shown(ledger, R.id.tvIncome) == "100.0" }
        assertEquals(View.GONE, ledger.findViewById<View>(R.id.tvEmpty).visibility)
        assertEquals(listOf("+100.0 工资", "-12.5 午饭"), firstDay())
        assertEquals("收入:100.00 支出:12.50", shown(row(ledger.findViewById(R.id.rv), 0), R.id.tvSummarizing))
        assertEquals("12.5", shown(ledger, R.id.tvExpend))
        assertEquals("87.5", shown(ledger, R.id.tvSurplus))
    }
}
