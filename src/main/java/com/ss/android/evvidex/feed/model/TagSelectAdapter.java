/*
 * Binds TagSelectModel items into rows that show a tag name, a checked or unchecked box background
 * and a cover image. Items come from the BaseListAdapter base class through getItem. Clicks on
 * views that have this adapter as listener are forwarded to the Callback given to the constructor.
 */
package com.ss.android.evvidex.feed.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.model.TagSelectModel;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.ui.tools.ViewInflater;

public class TagSelectAdapter extends BaseListAdapter<TagSelectModel> implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Passes the view on unchanged; any state change on click is left to the callback.
        mCallback.onClick(v);
    }

    public interface Callback {
        void onClick(View v);
    }

    private Callback mCallback;
    private Context mContext;
    /**
     * Full screen width in pixels, read once in the constructor; cover images are loaded at a
     * third of it.
     */
    private int mItemWidth;

    public TagSelectAdapter(Context pContext, Callback pCallback) {
        mContext = pContext;
        mCallback = pCallback;
        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
    }

    @Override
    protected ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.tag_select_list_item);
        ViewHolder viewHolder = new ViewHolder(view);
        // Stores the holder on the view so it can be got back from the view later.
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(int position, final com.ss.android.evvidex.common.base.adapter.ViewHolder viewHolder) {
        // The base class passes its own holder type; the cast works because onCreateViewHolder
        // only ever creates this subclass.
        final ViewHolder holder = (ViewHolder) viewHolder;
        TagSelectModel tag = getItem(position);
        holder.mTagName.setText(tag.tag_name);
        // The checked state is shown only by swapping the box background, with no checkable
        // widget.
        if (tag.checked) {
            holder.mTagCheckBox.setBackgroundResource(R.drawable.guide_select_box_select);
        } else {
            holder.mTagCheckBox.setBackgroundResource(R.drawable.guide_select_box);
        }
        // Loads a square image a third of the screen width on each side; with a 1080 px wide
        // screen, that is 360 x 360.
        ImageLoaderUtils.displayImage(tag.cover_img_id, holder.mTagPicImagView, mItemWidth / 3, mItemWidth / 3);
    }


    class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder {

        TextView mTagName;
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
