/*
 * Relative layout used as a dimmed backdrop behind a PopupWindow. init sets the tint and a touch
 * listener, calls the initHandler and initPopupWindow hooks in that order, and then hides the
 * view. Subclasses override these hooks to create mHandler and popupWindow. The hooks run inside
 * this class's constructor, before a subclass's own field initializers have run. Touching the
 * backdrop dismisses a showing popup, and dismissPopupWindow hides the backdrop again.
 */
package com.ss.android.evvidex.common.view;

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

    public Handler mHandler;
    public Context mContext;
    public PopupWindow popupWindow;
    private int mType = Gravity.BOTTOM;
    private String tag;

    public BasePopWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BasePopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BasePopWindow(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        setBackgroundColor(getResources().getColor(R.color.sezhi_8_60));
        // Every touch is consumed, so views behind the backdrop never receive touches while it is
        // visible.
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowing()) {
                    dismissPopupWindow();
                }
                return true;
            }
        });

        initHandler();

        initPopupWindow();

        setVisibility(View.GONE);
    }

    public void initHandler() {
    }

    public void initPopupWindow() {
    }

    /**
     * Hides the backdrop even when no popup is showing.
     */
    public void dismissPopupWindow() {
        if (isShowing())
            popupWindow.dismiss();
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        // A popup that was never created counts as not showing.
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Only detaches from a RelativeLayout parent. Under any other parent, the view stays attached.
     */
    public void destoryPopupWindow() {
        try {
            ViewParent vp = getParent();
            if (vp instanceof RelativeLayout) {
                ((RelativeLayout) vp).removeView(BasePopWindow.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
