/*
 * Text view that shifts its canvas before drawing, so the text and its left or right compound
 * drawable appear centered together as a group. onDraw measures the text and adds the drawable's
 * width and padding. It then pins the gravity to the drawable's side and translates by half the
 * spare width.
 */
package com.ss.android.evvidex.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView的drawableLeft或drawableRight与文字一起水平居中显示。<br/>
 */
public class BaseDrawableCenterTextView extends TextView {

    public BaseDrawableCenterTextView(Context context) {
        super(context);
    }

    public BaseDrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseDrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * For example, with width 300, text 100, icon 24 and padding 8, the total is 132. With a left
     * drawable, the canvas shifts right by (300-132)/2 = 84, and with a right drawable it shifts
     * left by 84. If both drawables exist, only the left one's width is counted, and the text is
     * measured as a single line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawables[]  = getCompoundDrawables();
        //获取四个方向上的drawable。
        //按文字宽度加上左或右drawable宽度平移画布，使其整体居中；drawableRight需要反向平移。
        if(drawables != null && drawables.length == 4) {
            Drawable dLeft = drawables[0];
            Drawable dRight = drawables[2];
            if(dLeft != null || dRight != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float totalWidth = textWidth+(dLeft!=null?dLeft.getIntrinsicWidth():dRight.getIntrinsicWidth())+drawablePadding;

                if(dLeft != null) {
                    // Pinning the content to the drawable's edge gives the translation a fixed
                    // starting point, so half the leftover width centers the group.
                    setGravity(Gravity.LEFT|Gravity.CENTER);
                    canvas.translate((getWidth()-totalWidth)/2, 0);
                } else if(dRight != null) {
                    setGravity(Gravity.RIGHT|Gravity.CENTER);
                    canvas.translate((totalWidth-getWidth())/2, 0);
                }

            }
        }

        super.onDraw(canvas);

    }
}
