/*
 * Collects text in one builder and styles the piece appended last: append records where it starts,
 * and each style call spans from there to the current end. E.g. append("ab"), append("cd"),
 * setForegroundColor colours only "cd", positions 2 to 4. create returns the builder itself.
 */
package com.prinorio.lb_common.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan

/**
 * Builds styled text: each set* call styles the text appended just before it.
 * 每个 set* 作用于前一次 append 的文字。
 */
class SpanUtils {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): SpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setFontSize(size: Int, isSp: Boolean): SpanUtils = setSpan(AbsoluteSizeSpan(size, isSp))

    fun setForegroundColor(color: Int): SpanUtils = setSpan(ForegroundColorSpan(color))

    fun setClickSpan(clickSpan: ClickableSpan): SpanUtils = setSpan(clickSpan)

    fun create(): SpannableStringBuilder = builder

    private fun setSpan(span: Any): SpanUtils {
        // EXCLUSIVE_EXCLUSIVE keeps text appended later outside this span.
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
