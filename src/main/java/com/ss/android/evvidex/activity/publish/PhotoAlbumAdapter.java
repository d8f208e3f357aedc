/*
 * List adapter for the album popup: each row shows an album's name, its image count and a
 * thumbnail of its first image. The row at mCurrentId gets a highlight background, and
 * setCurrentItem moves that highlight and refreshes the list. A ViewHolder is created for each row
 * and stored as the row view's tag.
 */
package com.ss.android.evvidex.activity.publish;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.entity.PhotoUpImageBucket;
import com.ss.android.evvidex.entity.PhotoUpImageItem;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.ui.tools.ViewInflater;

/**
 * 图片选择主界面-顶部相册选择的adapter
 * 
 * 
 */
public class PhotoAlbumAdapter extends BaseListAdapter<PhotoUpImageBucket> {

    /**
     * Index of the highlighted row; starts at 0 so the first row is highlighted before any pick.
     */
    private int mCurrentId = 0;

    public PhotoAlbumAdapter(Context context) {
    }

    @Override
    protected ViewHolder onCreateViewHolder(int pViewType, ViewGroup pParent) {
        View itemView = ViewInflater.inflate(pParent, R.layout.photo_album_list_item);

        //将itemView作为参数传给ViewHolder的构造函数
        ViewHolder viewHolder = new ViewHolder(itemView);
        // Storing the holder as the tag ties it to its row view.
        itemView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(int pPosition, com.ss.android.evvidex.base.adapter.ViewHolder pHolder) {
        ViewHolder holder = (ViewHolder) pHolder;
        PhotoUpImageBucket item = getItem(pPosition);
        if (null != item) {
            // The current album gets the solid highlight color and other rows the default item
            // background.
            if (pPosition == mCurrentId) {
                holder.itemView.setBackgroundResource(R.color.sezhi_3);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.photo_list_item_bg);
            }

            holder.name.setText(item.getBucketName());
            holder.count.setText(String.valueOf(item.getImageList().size()));
            // Reads the first image of the album, so each album shown must hold at least one
            // image.
            ImageLoaderUtils.displayImage("file://" + ((PhotoUpImageItem) item.getImageList().get(0)).getImagePath(), holder.image);
        }
    }

    /**
     * 设置当前相册
     * 
     * @param pCurrentId 相册的id
     */
    public void setCurrentItem(int pCurrentId) {
        // The refresh redraws every row so the highlight moves to the new index.
        mCurrentId = pCurrentId;
        notifyDataSetChanged();
    }

    class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder {
        View itemView;
        ImageView image;
        TextView name;
        TextView count;

        public ViewHolder(View pItemView) {
            super(pItemView);
            itemView = pItemView;
            image = (ImageView) itemView.findViewById(R.id.album_image);
            name = (TextView) itemView.findViewById(R.id.album_name);
            count = (TextView) itemView.findViewById(R.id.album_count);
        }
    }
}
