/*
 * A RelativeLayout that acts as a dimming backdrop for a PopupWindow assigned by subclasses.
 * Construction sets a translucent background and installs a touch listener that dismisses the
 * popup on any touch and consumes the event. It then calls the overridable initHandler and
 * initPopupWindow hooks, which are empty here, and hides the view. Because these hooks run from
 * the superclass constructor, subclass overrides execute before the subclass's own field
 * initializers. dismissPopupWindow closes the popup and hides the backdrop, and destoryPopupWindow
 * detaches the view from a RelativeLayout parent.
 */
package com.ss.android.evvidex.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ss.android.evvidex.R;

public class BasePopWindow extends RelativeLayout {

    private String tag;
    public Handler mHandler;
    private int mType = Gravity.BOTTOM;
    public PopupWindow popupWindow;
    public Context mContext;

    public BasePopWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public BasePopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public BasePopWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.sezhi_8_40));
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowing()) {
                    dismissPopupWindow();
                }
                // Returning true consumes every touch, so views beneath the backdrop never receive
                // it.
                return true;
            }
        });
        initHandler();
        initPopupWindow();
        setVisibility(GONE);
    }

    public void initPopupWindow() {

    }

    public void initHandler() {

    }

    public void dismissPopupWindow() {
        if (isShowing())
            popupWindow.dismiss();
        // The backdrop is hidden even when no popup was showing.
        setVisibility(GONE);
    }

    public boolean isShowing() {
        // False while no subclass has assigned popupWindow.
        return popupWindow != null && popupWindow.isShowing();
    }


    public void destoryPopupWindow() {
        try {
            ViewParent viewParent = getParent();
            // Only a RelativeLayout parent removes the view; under any other parent it stays
            // attached.
            if (viewParent instanceof RelativeLayout) {
                RelativeLayout viewGroup = (RelativeLayout) viewParent;
                viewGroup.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This getTag returns the String field, so a value stored through View's own setTag(Object) is
     * not returned here.
     */
    @Override
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
