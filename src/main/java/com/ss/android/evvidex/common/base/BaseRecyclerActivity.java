/*
 * Activity base for list pages that holds a typed adapter and a loading view, with empty pull-up
 * and pull-down hooks for subclasses.
 */
package com.ss.android.evvidex.common.base;

import android.os.Bundle;
import android.view.View;

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter;

public abstract class BaseRecyclerActivity<T> extends BaseActivity {
    protected BaseRecyclerAdapter<T> adapter;
    protected View vLoading;

    protected void onPullUp() {
    }

    protected void onPullDown() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
