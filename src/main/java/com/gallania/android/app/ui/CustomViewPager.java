/*
 * Lets swipe paging be switched off at runtime. While enableSwiping is false, both touch handling
 * and interception return false without reaching the base class, so the pager neither pages on
 * drag nor takes touches from its children. Page changes made in code are not affected.
 */
package com.gallania.android.app.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    protected boolean enableSwiping;

    public CustomViewPager(final Context context) {
        super(context);
        this.enableSwiping = true;
    }

    public CustomViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.enableSwiping = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableSwiping ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enableSwiping ? super.onInterceptTouchEvent(ev) : false;
    }

    public boolean isEnableSwiping() {
        return enableSwiping;
    }

    public void setEnableSwiping(boolean enableSwiping) {
        this.enableSwiping = enableSwiping;
    }
}
