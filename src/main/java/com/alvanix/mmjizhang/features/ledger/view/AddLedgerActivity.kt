/*
 * Runs a screen for entering a new ledger record or editing an existing one. The user picks an
 * expense or income category from a grouped list, types on a custom keypad, may set a date and a
 * remark, and confirms. The activity keeps only selection state: the tab, the category indices,
 * the picked item and the time. Key presses, category loading and saving go to AddLedgerViewModel,
 * which answers through LiveData observers. Each list arriving through typeList clears the
 * selection, and in edit mode scrollTarget restores it as "group#child". A successful save fires
 * resultText, which posts a refresh event and closes the screen.
 */
package com.alvanix.mmjizhang.features.ledger.view

import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.animation.property.PropertyAnimator
import app.databinding.ActivityAddLedgerBinding
import app.event.NoticeEvent
import ledger.adapter.ExpendTypeAdapter
import ledger.app.core.data.bill.model.LedgerType.TypeDetail
import app.ui.timepicker.TimePickerDialogs
import app.common.util.DateFormats
import app.common.util.KeySoundPlayer
import app.bookkeeping.common.utils.StatusBarHelper
import com.alvanix.mmjizhang.R
import com.alvanix.mmjizhang.features.ledger.bean.LedgerRecordBean
import com.alvanix.mmjizhang.features.ledger.viewmodel.AddLedgerViewModel
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.base.BaseVActivity
import com.prinorio.lb_common.utils.AndroidUtils
import org.greenrobot.eventbus.EventBus

class AddLedgerActivity : BaseVActivity<ActivityAddLedgerBinding>() {

    /**
     * lateinit: any access before setupViewModel assigns it throws
     * UninitializedPropertyAccessException, so setupViewModel has to run before initData and
     * listener use it.
     */
    private lateinit var mVm: AddLedgerViewModel
    /**
     * Assigned in initRecyclerView; the typeList observer writes into its data list, so it must
     * exist before any list is delivered.
     */
    private lateinit var adapter: ExpendTypeAdapter

    /**
     * The chosen TypeDetail itself. saveRecord receives it only on the expense tab, and it is null
     * after each list reload until a new pick.
     */
    private var selectedItem: TypeDetail? = null
    // 1 = 支出, 0 = 收入
    private var tradeType = 1
    /**
     * Group index of the current pick in adapter.data, with -1 meaning no pick; together with
     * selectedChildIndex it locates the item as adapter.data[group].list[child].
     */
    private var selectedGroupIndex: Int = -1
    private var selectedChildIndex: Int = -1
    /**
     * Category key sent with the save. It stays empty until a pick or an edited record supplies
     * one, and each list reload clears it again.
     */
    private var tradeCategory: String = ""
    /**
     * Starts at screen creation time; an edited record's time replaces it, and later the date
     * picker's result does.
     */
    private var tradeTime: Long = System.currentTimeMillis()

    override fun getLayoutId(): Int {
        return com.zzlzd.lizhidian.R.layout.activity_add_ledger
    }

    override fun setupViewModel() {
        // Scoped to this activity, so the same ViewModel instance comes back after a configuration
        // change; the binding gets it for layout expressions.
        mVm = ViewModelProvider(this).get(AddLedgerViewModel::class.java)
        vdBinding!!.setViewModel(mVm)
    }

