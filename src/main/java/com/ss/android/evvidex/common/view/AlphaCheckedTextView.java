/*
 * Checked text view that passes every touch event to ViewKt.clickStatus and then reports it as
 * consumed.
 */
package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import platform.android.extension.ViewKt;

public class AlphaCheckedTextView extends AppCompatCheckedTextView {

    public AlphaCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AlphaCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaCheckedTextView(Context context) {
        super(context);
    }

    /**
     * super.onTouchEvent is never called, so the base class's own touch and click handling does
     * not run for this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewKt.clickStatus(this, event);
        return true;
    }
}
