/*
 * Both touch entry points wrap the ViewPager call in the same catch. A dropped event returns
 * false, so it counts as neither handled nor intercepted. Only IllegalArgumentException is caught;
 * any other exception still propagates.
 */
package com.belnofen.click.ido.screenshotHelper.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager for zoomable pages: a multi-touch gesture can leave ViewPager with a pointer index
 * that is out of range, which throws IllegalArgumentException. Such an event is dropped instead.
 */
class ViewPagerFixed(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
