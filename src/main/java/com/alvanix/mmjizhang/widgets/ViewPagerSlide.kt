package com.alvanix.mmjizhang.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose paging by swipe can be switched off (off by default: the tabs set the page).
 * 可关闭滑动翻页的 ViewPager（默认关闭，由底部 tab 切换页面）。
 */
class ViewPagerSlide @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    // Whether a swipe turns the page.
    // 是否允许滑动翻页。
    var isSlide = false

    // Without swiping the page is switched at once, not scrolled to.
    // 不能滑动时直接切换页面，不做滚动动画。
    override fun setCurrentItem(item: Int) = super.setCurrentItem(item, isSlide)

    /**
     * With sliding off this returns false and declines the gesture, so no drag ever starts.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean = isSlide && super.onTouchEvent(ev)

    /**
     * The && skips super while isSlide is false, so touches go on to the page's own views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isSlide && super.onInterceptTouchEvent(ev)
}
