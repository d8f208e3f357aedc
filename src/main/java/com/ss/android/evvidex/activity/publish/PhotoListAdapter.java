/*
 * Shows local photos with a checkbox on each, for picking photos. Selected photos are kept in an
 * internal list that is replaced through setSelectedPhotoMap. Each bind checks whether the row's
 * item is in that list and tags the checkbox with the row position. Checkbox taps go to the
 * Callback, which can read the position from the tag. Thumbnails are limited to a third of the
 * screen width.
 */
package com.ss.android.evvidex.activity.publish;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.entity.PhotoUpImageItem;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends BaseListAdapter<PhotoUpImageItem> implements View.OnClickListener {

    private Context mContext;
    private int mItemWidth;
    private Callback mCallback;
    /**
     * Membership is tested with indexOf, so it depends on how PhotoUpImageItem defines equals.
     */
    private List<PhotoUpImageItem> mSelectedPhotoMap = new ArrayList<PhotoUpImageItem>();

    public PhotoListAdapter(Context context, Callback pCallback) {
        this.mContext = context;
        mCallback = pCallback;
        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
    }

    /**
     * A null argument leaves the selection as it is; otherwise the contents are replaced in the
     * same list. No redraw is requested, so rows show the new state only when they are bound
     * again.
     */
    public void setSelectedPhotoMap(List<PhotoUpImageItem> pSelectedPhotoList) {
        if (pSelectedPhotoList != null) {
            mSelectedPhotoMap.clear();
            mSelectedPhotoMap.addAll(pSelectedPhotoList);
        }
    }

    public interface Callback {
        public void onClick(View view);
    }

    @Override
    public void onClick(View view) {
        mCallback.onClick(view);
    }

    @Override
    protected ViewHolder onCreateViewHolder(int i, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.photo_list_item);
        PhotoListAdapter.ViewHolder holder = new PhotoListAdapter.ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    protected void onBindViewHolder(int i, com.ss.android.evvidex.base.adapter.ViewHolder viewHolder) {
        PhotoListAdapter.ViewHolder holder = (PhotoListAdapter.ViewHolder) viewHolder;
        PhotoUpImageItem item = getItem(i);
        int index = mSelectedPhotoMap.indexOf(item);
        if (index >= 0) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // The row position travels on the checkbox tag, so the callback knows which photo was
        // tapped.
        holder.checkBox.setTag(i);
        holder.checkBox.setOnClickListener(this);

        ImageLoaderUtils.displayImage(("file://" + item.getImagePath()), holder.imageView);
    }

    class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder {
        ImageView imageView;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.photo_imagview);
            // On a 1080 px wide screen each thumbnail is capped at 1080 / 3 = 360 px in both
            // directions.
            imageView.setMaxHeight(mItemWidth / 3);
            imageView.setMaxWidth(mItemWidth / 3);

            checkBox = (CheckBox) itemView.findViewById(R.id.photo_checkbox);
        }
    }
}
