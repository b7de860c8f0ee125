/*
 * Shows date pickers from the pickerview library with a custom layout, delivering the chosen date
 * to callback as epoch milliseconds. Each function builds the picker twice: the first build only
 * gives the captured variable a value, and the second, built after the custom layout is set, is
 * the one shown and the one its buttons act on.
 */
package app.ui.timepicker

import android.content.Context
import android.view.View
import android.widget.TextView
import com.alvanix.mmjizhang.R.id
import com.zzlzd.lizhidian.R
import app.common.util.DateFormats
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

object TimePickerDialogs {

    /** Date picker that shows only year and month, range 1900-01-01 to 2099-01-01. */
    fun showDatePickerFull(mContext: Context, callback: (Long) -> Unit) {
        // 时间选择器
        var pvTimeBuild: TimePickerView
        // The picker opens on the current date; Calendar.set(year, month, day) keeps the current
        // time of day, and month 0 is January.
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        endDate.set(2099, 0, 1)

        // date.time is the selection in epoch milliseconds; tapping outside, which
        // setOutSideCancelable allows, closes the picker without calling this.
        val builder =
            TimePickerBuilder(mContext) { date, v ->
                callback(date.time)
            }
                .setOutSideCancelable(true)
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .setType(booleanArrayOf(true, true, false, false, false, false))
        // This first picker is never shown; Kotlin requires the variable to be assigned before the
        // layout lambda captures it.
        pvTimeBuild = builder.build()

        // The custom layout's buttons read pvTimeBuild when clicked, so they act on the picker built last
        builder.setLayoutRes(R.layout.custom_time_picket) { v ->
                v.findViewById<TextView>(id.tvCurrentDate).text =
                    DateFormats.formatMonthDayWeek(System.currentTimeMillis())
                v.findViewById<TextView>(id.btnSubmit)
                    .setOnClickListener { view: View? ->
                        pvTimeBuild.returnData()
                        pvTimeBuild.dismiss()
                    } //点击完成按钮
                v.findViewById<TextView>(id.btnCancel).setOnClickListener { view: View -> pvTimeBuild.dismiss() }
            }
        pvTimeBuild = builder.build()
        pvTimeBuild.show()

    }

    /** Date picker with the builder's default fields, range 1900-01-01 to 2099-01-01. */
    fun showDatePickerSimple(mContext: Context, callback: (Long) -> Unit) {
        // 时间选择器
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        endDate.set(2099, 0, 1)

        val builder =
            TimePickerBuilder(mContext) { date, v ->
                callback(date.time)
            }
                .setOutSideCancelable(true)
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
        var pvTimeBuild = builder.build()

        // The custom layout's buttons read pvTimeBuild when clicked, so they act on the picker built last
        builder.setLayoutRes(R.layout.custom_time_picket) { v ->
                v.findViewById<TextView>(id.tvCurrentDate).text =
                    DateFormats.formatMonthDayWeek(System.currentTimeMillis())
                // Submit reports the selection and closes, as in showDatePickerFull; tvCurrentDate
                // above shows today's date, not the selection.
                v.findViewById<TextView>(id.btnSubmit)
                    .setOnClickListener { view -> pvTimeBuild.returnData();pvTimeBuild.dismiss() } //点击完成按钮
                v.findViewById<TextView>(id.btnCancel)
                    .setOnClickListener { view -> pvTimeBuild.dismiss() }
            }
        pvTimeBuild = builder.build()
        pvTimeBuild.show()

    }

}
