/*
 * Binds photo grid cells from local files and ticks each cell's checkbox when its item appears in
 * a private copy of the selected list. Checkbox clicks, tagged with the cell position, go to the
 * Callback. The copy changes only through setSelectedPhotoMap, so callers must call it and rebind
 * after they change their own selection.
 */
package com.ss.android.evvidex.publish.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends BaseListAdapter<PhotoUpImageItem> implements View.OnClickListener{

    private Context mContext;
    private Callback mCallback;

    /**
     * A list despite its name; membership is tested with indexOf, which uses equals.
     */
    private List<PhotoUpImageItem> mSelectedPhotoMap = new ArrayList<>();

    private int mItemWidth;


    public interface Callback{
        void onClick(View view);
    }

    public PhotoListAdapter(Context context,Callback callback){
        mContext = context;
        mCallback = callback;
        // The screen width caps each image at a third of it; for example, 1080 px gives a 360 px
        // maximum.
        mItemWidth =  UIUtils.getScreenWidth(mContext.getApplicationContext());
    }

    public void setSelectedPhotoMap(List<PhotoUpImageItem> selectedPhotoList){
        // A null argument keeps the previous selection, while a non-null one replaces the copy's
        // contents entirely.
        if(selectedPhotoList!=null){
            mSelectedPhotoMap.clear();
            mSelectedPhotoMap.addAll(selectedPhotoList);
        }
    }

    @Override
    public void onClick(View v) {
        mCallback.onClick(v);
    }

    class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder{

        ImageView imageView;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.photo_imagview);
            imageView.setMaxHeight(mItemWidth/3);
            imageView.setMaxWidth(mItemWidth/3);
            checkBox = (CheckBox) itemView.findViewById(R.id.photo_checkbox);
        }

    }

    @Override
    protected com.ss.android.evvidex.common.base.adapter.ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View convertView = ViewInflater.inflate(parent, R.layout.photo_list_item);
        PhotoListAdapter.ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        return holder;
    }

    @Override
    protected void onBindViewHolder(int position, com.ss.android.evvidex.common.base.adapter.ViewHolder viewHolder) {
        ViewHolder holder = ((PhotoListAdapter.ViewHolder) viewHolder);
        PhotoUpImageItem item =getItem(position);
        // The tick is set explicitly both ways, so a recycled cell never keeps the previous item's
        // state.
        int index = mSelectedPhotoMap.indexOf(item);
        if(index>=0){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }
        // The position tag lets the click handler find the item through getItem.
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(this);
        ImageLoaderUtils.displayImage("file://"+item.getImagePath(), holder.imageView);
    }
}
