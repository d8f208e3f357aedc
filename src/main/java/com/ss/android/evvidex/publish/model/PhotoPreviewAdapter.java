/*
 * Pager adapter for the photo preview: each page shows a zoomable image with a select checkbox and
 * an original-size checkbox. Both checkboxes are tagged with the page position and send their
 * clicks to the Callback. Pages come from a private copy made by setList, while the selected list
 * is kept by reference. Each bind works out the item's original flag again from file size and
 * selection. setSelectedPhotoList must be called before the first bind, because getView reads
 * mSelectedList without a null check.
 */
package com.ss.android.evvidex.publish.model;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BasePagerAdapter;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.util.FileUtil;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.view.ZoomImageView;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewAdapter extends BasePagerAdapter implements View.OnClickListener {

    private Context mContext;
    private Callback mCallback;

    private List<PhotoUpImageItem> mSelectedList;

    private ArrayList<PhotoUpImageItem> mArrayList;

    public interface Callback {
        void onClick(View view);
    }

    public PhotoPreviewAdapter(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;

    }

    public void setList(List<PhotoUpImageItem> posts) {
        // This is a new list, so later changes to the caller's list are not seen until setList is
        // called again; the items themselves are shared.
        mArrayList = new ArrayList<PhotoUpImageItem>(posts);
        notifyDataSetChanged();
    }

    public void setSelectedPhotoList(List<PhotoUpImageItem> list) {
        // The list is kept by reference, so the caller's later adds and removes show on the next
        // bind.
        mSelectedList = list;
    }

    @Override
    public void onClick(View v) {
        mCallback.onClick(v);
    }

    @Override
    public int getCount() {
        return mArrayList != null ? mArrayList.size() : 0;
    }

    @Override
    protected View getView(View convertView, int position) {

        ViewHolder holder;
        // A recycled page keeps its holder in the view tag, so findViewById runs only once per
        // page view.
        if (convertView == null) {
            convertView = ViewInflater.inflate(mContext, R.layout.photo_preview_item);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }

        PhotoUpImageItem item = mArrayList.get(position);
        // A formatted size below 1 forces the original flag on and hides that checkbox; any larger
        // file starts with the flag off and the checkbox visible.
        double filesize = FileUtil.getFormetFileSize(item.getImageSize(), 3);
        if (filesize < 1) {
            holder.mOrignalCheckbox.setChecked(true);
            item.setIsOrignalImg(true);
            holder.mOrignalCheckbox.setVisibility(View.INVISIBLE);
        } else {
            holder.mOrignalCheckbox.setChecked(false);
            item.setIsOrignalImg(false);
            holder.mOrignalCheckbox.setVisibility(View.VISIBLE);
        }
        // For a selected item, the flag stored on the selected entry overrides the size-based
        // default, so a choice made in the activity survives rebinding.
        int indext = mSelectedList.indexOf(item);
        if (indext >= 0) {
            holder.mImageCheckBox.setChecked(true);
            PhotoUpImageItem mSelectedItem = mSelectedList.get(indext);
            if (mSelectedItem.getIsOrignalImg()) {
                holder.mOrignalCheckbox.setChecked(true);
                item.setIsOrignalImg(true);
            } else {
                holder.mOrignalCheckbox.setChecked(false);
                item.setIsOrignalImg(false);
            }
        } else {
            holder.mImageCheckBox.setChecked(false);
        }
        holder.mImageCheckBox.setTag(position);
        holder.mImageCheckBox.setOnClickListener(this);
        holder.mOrignalCheckbox.setTag(position);
        holder.mOrignalCheckbox.setOnClickListener(this);

        // A plain color is drawn first, so a reused page does not show the previous photo while
        // the loader fetches the new one.
        holder.imageView.setImageDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.sezhi_7)));
        holder.imageView.refreshDrawableState();
        ImageLoaderUtils.displayImage(item.getImagePath(), holder.imageView);
        return convertView;
    }

    class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder {

        ZoomImageView imageView;
        CheckBox mImageCheckBox;
        CheckBox mOrignalCheckbox;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ZoomImageView) itemView.findViewById(R.id.preview_image);
            mImageCheckBox = (CheckBox) itemView.findViewById(R.id.preview_image_checkbox);
            mOrignalCheckbox = (CheckBox) itemView.findViewById(R.id.preview_orignal_checkbox);
        }

    }
}
