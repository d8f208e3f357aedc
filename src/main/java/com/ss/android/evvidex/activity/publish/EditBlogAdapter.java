/*
 * Shows a grid of picked photos followed by one extra "add" cell, loading each photo from a remote
 * address when it has an upload id and from its local file otherwise. Each photo cell has a close
 * button tagged with its position, and clicks on it go to the Callback. Drag reordering goes
 * through exchange, which moves the item and records the drop position, so the next getView hides
 * that cell once. setVisible(false) hides the last photo. Deletion takes two calls: setRemove
 * picks the index and remove deletes it. isListChanged reports whether any add, exchange or remove
 * has happened.
 */
package com.ss.android.evvidex.activity.publish;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ss.android.image.ImageLoaderUtil;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.entity.PhotoUpImageItem;
import com.ss.android.evvidex.util.AppUtil;

import java.util.List;

/**
 * 图片发布界面，网格显示的adapter
 * 
 * 
 */
public class EditBlogAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = "DragAdapter";
    private Context mContext;
    private ImageView item_imageView;
    private ImageView item_closePhoto;
    private Callback mCallback;

    /**
     * When true, getView leaves the dropped cell visible after an exchange; set through
     * setShowDropItem.
     */
    private boolean isItemShow = false;
    public List<PhotoUpImageItem> channelList;
    /**
     * Index where the last exchange dropped its item; getView hides the cell at this index while
     * isChanged is set.
     */
    private int holdPosition;
    /**
     * Set by exchange and cleared by getView after it hides the hold cell, so the cell is hidden
     * for only one rebuild.
     */
    private boolean isChanged = false;
    /**
     * Becomes true after any add, exchange or remove and is never reset in this class.
     */
    private boolean isListChanged = false;
    boolean isVisible = true;
    /**
     * -1 means no index chosen; setRemove sets it and remove deletes that index, then resets it to
     * -1.
     */
    public int remove_position = -1;
    public Drawable defaultDrawable;

    @Override
    public void onClick(View v) {
        // Forwards close-button clicks; the view's tag holds the photo position set in getView.
        mCallback.onClick(v);
    }

    /**
     * 点击回调函数
     * 
     */
    public interface Callback {

        void onClick(View view);

    }

    public EditBlogAdapter(Context context, List<PhotoUpImageItem> channelList, Callback pCallback) {
        this.mContext = context;
        this.mCallback = pCallback;
        this.channelList = channelList;

        defaultDrawable = new ColorDrawable(context.getResources().getColor(R.color.sezhi_3));
    }

    @Override
    public int getCount() {
        // One slot more than the list for the trailing add cell, e.g. 3 photos give a count of 4
        // with the add cell at position 3; a null list gives 0.
        return (null == channelList ? 0 : channelList.size() + 1);
    }

    @Override
    public PhotoUpImageItem getItem(int position) {
        // Returns null for a null or empty list, otherwise indexes the list directly, so position
        // must be below its size; getView branches off the add cell before calling this.
        return ((null == channelList || channelList.size() == 0) ? null : channelList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(16)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused, so the item_ fields
        // always refer to the view being built here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.photo_publish_item, null);
        item_imageView = (ImageView) view.findViewById(R.id.photo_imagview);
        item_closePhoto = (ImageView) view.findViewById(R.id.photo_close);

        // The position just past the last photo is the add cell: no close button and a centered
        // add icon on an outlined background.
        if (position == channelList.size()) {
            item_closePhoto.setVisibility(View.GONE);
            item_imageView.setScaleType(ImageView.ScaleType.CENTER);
            item_imageView.setBackgroundResource(R.drawable.shape_all_line);
            item_imageView.setImageResource(R.drawable.sending_add);
        } else {
            PhotoUpImageItem item = getItem(position);
            item_closePhoto.setVisibility(View.VISIBLE);
            // The tag lets the Callback tell which photo's close button was tapped.
            item_closePhoto.setTag(position);
            String id = item.getImgUploadId();
            if (item.getNetPohto() && !TextUtils.isEmpty(id)) {
                //图片的链接地址
                final String url = "https://photo.gallery.example" + mContext.getResources().getString(R.string.image_url, AppUtil.getAccountIdentity(),
                        "l", id);
                ImageLoaderUtil.displayImage(url, item_imageView);
            } else {
                ImageLoaderUtil.displayImage("file://" + item.getImagePath(), item_imageView);
            }
            item_closePhoto.setOnClickListener(this);

            // INVISIBLE keeps the grid slot while hiding the dropped item; clearing isChanged
            // makes only this first rebuild after the exchange hide it.
            if (isChanged && (position == holdPosition) && !isItemShow) {
                item_imageView.setSelected(true);
                item_imageView.setEnabled(true);
                item_imageView.setVisibility(View.INVISIBLE);
                item_closePhoto.setVisibility(View.GONE);
                isChanged = false;
            }
            // With setVisible(false) the last photo is hidden, e.g. position 3 when there are 4
            // photos.
            if (!isVisible && (position == -1 + channelList.size())) {
                item_imageView.setSelected(true);
                item_imageView.setEnabled(true);
                item_imageView.setVisibility(View.INVISIBLE);
                item_closePhoto.setVisibility(View.GONE);
            }
            if (remove_position == position) {
            }
        }
        return view;
    }

    /** 添加频道列表 */
    public void addItem(PhotoUpImageItem channel) {
        channelList.add(channel);
        isListChanged = true;
        notifyDataSetChanged();
    }

    public void exchange(int dragPostion, int dropPostion) {
        holdPosition = dropPostion;
        PhotoUpImageItem dragItem = getItem(dragPostion);
        Log.d(TAG, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);
        // Adding before removing keeps indices valid: [A,B,C,D] with drag 1 and drop 3 adds B at 4
        // giving [A,B,C,D,B], then removes index 1 giving [A,C,D,B]; drag 3 and drop 1 adds D at
        // 1, then removes index 4 giving [A,D,B,C].
        if (dragPostion < dropPostion) {
            channelList.add(dropPostion + 1, dragItem);
            channelList.remove(dragPostion);
        } else {
            channelList.add(dropPostion, dragItem);
            channelList.remove(dragPostion + 1);
        }
        isChanged = true;
        isListChanged = true;
        notifyDataSetChanged();
    }

    /** 获取频道列表 */
    public List<PhotoUpImageItem> getChannnelLst() {
        // Returns the same list object the adapter renders, not a copy.
        return channelList;
    }

    /** 设置删除的position */
    public void setRemove(int position) {
        // Only records the index and refreshes; the deletion happens in remove().
        remove_position = position;
        notifyDataSetChanged();
    }

    /** 删除频道列表 */
    public void remove() {
        // Needs a valid index from a prior setRemove call.
        channelList.remove(remove_position);
        remove_position = -1;
        isListChanged = true;
        notifyDataSetChanged();
    }

    public void setListDate(List<PhotoUpImageItem> list) {
        // Replaces the list reference without setting isListChanged.
        channelList = list;
        notifyDataSetChanged();
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        // No refresh here, so the change shows on the next rebuild.
        isVisible = visible;
    }

    public void setShowDropItem(boolean show) {
        isItemShow = show;
    }

    public boolean isListChanged() {
        return isListChanged;
    }

}
