// Stand-in for the maker's base-library MyBaseAdapter (com.ss.android.common.ui.view), which no registry serves:
// the adapter type JustifyHBox lays out (a BaseAdapter: count, views and data-set observers).
package com.ss.android.common.ui.view;

import android.widget.BaseAdapter;

public abstract class MyBaseAdapter extends BaseAdapter {
}
