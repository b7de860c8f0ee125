/*
 * Turns millisecond timestamps into fixed-pattern date strings. Each pattern has a factory object
 * whose invoke builds a SimpleDateFormat. A lazy delegate calls that factory on the first read of
 * its property, and the format functions then reuse that one instance. Each format keeps the
 * default locale and time zone in effect when it was first built.
 */
package app.common.util

import java.text.SimpleDateFormat

/**
 * 日期格式化工具
 */
object DateFormats {

    private val fullDateTimeFormatDelegate = lazy(FullDateTimeFormatFactory)

    /**
     * lazy in its default synchronized mode runs the factory at most once and caches the result.
     */
    private val monthDayWeekFormatDelegate = lazy(MonthDayWeekFormatFactory)

    val monthDayWeekFormat: SimpleDateFormat
        get() = monthDayWeekFormatDelegate.value

    private val yearMonthFormatDelegate = lazy(YearMonthFormatFactory)

    val yearMonthFormat: SimpleDateFormat
        get() = yearMonthFormatDelegate.value

    private val isoDateFormatDelegate = lazy(IsoDateFormatFactory)

    /** ISO 日期格式 yyyy-MM-dd */
    val isoDateFormat: SimpleDateFormat
        get() = isoDateFormatDelegate.value

    private val monthFormatDelegate = lazy(MonthFormatFactory)

    /** 月份格式 MM月 */
    val monthFormat: SimpleDateFormat
        get() = monthFormatDelegate.value

    /**
     * 输出 "05月29日 周四" 格式
     */
    fun formatMonthDayWeek(timestamp: Long): String {
        // The Long goes to DateFormat.format(Object), which takes a Number as epoch milliseconds.
        return monthDayWeekFormat.format(timestamp)
    }

    /**
     * 输出 "202405" 格式
     */
    fun formatYearMonth(timestamp: Long): String {
        return yearMonthFormat.format(timestamp)
    }

    /**
     * 输出 "2024-05-29" 格式
     */
    fun formatIsoDate(timestamp: Long): String {
        return isoDateFormat.format(timestamp)
    }

    /**
     * 输出 "05月" 格式
     */
    fun formatMonth(timestamp: Long): String {
        return monthFormat.format(timestamp)
    }

    /**
     * As objects of the function type, the factories can be passed straight to lazy as
     * initializers.
     */
    internal object FullDateTimeFormatFactory :
        () -> SimpleDateFormat {
        override fun invoke(): SimpleDateFormat {
            return SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        }
    }

    internal object MonthDayWeekFormatFactory :
        () -> SimpleDateFormat {
        override fun invoke(): SimpleDateFormat {
            // EEE is the short weekday name in the default locale, so the weekday part follows the
            // device language, for example 周四 under Chinese.
            return SimpleDateFormat("MM月dd日 EEE")
        }
    }

    internal object YearMonthFormatFactory :
        () -> SimpleDateFormat {
        override fun invoke(): SimpleDateFormat {
            return SimpleDateFormat("yyyyMM")
        }
    }

    internal object IsoDateFormatFactory :
        () -> SimpleDateFormat {
        override fun invoke(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd")
        }
    }

    internal object MonthFormatFactory :
        () -> SimpleDateFormat {
        override fun invoke(): SimpleDateFormat {
            return SimpleDateFormat("MM月")
        }
    }
}
