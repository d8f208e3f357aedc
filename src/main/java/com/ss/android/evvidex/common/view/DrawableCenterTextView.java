package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The centring of {@link DrawableCenterTextView2} under the name the share bars use.
 */
public class DrawableCenterTextView extends DrawableCenterTextView2 {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
