/*
 * Replaces the ViewPager's private scroller through reflection so that every page change,
 * including the automatic advances, animates over a fixed 300 ms with an accelerating curve.
 */
package com.ss.android.evvidex.common.view.cycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.ss.android.evvidex.photomovie.view.FixedSpeedScroller;

import java.lang.reflect.Field;

public class UserPagerCycleViewPager extends CycleViewPager {

    public UserPagerCycleViewPager(Context context) {
        super(context);
        init();
    }

    public UserPagerCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        try {
            Field mField;
            // Reflection on ViewPager.class reaches its private mScroller field. Any failure is
            // printed and the default scroller stays in place.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(getContext(), new AccelerateInterpolator());
            mScroller.setmDuration(300);
            mField.set(this, mScroller);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
