package com.ss.android.evvidex.find.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.common.entity.TagSearchEntity;
import com.ss.android.ui.tools.ViewInflater;

/**
 * Rows of tag search results: each row shows the tag name. Clicks are handed to the callback.
 */
public class TagSearchAdapter extends BaseListAdapter<TagSearchEntity> implements View.OnClickListener {

    private final Callback mCallBack;

    public interface Callback {
        void onClick(View v);
    }

    public TagSearchAdapter(Context pContext, Callback pCallBack) {
        mCallBack = pCallBack;
    }

    @Override
    public void onClick(View v) {
        mCallBack.onClick(v);
    }

    @Override
    protected ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.search_tag_list_item);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(int position, com.ss.android.evvidex.common.base.adapter.ViewHolder viewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.mContent.setText(getItem(position).tag_name);
    }

    class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder {
        TextView mContent;

        ViewHolder(View itemView) {
            super(itemView);
            mContent = (TextView) itemView;
        }
    }
}
