/*
 * Lists media albums, one row per MediaBucket, showing the album name, how many items it holds and
 * a thumbnail of its first item. The row whose position equals mCurrentId gets a solid highlight
 * color, and every other row gets the normal row background. setCurrentItem moves that highlight
 * and redraws the list.
 */
package com.ss.android.evvidex.publish.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.common.base.adapter.ViewHolder;
import com.ss.android.evvidex.common.entity.MediaBucket;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.ui.tools.ViewInflater;

import platform.http.PageLifecycle;

public class PhotoAlbumAdapter extends BaseListAdapter<MediaBucket> {

    private PageLifecycle mPageLifecycle;
    /**
     * A list position, not an album id. Since it starts at 0, the first row is highlighted until
     * setCurrentItem is called.
     */
    private int mCurrentId = 0;

    public PhotoAlbumAdapter(PageLifecycle lifecycle,Context context) {
        mPageLifecycle = lifecycle;
    }

    @Override
    protected MediaBucketItemViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View itemView = ViewInflater.inflate(parent, R.layout.photo_album_list_item);
        return new MediaBucketItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(int position, final ViewHolder holder) {
        MediaBucketItemViewHolder viewHolder = (MediaBucketItemViewHolder) holder;
        MediaBucket item = getItem(position);
        // A null item leaves the row as it was last bound.
        if (item == null) {
            return;
        }

        if(position == mCurrentId){
            viewHolder.itemView.setBackgroundResource(R.color.sezhi_3);
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.photo_list_item_bg);
        }

        viewHolder.name.setText(item.bucketName);
        viewHolder.count.setText(String.valueOf(item.mediaList.size()));

        if (item.mediaList.size() > 0) {
            String uri = "file://" + item.mediaList.get(0).filePath;
            ImageLoaderUtils.displayImage(mPageLifecycle, uri, viewHolder.image);
        }
    }

    public void setCurrentItem(int id){
        mCurrentId = id;
        // A full refresh is needed because both the old and the new highlighted rows must be bound
        // again.
        notifyDataSetChanged();
    }

    class MediaBucketItemViewHolder extends ViewHolder {

        View itemView;
        ImageView image;
        TextView name;
        TextView count;

        MediaBucketItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = (ImageView) this.itemView.findViewById(R.id.album_image);
            name = (TextView) this.itemView.findViewById(R.id.album_name);
            count = (TextView) this.itemView.findViewById(R.id.album_count);
        }
    }
}
