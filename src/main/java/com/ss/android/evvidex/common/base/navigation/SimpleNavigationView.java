package com.ss.android.evvidex.common.base.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ss.android.evvidex.R;

/**
 * The standard title bar: NavigationView filled with the app's own layout (left button, title,
 * right button, bottom line), ready to use once constructed.
 */
public class SimpleNavigationView extends NavigationView implements IHasLayoutResource {

    public SimpleNavigationView(Context context) {
        this(context, null);
    }

    public SimpleNavigationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleNavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(layoutResourceId(), this, true);
        initNavigationView();
    }

    /** Gives the right button a fixed size in pixels, e.g. for a button background. */
    public void setRighitBtn(int width, int height) {
        if (tvNavigationRight != null) {
            ViewGroup.LayoutParams params = tvNavigationRight.getLayoutParams();
            params.width = width;
            params.height = height;
            tvNavigationRight.setLayoutParams(params);
        }
    }

    @Override
    public int layoutResourceId() {
        return R.layout.view_simple_navigation;
    }
}
