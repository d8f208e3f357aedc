/*
 * Shows each TagEntity as one row whose whole view is a TextView holding tag_name. Clicks that
 * reach the adapter as a listener are passed straight to the Callback given at construction.
 */
package com.ss.android.evvidex.explore;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.entity.TagEntity;
import com.ss.android.ui.tools.ViewInflater;

public class TagSearchAdapter extends BaseListAdapter<TagEntity> implements View.OnClickListener {

    private Callback mCallBack;
    private Context mContext;
    private int mItemWidth;


    public static interface Callback {
        void onClick(View v);
    }

    /**
     * mItemWidth is the screen width, read once from the application context.
     */
    public TagSearchAdapter(Context pContext, Callback pCallBack) {
        mContext = pContext;
        mCallBack = pCallBack;
        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
    }
    
    @Override
    public void onClick(View v) {
        // A null callback passed to the constructor would make this throw on the first click.
        mCallBack.onClick(v);
    }

    @Override
    protected ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View view = ViewInflater.inflate(parent,R.layout.search_tag_list_item);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        return viewHolder;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onBindViewHolder(int position, com.ss.android.evvidex.base.adapter.ViewHolder viewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;
        TagEntity item = getItem(position);
        holder.mContent.setText(item.tag_name);
    }

    class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder{
        TextView mContent;
        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }
        private void initView(View itemView) {
            // The item layout's root is cast directly, so it must be a TextView or this cast
            // throws.
            mContent = (TextView) itemView;
        }
    }
}
