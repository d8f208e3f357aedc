/*
 * Navigation bar with a left button, a title and a right button, each a TextView that can show
 * text, an icon, or both. The child views are looked up by id only when initNavigationView runs,
 * so until then every setter and color helper finds a null view and does nothing. All content
 * setters go through setTextOrDrawable, which also hides a view that is given neither text nor
 * icon. Click listeners are stored for the getters and attached through ViewKt.noDoubleClick.
 */
package com.ss.android.evvidex.common.base.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;

import com.ss.android.evvidex.R;

import platform.android.extension.ViewKt;

public class NavigationView extends RelativeLayout {
    // 容器
    ViewGroup vgNavigationRoot = null;
    // 左侧按钮，可以是文字也可以是图标
    TextView tvNavigationLeft = null;
    // 标题，可以是文字也可以是图标
    TextView tvNavigationTitle = null;
    // 右侧按钮，可以是文字也可以是图标
    TextView tvNavigationRight = null;
    /**
     * Bottom divider; setBottomLineColor can color it from a styled attribute.
     */
    View vNavigationBottomLine = null;

    /**
     * These fields serve only the getters; the attached click handler calls the listener captured
     * when it was set, not these fields.
     */
    View.OnClickListener leftOnClickListener = null;
    View.OnClickListener rightOnClickListener = null;

    public NavigationView(Context context) {
        super(context);
    }

    public NavigationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //<editor-fold desc="Left">
    @Nullable
    public TextView getLeftTextView() {
        // Returns null until initNavigationView has run, or when the layout has no view with this
        // id.
        return tvNavigationLeft;
    }

    public void setLeftText(@Nullable String text) {
        setTextOrDrawable(tvNavigationLeft, text, null);
    }

    public void setLeftDrawable(@Nullable Drawable left) {
        setTextOrDrawable(tvNavigationLeft, null, left);
    }

    public void setLeftTextAndDrawable(@Nullable String text, @Nullable Drawable left) {
        setTextOrDrawable(tvNavigationLeft, text, left);
    }

    @Nullable
    public View.OnClickListener getLeftOnClickListener() {
        return leftOnClickListener;
    }

    public void setLeftOnClickListener(@Nullable View.OnClickListener leftOnClickListener) {
        setLeftOnClickListener(leftOnClickListener, 0);
    }

    /**
     * Each call wraps the listener in a new ViewKt.noDoubleClick handler. With a null listener,
     * clicks still reach the handler but do nothing.
     */
    public void setLeftOnClickListener(@Nullable View.OnClickListener leftOnClickListener, long intervalMs) {
        this.leftOnClickListener = leftOnClickListener;
        setOnClickListenerWithDuration(tvNavigationLeft, leftOnClickListener, intervalMs);
    }
    //</editor-fold>

    //<editor-fold desc="Title">
    @Nullable
    public TextView getTitleTextView() {
        return tvNavigationTitle;
    }

    public void setTitleText(@Nullable String text) {
        setTextOrDrawable(tvNavigationTitle, text, null);
    }

    public void setTitleDrawable(@Nullable Drawable center) {
        setTextOrDrawable(tvNavigationTitle, null, center);
    }
    //</editor-fold>

    //<editor-fold desc="Right">
    @Nullable
    public TextView getRightTextView() {
        return tvNavigationRight;
    }

    public void setRightText(@Nullable String text) {
        setTextOrDrawable(tvNavigationRight , text, null);
    }

    public void setRightDrawable(@Nullable Drawable right) {
        setTextOrDrawable(tvNavigationRight , null, right);
    }

    public void setRightTextAndDrawable(@Nullable String text, @Nullable Drawable right) {
        setTextOrDrawable(tvNavigationRight , text, right);
    }

    public void setRightTextColor(@ColorInt int color) {
        if(null != tvNavigationRight){
            setTextColor(this.tvNavigationRight, color);
        }
    }

    @Nullable
    public View.OnClickListener getRightOnClickListener() {
        return rightOnClickListener;
    }