    override fun initData() {
        // The "detail" extra marks edit mode; without it every field keeps its default and the
        // screen starts as a new expense entry.
        if (intent.hasExtra("detail")) {
            // Unchecked cast: the extra has to be a LedgerRecordBean.RecordDetail or this throws
            // ClassCastException.
            val detail = intent.getSerializableExtra("detail") as LedgerRecordBean.RecordDetail
            mVm.loadRecord(detail)
            tradeTime = detail.longTradeTime
            tradeCategory = detail.tradeCategory
            findViewById<EditText>(R.id.etRemark).setText(detail.titleRemark)
            // Editing opens straight on the keypad because the record already has its amount and
            // category.
            showComputePanel()
        }
        // Runs in both modes, before the list is set up.
        StatusBarHelper.setStatusBarTransparent(this)
        // This runs after the edit branch, so the expense categories load only after loadRecord.
        // The scrollTarget observer later marks the matching item.
        initRecyclerView()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        // Starts with no data; the typeList observer fills the list later.
        adapter = ExpendTypeAdapter(null)
        (findViewById<RecyclerView>(R.id.rv).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        adapter.setOnExpendTypeListener(object : ExpendTypeAdapter.OnExpendTypeListener {
            override fun onChildClick(groupIndex: Int, childIndex: Int) {
                // Tapping the item that is already chosen returns early, so no row is rebound and
                // the panel call is skipped.
                if (selectedGroupIndex == groupIndex && selectedChildIndex == childIndex) {
                    return
                }
                // Only one item is marked at a time, so the previous one is cleared first.
                // Example: with (1,3) chosen, tapping (2,0) clears list[3] of group 1, notifies
                // row 1, marks list[0] of group 2 and notifies row 2.
                if (selectedGroupIndex != -1 && selectedChildIndex != -1) {
                    adapter.data[selectedGroupIndex].list[selectedChildIndex].isSelect =
                        false
                    // The position passed to notifyItemChanged is the group index, because each
                    // adapter row holds a whole group with its children; scrollToPosition uses the
                    // same index.
                    adapter.notifyItemChanged(selectedGroupIndex)
                }

                adapter.data[groupIndex].list[childIndex].isSelect =
                    true
                adapter.notifyItemChanged(groupIndex)
                // 记录重点！
                selectedGroupIndex = groupIndex
                selectedChildIndex = childIndex
                tradeCategory = adapter.data[groupIndex].list[childIndex].tradeCategory  // 更新外部变量tradeCategory的值
                selectedItem = adapter.data[groupIndex].list[childIndex]
                // The first pick reveals the keypad; later picks find it already visible and leave
                // it as is.
                showComputePanel()
            }

        })
        // Expense categories load last, after the click listener is set; the list itself arrives
        // through the typeList observer.
        mVm.loadExpendCategories()
    }

    private fun showComputePanel() {
        // Acts only while the panel is GONE. Visibility turns VISIBLE right after start, so a
        // second call during the slide does nothing.
        if (findViewById<ConstraintLayout>(R.id.clCompute).visibility == View.GONE) {
            val animator = PropertyAnimator("translationY")
            animator.view = findViewById<ConstraintLayout>(R.id.clCompute)
            // Slides the panel up from 321 dp below its resting spot to 0 over 100 ms.
            animator.values = floatArrayOf(AndroidUtils.dp2px(LbCommon.getContext(), 321f).toFloat(), 0f)
            animator.duration = 100
            // When the slide ends, the list scrolls to the picked group if there is one, so in
            // edit mode the restored category is in view.
            animator.onEnd = {
                // 如果已经定位了去选的项目，就滑动到选中的位置
                if (selectedGroupIndex != -1) {
                    findViewById<RecyclerView>(R.id.rv).scrollToPosition(selectedGroupIndex)
                }
            }
            animator.prepare()
            animator.start()

            // Set right after start() so the panel shows while it moves in from the offset.
            findViewById<ConstraintLayout>(R.id.clCompute).visibility =
                View.VISIBLE
        }
    }

    override fun listener() {
        // Cancel closes the screen without saving anything.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }
        // Every keypad key below follows one pattern. On press it shrinks to 90% and plays the
        // click sound; on release it restores its scale and sends its token to mVm.onKeyInput.
        // Returning true consumes the whole gesture, so each tap enters its value once, on
        // release.
        findViewById<TextView>(R.id.tvKeyboard1).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.scaleX = 0.9f
                        v.scaleY = 0.9f
                        KeySoundPlayer.playKeySound(com.zzlzd.lizhidian.R.raw.keyboard_click)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        mVm.onKeyInput("1")
                    }

                }
                return true
            }
        })
        findViewById<TextView>(R.id.tvKeyboard2).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.scaleX = 0.9f
                        v.scaleY = 0.9f
                        KeySoundPlayer.playKeySound(com.zzlzd.lizhidian.R.raw.keyboard_click)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        mVm.onKeyInput("2")
                    }
                }
                return true
            }

        })
        findViewById<TextView>(R.id.tvKeyboard3).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.scaleX = 0.9f
                        v.scaleY = 0.9f
                        KeySoundPlayer.playKeySound(com.zzlzd.lizhidian.R.raw.keyboard_click)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        mVm.onKeyInput("3")
                    }
                }
                return true
            }

        })
        findViewById<TextView>(R.id.tvKeyboard4).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.scaleX = 0.9f
                        v.scaleY = 0.9f
                        KeySoundPlayer.playKeySound(com.zzlzd.lizhidian.R.raw.keyboard_click)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        mVm.onKeyInput("4")
                    }
                }
                return true
            }

        })
        findViewById<TextView>(R.id.tvKeyboard5).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.scaleX = 0.9f
                        v.scaleY = 0.9f
                        KeySoundPlayer.playKeySound(com.zzlzd.lizhidian.R.raw.keyboard_click)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        mVm.onKeyInput("5")
                    }
                }
                return true
            }

        })
        findViewById<TextView>(R.id.tvKeyboard6).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.scaleX = 0.9f
                        v.scaleY = 0.9f
                        KeySoundPlayer.playKeySound(com.zzlzd.lizhidian.R.raw.keyboard_click)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        mVm.onKeyInput("6")
                    }
                }
                return true
            }

        })
        findViewById<TextView>(R.id.tvKeyboard7).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.scaleX = 0.9f
                        v.scaleY = 0.9f
                        KeySoundPlayer.playKeySound(com.zzlzd.lizhidian.R.raw.keyboard_click)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        mVm.onKeyInput("7")
                    }
                }
                return true
            }

        })
        findViewById<TextView>(R.id.tvKeyboard8).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.scaleX = 0.9f
                        v.scaleY = 0.9f
                        KeySoundPlayer.playKeySound(com.zzlzd.lizhidian.R.raw.keyboard_click)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        mVm.onKeyInput("8")
                    }
                }
                return true
            }

        })
        findViewById<TextView>(R.id.tvKeyboard9).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.scaleX = 0.9f
                        v.scaleY = 0.9f
                        KeySoundPlayer.playKeySound(com.zzlzd.lizhidian.R.raw.keyboard_click)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        mVm.onKeyInput("9")
                    }
                }
                return true
            }

        })
        findViewById<TextView>(R.id.tvKeyboard0).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.scaleX = 0.9f
                        v.scaleY = 0.9f
                        KeySoundPlayer.playKeySound(com.zzlzd.lizhidian.R.raw.keyboard_click)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        mVm.onKeyInput("0")
                    }
                }
                return true
            }
        })
        // Sends "." the same way; onKeyInput decides how a repeated point is treated.
        findViewById<TextView>(R.id.tvKeyboardPoint).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.scaleX = 0.9f
                        v.scaleY = 0.9f
                        KeySoundPlayer.playKeySound(com.zzlzd.lizhidian.R.raw.keyboard_click)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        mVm.onKeyInput(".")
                    }
                }
                return true
            }

        })
        // "+" and "-" are passed as plain tokens like the digits; this class does no arithmetic on
        // the amount.
        findViewById<TextView>(R.id.tvKeyboardAdd).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.scaleX = 0.9f
                        v.scaleY = 0.9f
                        KeySoundPlayer.playKeySound(com.zzlzd.lizhidian.R.raw.keyboard_click)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        mVm.onKeyInput("+")
                    }
                }
                return true
            }

        })
        findViewById<TextView>(R.id.tvKeyboardMinus).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.scaleX = 0.9f
                        v.scaleY = 0.9f
                        KeySoundPlayer.playKeySound(com.zzlzd.lizhidian.R.raw.keyboard_click)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        mVm.onKeyInput("-")
                    }
                }
                return true
            }

        })
        // The delete key is an ImageView and sends the word "remove" instead of a single
        // character.
        findViewById<ImageView>(R.id.tvKeyboardRemove).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.scaleX = 0.9f
                        v.scaleY = 0.9f
                        KeySoundPlayer.playKeySound(com.zzlzd.lizhidian.R.raw.keyboard_click)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        mVm.onKeyInput("remove")
                    }
                }
                return true
            }

        })
        // Switching to expense does work only while income is showing; a tap on the already active
        // tab just runs the lock and the release.
        findViewById<TextView>(R.id.tvExpend).setOnClickListener {
            // 加一个点击事件防抖
            findViewById<TextView>(R.id.tvExpend).isEnabled = false
            if (tradeType == 0) {
                tradeType = 1

                // 指示条平移的过渡动画
                val animator = PropertyAnimator("translationX")
                animator.view = findViewById<View>(R.id.viewSelectType)
                // Moves the indicator from the income position, 60 dp to the right, back to 0 over
                // 150 ms.
                animator.values = floatArrayOf(
                    AndroidUtils.dp2px(LbCommon.getContext(), 60f).toFloat(),
                    0f
                )
                animator.duration = 150
                animator.prepare()
                animator.start()

                // 字体颜色变化
                findViewById<TextView>(R.id.tvExpend).setTextColor(Color.parseColor("#282828"))
                findViewById<TextView>(R.id.tvIncomeType)
                    .setTextColor(Color.parseColor("#80282828"))

                // 切换显示支出类型分类
                mVm.loadExpendCategories()
            }

            // 恢复可点击
            val handler: android.os.Handler = findViewById<TextView>(R.id.tvExpend).handler ?: android.os.Handler()
            handler.postDelayed({
                findViewById<TextView>(R.id.tvExpend).isEnabled = true
            }, 500)
        }
        findViewById<TextView>(R.id.tvIncomeType).setOnClickListener {
            // 加一个点击事件防抖
            findViewById<TextView>(R.id.tvIncomeType).isEnabled = false

            // Mirrors the expense tab: it acts only while expense is showing, slides the indicator
            // from 0 to 60 dp and loads income categories, and the arriving list clears the
            // current pick.
            if (tradeType == 1) {
                tradeType = 0

                // 指示条平移的过渡动画
                val animator = PropertyAnimator("translationX")
                animator.view = findViewById<View>(R.id.viewSelectType)
                animator.values = floatArrayOf(
                    0f,
                    AndroidUtils.dp2px(LbCommon.getContext(), 60f).toFloat()
                )
                animator.duration = 150
                animator.prepare()
                animator.start()

                // 字体颜色变化
                findViewById<TextView>(R.id.tvIncomeType)
                    .setTextColor(Color.parseColor("#282828"))
                findViewById<TextView>(R.id.tvExpend).setTextColor(Color.parseColor("#80282828"))

                // 切换显示收入类型分类
                mVm.loadIncomeCategories()
            }

            // 恢复
            val handler: android.os.Handler = findViewById<TextView>(R.id.tvIncomeType).handler ?: android.os.Handler()
            handler.postDelayed({
                findViewById<TextView>(R.id.tvIncomeType).isEnabled = true
            }, 500)
        }
        findViewById<TextView>(R.id.tvKeyboardToDay).setOnClickListener {
            // 加一个点击事件防抖
            findViewById<TextView>(R.id.tvKeyboardToDay).isEnabled = false

            showDatePicker {
                // The callback gets the chosen time in milliseconds. It hides the calendar icon,
                // shows the date as text at the smaller 10 sp size, and stores the time as
                // tradeTime for the save.
                if (findViewById<ImageView>(R.id.ivCalendar).visibility == View.VISIBLE) {
                    findViewById<ImageView>(R.id.ivCalendar).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tvKeyboardToDay).text =
                    DateFormats.formatIsoDate(it)
                findViewById<TextView>(R.id.tvKeyboardToDay).textSize = 10f
                tradeTime = it
            }

            // 恢复可点击
            val handler: android.os.Handler = findViewById<TextView>(R.id.tvKeyboardToDay).handler ?: android.os.Handler()
            handler.postDelayed({
                findViewById<TextView>(R.id.tvKeyboardToDay).isEnabled = true
            }, 1000)
        }
        // The lock time is 1000 ms, which is longer than the tab switches, so a double tap does
        // not save twice. The screen finishes only when resultText fires, so a failed save leaves
        // it open for a retry.
        findViewById<TextView>(R.id.tvKeyboardSure).setOnClickListener {
            // 加一个点击事件防抖
            findViewById<TextView>(R.id.tvKeyboardSure).isEnabled = false

            // With no pick yet, tradeCategory is empty and selectedItem null; saveRecord decides
            // what happens then, and its outcome comes back through mTipMessage or resultText.
            mVm.saveRecord(
                tradeTime,
                tradeCategory,  // 记录的交易分类
                findViewById<EditText>(R.id.etRemark).text.toString(),
                if (tradeType == 1) selectedItem else null  // 当交易类型是支出时，才使用选中的项目信息
            )

            // 恢复可点击
            val handler: android.os.Handler = findViewById<TextView>(R.id.tvKeyboardSure).handler ?: android.os.Handler()
            handler.postDelayed({
                findViewById<TextView>(R.id.tvKeyboardSure).isEnabled = true
            }, 1000)
        }

        // Messages from the ViewModel appear as a short toast in the centre of the screen; any
        // exception while building or showing it is logged and swallowed, so the observer keeps
        // working.
        mVm.mTipMessage.observe(this) { message ->
            // 使用Toast.makeText(...)来显示一个简短的消息
            try {
                val toast =
                    Toast.makeText(this@AddLedgerActivity, message, Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)  // 设置Toast的位置为中央
                toast.show()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("ctry_error", "msg -> " + e.message)
            }
        }

        // The emitted value is ignored. performClick runs the income tab's listener, so the screen
        // switches to income exactly as a tap would, including the 500 ms lock; if income is
        // already showing, only the lock runs.
        mVm.typeHint.observe(this) {
            findViewById<TextView>(R.id.tvIncomeType).performClick()
        }

        // Each new list, expense or income, clears both indices, the pick and the category, so no
        // old indices can point into the new list.
        mVm.typeList.observe(this) { list ->
            //要重置一下标志位
            selectedGroupIndex = -1
            selectedChildIndex = -1
            // A pick from the list being replaced (the other tab's) is dropped too
            selectedItem = null
            tradeCategory = ""

            // 使用adapter.getData()获取当前的数据列表并清空
            adapter.data.clear()

            // 然后，将新的数据添加到列表中
            adapter.data.addAll(list)

            // 最后，通知适配器数据已更改
            adapter.notifyDataSetChanged()
        }

        mVm.resultText.observe(this) {
            // Posted before finish() so that subscribers to NoticeEvent can match the
            // "refresh_ledger_record" key and reload.
            EventBus.getDefault().post(NoticeEvent("refresh_ledger_record"))
            finish()
        }

        // The target arrives as "group#child". For "2#5" the pick becomes adapter.data[2].list[5],
        // its category is copied, and the list scrolls to row 2.
        mVm.scrollTarget.observe(this) { s ->
            val groupIndex: Int = s.split("#").toTypedArray()[0].toInt()
            val childIndex: Int = s.split("#").toTypedArray()[1].toInt()
            selectedGroupIndex = groupIndex
            selectedChildIndex = childIndex
            // The indices are read against the current adapter.data, so this depends on the
            // matching list already having arrived through typeList.
            selectedItem =
                adapter.data[groupIndex].list[childIndex]
            tradeCategory = selectedItem!!.tradeCategory
            // 让RecyclerView滚到目前位置
            findViewById<RecyclerView>(R.id.rv).scrollToPosition(selectedGroupIndex)
        }
    }

    /**
     * Back first hides an open keypad with a 100 ms slide down by 321 dp and sets it GONE when the
     * slide ends. Only when the keypad is already hidden does back leave the screen.
     */
    override fun onBackPressed() {
        if (findViewById<ConstraintLayout>(R.id.clCompute).visibility == View.VISIBLE) {
            val animator = PropertyAnimator("translationY")
            animator.view = findViewById<ConstraintLayout>(R.id.clCompute)
            animator.values = floatArrayOf(
                0f,
                AndroidUtils.dp2px(LbCommon.getContext(), 321f).toFloat()
            )
            animator.duration = 100
            animator.onEnd = {
                findViewById<ConstraintLayout>(R.id.clCompute).visibility = View.GONE
            }
            animator.prepare()
            animator.start()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 显示日期选择器
     */
    private fun showDatePicker(onDateSelected: (Long) -> Unit) {
        // Passes whatever time the picker delivers unchanged to onDateSelected.
        TimePickerDialogs.showDatePickerSimple(this) { onDateSelected(it) }
    }
}
