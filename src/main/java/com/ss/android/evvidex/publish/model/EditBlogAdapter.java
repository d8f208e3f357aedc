/*
 * Backs the blog editor's photo grid: one cell per item in channelList plus a trailing add cell,
 * with delete-button clicks passed on to the Callback. A cell loads its image from a remote path
 * built from its upload id and the current user id, or otherwise from its local file path.
 * exchange reorders for drag and drop and records the drop position, so the next bind hides that
 * cell until setShowDropItem(true). isListChanged records whether addItem, exchange or remove
 * changed the list.
 */
package com.ss.android.evvidex.publish.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;

import java.util.List;

public class EditBlogAdapter extends BaseAdapter implements View.OnClickListener{
    private static final String TAG = "DragAdapter";
    private boolean isItemShow = false;
    private Context mContext;
    private ImageView item_imageView;
    private ImageView item_closePhoto;
    private Callback mCallback;

    /**
     * Set by exchange and cleared by the first getView of holdPosition, so the hiding applies only
     * once.
     */
    private boolean isChanged = false;
    private boolean isListChanged = false;

    /** 是否可见 */
    boolean isVisible = true;
    /** 可以拖动的列表（即用户选择的图片列表） */
    public List<PhotoUpImageItem> channelList;
    /** 要删除的position */
    public int remove_position = -1;

    public Drawable defaultDrawable;
    private int holdPosition;

    public interface Callback {
        void onClick(View view);
    }

    public EditBlogAdapter(Context pContext, List<PhotoUpImageItem> pList, Callback pCallback) {
        mContext = pContext;
        mCallback = pCallback;
        channelList = pList;
        defaultDrawable = new ColorDrawable(pContext.getResources().getColor(R.color.sezhi_3));
    }

    @Override
    public void onClick(View v) {
        mCallback.onClick(v);
    }

    @Override
    public int getCount() {
        // The extra count is the add cell; a null list gives 0, so not even the add cell is shown.
        return (channelList == null) ? 0 : channelList.size() + 1;
    }

    @Override
    public PhotoUpImageItem getItem(int position) {
        // An index equal to the list size would be out of range here, which is why getView handles
        // that position before it calls getItem.
        return (channelList != null && channelList.size()!= 0) ? channelList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored; the two view fields are
        // overwritten each time, so they only point at the latest cell.
        View view = LayoutInflater.from(mContext).inflate(R.layout.photo_publish_item, null);
        item_imageView = (ImageView) view.findViewById(R.id.photo_imagview);
        item_closePhoto = (ImageView) view.findViewById(R.id.photo_close);

        // The index one past the last photo is the add cell: no delete button and a centered add
        // icon.
        if (position == channelList.size()) {
            item_closePhoto.setVisibility(View.GONE);
            item_imageView.setScaleType(ImageView.ScaleType.CENTER);
            item_imageView.setBackgroundResource(R.drawable.shape_all_line);
            item_imageView.setImageResource(R.drawable.sending_add);

        } else {
            PhotoUpImageItem mItem = getItem(position);
            item_closePhoto.setVisibility(View.VISIBLE);
            // The position tag lets the Callback's receiver tell which photo's delete button was
            // pressed.
            item_closePhoto.setTag(position);
            String imgID = mItem.getImgUploadId();
            // The remote path is used only for a photo flagged as a net photo that also has a
            // non-empty upload id; every other photo loads as a file URI.
            if (mItem.getNetPohto() && !TextUtils.isEmpty(imgID)) {
                imgID = "https://photo.evvidex.com"
                        + mContext.getResources().getString(R.string.image_url, AccountManager.instance().getUserId(), "l", imgID);
                ImageLoaderUtils.displayImage(imgID, item_imageView);
            } else {
                ImageLoaderUtils.displayImage("file://" + mItem.getImagePath(), item_imageView);
            }
            item_closePhoto.setOnClickListener(this);
            // After a drag, the cell at the drop position is made invisible until the drop is
            // shown.
            if ((isChanged) && (position == holdPosition) && (!isItemShow)) {
                item_imageView.setSelected(true);
                item_imageView.setEnabled(true);
                item_imageView.setVisibility(View.INVISIBLE);
                item_closePhoto.setVisibility(View.GONE);
                isChanged = false;
            }
            // While isVisible is false, the last real photo cell is hidden instead.
            if ((!isVisible) && (position == -1 + channelList.size())) {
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


    /** 添加一项到列表 */
    public void addItem(PhotoUpImageItem channel) {
        channelList.add(channel);
        isListChanged = true;
        notifyDataSetChanged();
    }

    /** 拖动变化排序 */
    public void exchange(int dragPostion, int dropPostion) {
        // The item is inserted before the old slot is removed, so the offsets differ by direction.
        // For [A,B,C,D] with a drag from 1 to 3: insert at 4 gives [A,B,C,D,B], then removing
        // index 1 gives [A,C,D,B]. With a drag from 3 to 1: insert at 1 gives [A,D,B,C,D], then
        // removing index 4 gives [A,D,B,C].
        holdPosition = dropPostion;
        PhotoUpImageItem dragItem = getItem(dragPostion);
        Log.d(TAG, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);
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

    /** 获取列表 */
    public List<PhotoUpImageItem> getChannnelLst() {
        return channelList;
    }

    /** 设置删除的position */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /** 删除remove_position所在的项 */
    public void remove() {
        // setRemove must have set a valid index first; afterwards the index is reset to -1.
        channelList.remove(remove_position);
        remove_position = -1;
        isListChanged = true;
        notifyDataSetChanged();
    }

    public void setListDate(List<PhotoUpImageItem> list) {
        // Replacing the list does not reset isListChanged.
        channelList = list;
        notifyDataSetChanged();
    }

    /** 获取是否可见 */
    public boolean isVisible() {
        return isVisible;
    }

    public boolean isListChanged() {
        return isListChanged;
    }


    /** 设置是否可见 */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /** 显示放下的ITEM */
    public void setShowDropItem(boolean show) {
        isItemShow = show;
    }
}
