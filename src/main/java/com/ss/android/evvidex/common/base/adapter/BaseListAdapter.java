/*
 * Runs a list adapter over a private copy of the items, using view holders. getView reuses a
 * recycled row only when the holder in its tag has the position's view type; otherwise it asks the
 * subclass for a new holder. In both cases the subclass then binds the row. Holders travel with
 * their row view under a keyed tag.
 */
package com.ss.android.evvidex.common.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ss.android.evvidex.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * The holder is kept under a resource-id key rather than the plain tag, so setTag(Object)
     * calls on the row do not overwrite it.
     */
    private static final int TAG_VIEW_HOLDER = R.id.tag_view_holder;

    protected ArrayList<T> mList;

    protected abstract void onBindViewHolder(int position, ViewHolder holder);

    protected abstract ViewHolder onCreateViewHolder(int position, ViewGroup parent);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = getViewHolder(convertView);
            int viewType = getItemViewType(position);
            // A recycled row of another type cannot be rebound, for example a type-1 row offered
            // for a type-0 position. A fresh holder replaces it and that view is dropped.
            if (viewHolder.mViewType != viewType) {
                viewHolder = onCreateViewHolder(position, parent);
                viewHolder.mViewType = viewType;
                setViewHolderTag(viewHolder.mItemView, viewHolder);
            }

        } else {
            viewHolder = onCreateViewHolder(position, parent);
            viewHolder.mViewType = getItemViewType(position);
            setViewHolderTag(viewHolder.mItemView, viewHolder);
        }
        onBindViewHolder(position, viewHolder);
        return viewHolder.mItemView;
    }

    public void setList(List<T> list) {
        // The list is copied, so later edits to the caller's list stay hidden until setList runs
        // again.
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
        // Returns zero before the first setList call.
        return mList == null ? 0 : mList.size();
    }

    public void clear() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    private static void setViewHolderTag(View view, ViewHolder viewHolder) {
        view.setTag(TAG_VIEW_HOLDER, viewHolder);
    }

    private static ViewHolder getViewHolder(View view) {
        return (ViewHolder) view.getTag(TAG_VIEW_HOLDER);
    }

}
