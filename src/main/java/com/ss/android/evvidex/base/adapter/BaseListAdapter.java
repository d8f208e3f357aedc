/*
 * Base adapter for list widgets that keeps its items in its own list and recycles row views
 * through a ViewHolder stored as a tag on each row. Subclasses create and bind holders. getView
 * reuses or replaces the holder, records its view type, and binds it before returning the holder's
 * view.
 */
package com.ss.android.evvidex.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ss.android.evvidex.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * A resource id key keeps the holder apart from the view's plain tag.
     */
    private static final int TAG_VIEW_HOLDER = R.id.tag_view_holder;

    protected ArrayList<T> mList;

    public BaseListAdapter() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) { // 有缓存，复用其ViewHolder
            viewHolder = getViewHolder(convertView);
            int holderType = viewHolder.mViewType; //View类型
            int type = getItemViewType(position); //当前位置需要的类型
            // A recycled row is reused only for the same view type. For example, a holder of type
            // 0 at a position whose getItemViewType is 1 gets a fresh holder and view, and
            // convertView is dropped.
            if (holderType != type) { // 类型不相等，替换之
                viewHolder = onCreateViewHolder(position, parent);
                viewHolder.mViewType = type;
                setViewHolderTag(viewHolder.mItemView, viewHolder);
            }
        } else { // 获取新的ViewHolder
            viewHolder = onCreateViewHolder(position, parent);
            viewHolder.mViewType = getItemViewType(position);
            setViewHolderTag(viewHolder.mItemView, viewHolder);
        }
        onBindViewHolder(position, viewHolder);
        return viewHolder.mItemView;
    }

    public void setList(List<T> data) {
        // Copies the input, so later edits to the caller's list reach the adapter only through
        // another setList call.
        mList = new ArrayList<>(data);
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
        // Reports 0 until setList has been called.
        return null == mList ? 0 : mList.size();
    }

    public void clear() {
        if (null != mList) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    protected abstract ViewHolder onCreateViewHolder(int index, ViewGroup container);
    protected abstract void onBindViewHolder(int index, ViewHolder viewHolder);

    private static void setViewHolderTag(View view, ViewHolder viewHolder) {
        view.setTag(TAG_VIEW_HOLDER,viewHolder);
    }

    private static ViewHolder getViewHolder(View view) {
        return (ViewHolder) view.getTag(TAG_VIEW_HOLDER);
    }
}
