/*
 * Builds one page per photo for the preview pager: each page shows the image in a zoomable view
 * and a checkbox reflecting whether the photo is in the selected list. Checkbox clicks are not
 * handled here; they are forwarded unchanged to the Callback, with the page position stored as the
 * view tag. setList copies the photo list, while setSelectedPhotoList keeps the caller's list
 * reference, so it must be set before any page is built.
 */
package com.ss.android.evvidex.activity.publish;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.adapter.BasePagerAdapter;
import com.ss.android.evvidex.entity.PhotoUpImageItem;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewAdapter extends BasePagerAdapter implements View.OnClickListener {
    private ArrayList<PhotoUpImageItem> mArrayList;
    private Context mContext;
    private DisplayImageOptions options;
    private List<PhotoUpImageItem> mSelectedList;
    private Callback mCallback;

    public PhotoPreviewAdapter(Context context,Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void setList(List<PhotoUpImageItem> pPosts) {
        mArrayList = new ArrayList<>(pPosts);
        notifyDataSetChanged();
    }

    public void setSelectedPhotoList(List<PhotoUpImageItem> list) {
        this.mSelectedList = list;
    }

    @Override
    public void onClick(View v) {
        mCallback.onClick(v);
    }

    public interface Callback {
        void onClick(View v);
    }


    @Override
    public int getCount() {
        // There are zero pages until setList has been called.
        return mArrayList != null ? mArrayList.size() : 0;
    }

    class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder {
        ZoomImageView imageView;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ZoomImageView) itemView.findViewById(R.id.preview_image);
            checkBox = (CheckBox) itemView.findViewById(R.id.preview_image_checkbox);
        }
    }

    @Override
    protected View getView(View convertView, int position) {
        // A fresh page is inflated on every call; convertView is not reused.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.photo_preview_item, null, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        PhotoUpImageItem item = mArrayList.get(position);
        // indexOf uses equals, so a selected item equal to this one ticks the box even if it is a
        // different object.
        int indext = mSelectedList.indexOf(item);
        if (indext>=0) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        // The activity reads this position back to find the photo in its own photoList, which has
        // the same order as this adapter's copy.
        viewHolder.checkBox.setTag(position);
        viewHolder.checkBox.setOnClickListener(this);
        viewHolder.imageView.setImageDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.sezhi_7)));
        viewHolder.imageView.refreshDrawableState();
        ImageLoaderUtils.displayImage("file://" + item.getImagePath(), viewHolder.imageView);

        return view;
    }



}