    public void setRightOnClickListener(@Nullable View.OnClickListener rightOnClickListener) {
        setRightOnClickListener(rightOnClickListener, 0);
    }

    public void setRightOnClickListener(@Nullable View.OnClickListener rightOnClickListener, long intervalMs) {
        this.rightOnClickListener = rightOnClickListener;
        setOnClickListenerWithDuration(tvNavigationRight, rightOnClickListener, intervalMs);
    }
    //</editor-fold>

    protected void assignViews() {
        // findViewById searches this view's own children, so the layout holding these ids must
        // already be inflated into it; any id missing from that layout leaves its field null.
        vgNavigationRoot = (ViewGroup)findViewById(R.id.vg_navigation_root);
        tvNavigationLeft = (TextView)findViewById(R.id.tv_navigation_left);
        tvNavigationTitle = (TextView)findViewById(R.id.tv_navigation_title);
        tvNavigationRight = (TextView)findViewById(R.id.tv_navigation_right);
        vNavigationBottomLine = findViewById(R.id.v_navigation_bottom_line);
    }

    public void initNavigationView() {
        // Public entry point to the protected assignViews, which subclasses can override to look
        // up extra views.
        assignViews();
    }

    //<editor-fold desc="utils">
    protected void setTextOrDrawable(TextView tv, String text, Drawable other) {
        // Four outcomes: text only shows the text and clears any icon; icon only empties the text
        // and puts the icon on the left; both shows the text with the icon on the left; neither
        // empties the view and makes it GONE. TextUtils.isEmpty treats null and "" alike, so
        // setLeftText(null) hides the left button.
        if (null != tv) {
            if (!TextUtils.isEmpty(text) || other != null) {
                if (TextUtils.isEmpty(text) || other == null) {
                    tv.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(text)) {
                        tv.setText(text);
                        tv.setCompoundDrawables(null, null, null, null);
                    } else if (other != null) {
                        tv.setText("");
                        // setCompoundDrawables draws with the drawable's current bounds, so the
                        // bounds are first set to its minimum width and height.
                        other.setBounds(0, 0, other.getMinimumWidth(), other.getMinimumHeight());
                        tv.setCompoundDrawables(other, null, null, null);
                    }
                } else {
                    tv.setVisibility(VISIBLE);
                    tv.setText(text);
                    other.setBounds(0, 0, other.getMinimumWidth(), other.getMinimumHeight());
                    tv.setCompoundDrawables(other, null, null, null);
                }
            } else {
                tv.setText("");
                tv.setCompoundDrawables(null, null, null, null);
                tv.setVisibility(View.GONE);
            }
        }
    }

    protected void setTextSize(TextView tv, TypedArray ta, @StyleableRes int id){
        // Applies only when the attribute is present, so a missing attribute keeps the value from
        // the layout; ta itself must be non-null.
        if (null != tv && ta.hasValue(id)) {
            tv.setTextSize(ta.getDimension(id, 0));
        }
    }

    protected void setTextColor(TextView tv, TypedArray ta, @StyleableRes int id){
        if (null != tv && ta.hasValue(id)) {
            tv.setTextColor(ta.getColor(id, 0));
        }
    }

    protected void setTextColor(TextView tv, @ColorInt int color){
        if (null != tv) {
            tv.setTextColor(color);
        }
    }

    protected void setBottomLineColor(View v, TypedArray ta, @StyleableRes int id){
        // Like the text helpers, this leaves the divider's existing background when the attribute
        // is absent.
        if (null != v && ta.hasValue(id)) {
            v.setBackgroundColor(ta.getColor(id, 0));
        }
    }

    protected void  setOnClickListenerWithDuration(@Nullable View view, @Nullable View.OnClickListener listener,  long intervalMs) {
        // The listener is called with this same view as its argument; a null view leaves nothing
        // attached.
        if(view != null) {
            ViewKt.noDoubleClick(view, it -> {
                if (listener != null) {
                    listener.onClick(view);
                }
            });
        }
    }
    //</editor-fold>
}
