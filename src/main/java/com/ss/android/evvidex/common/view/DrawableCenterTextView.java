package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The centring of {@link BaseDrawableCenterTextView} under the name the share bars use.
 */
public class DrawableCenterTextView extends BaseDrawableCenterTextView {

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
