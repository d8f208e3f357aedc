package com.ss.android.evvidex.common.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mList whose subclasses build each row themselves in getItemView, with as
 * many view types as they declare.
 */
public abstract class BaseTypesListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> mList;

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    /** Takes a copy of list, so later changes to the caller's list don't reach the adapter. */
    public void setList(List<T> list) {
        mList = new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    public ArrayList<T> getList() {
        return mList;
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }
}
