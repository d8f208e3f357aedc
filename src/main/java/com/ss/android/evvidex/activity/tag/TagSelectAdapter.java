/*
 * Shows each TagEntity as a grid cell with its name, a checkbox image that reflects the checked
 * flag, and a cover image. The activity owns the flag and calls notifyDataSetChanged after
 * toggling it, so onBindViewHolder only reads state. onClick forwards any click it receives to the
 * Callback given at construction.
 */
package com.ss.android.evvidex.activity.tag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.UIUtils;
import com.ss.android.image.ImageLoaderUtil;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.entity.TagEntity;
import com.ss.android.ui.tools.ViewInflater;

/**
 * 标签选择列表adapter
 *
 */
public class TagSelectAdapter extends BaseListAdapter<TagEntity> implements View.OnClickListener{
    private Context mContext;

    private int mItemWidth; // 屏幕宽度，用于计算图片尺寸

    /**
     * 此item 的点击回调
     */
    private Callback mCallback;

    public interface Callback {
        public void onClick(View v);
    }

    /**
     * 构造方法
     *
     * @param pContext
     * @param pCallback
     */
    public TagSelectAdapter(Context pContext, Callback pCallback) {
        mContext = pContext;
        mCallback = pCallback;
        mItemWidth = (int) UIUtils.getScreenWidth(mContext.getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        mCallback.onClick(v);
    }

    @Override
    protected ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.tag_select_list_item);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    protected void onBindViewHolder(int i, com.ss.android.evvidex.base.adapter.ViewHolder viewHolder) {

        final ViewHolder holder = (ViewHolder) viewHolder;
        TagEntity tag = getItem(i);
        holder.mTagName.setText(tag.tag_name);
        // The drawable is set in both branches, so a recycled cell never keeps the previous tag's
        // box.
        if(tag.checked) {
            holder.mTagCheckBox.setBackgroundResource(R.drawable.guide_select_box_select);
        } else {
            holder.mTagCheckBox.setBackgroundResource(R.drawable.guide_select_box);
        }
        // The cover is requested as a square a third of the screen width wide: a 1080 px screen
        // gives 360 by 360.
        ImageLoaderUtil.displayImage(tag.cover_img_id, holder.mTagPicImagView, mItemWidth/3, mItemWidth/3);
    }

    /**
     * A non-static inner class, so it belongs to an adapter instance. The view lookups happen once
     * per inflated cell.
     */
    class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder {

        TextView mTagName ;
        ImageView mTagCheckBox;
        ImageView mTagPicImagView;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mTagName = (TextView) itemView.findViewById(R.id.tag_name);
            mTagCheckBox = (ImageView) itemView.findViewById(R.id.tag_checkbox);
            mTagPicImagView = (ImageView) itemView.findViewById(R.id.tag_imagview);
        }
    }

}
