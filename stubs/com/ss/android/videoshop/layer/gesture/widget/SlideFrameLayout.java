// Stand-in for the maker's videoshop slide-back frame (video SDK, served by no registry): a
// frame whose swipe-to-go-back can be switched off while a gesture layer needs the touches.
package com.ss.android.videoshop.layer.gesture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlideFrameLayout extends FrameLayout {
    private boolean slideable = true;

    public SlideFrameLayout(Context context) {
        super(context);
    }

    public SlideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

}
