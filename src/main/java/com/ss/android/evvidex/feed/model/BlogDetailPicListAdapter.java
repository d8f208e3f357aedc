/*
 * Shows a list whose rows each hold one, two or three images, built from a list of image lists
 * with one inner list per row. getItemViewType maps a row's image count to one of three layouts.
 * getItemView then inflates that layout, or reuses a recycled one, together with its holder.
 * setPostViewData loads each image and tags its view with the row position and image slot. Every
 * image view sends clicks through this adapter's onClick to the Callback given at construction,
 * and that callback can read the two tags to tell which image was tapped.
 */
package com.ss.android.evvidex.feed.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseTypesListAdapter;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文帖子图片列表
 */

public class BlogDetailPicListAdapter extends BaseTypesListAdapter<List<ImageEntity>> implements View.OnClickListener {

    /**
     * View type ids must stay in the range 0 to 2, because getViewTypeCount reports 3 and a list
     * view expects every type to be below that count.
     */
    private static final int TYPE_POST_COUNT_1 = 0;
    private static final int TYPE_POST_COUNT_2 = 1;
    private static final int TYPE_POST_COUNT_3 = 2;


    /**
     * Twice the text_margin_1 dimension, in whole pixels, fixed once at construction.
     */
    private final int mItemImageBoder;
    private Context mContext;
    private Callback mCallback;

    /**
     * 图文混排
     */
    public BlogDetailPicListAdapter(Context pContext, List<List<ImageEntity>> pItemList, Callback pCallback) {
        mContext = pContext;
        // A null list is replaced by an empty one, so the adapter always starts with a non-null
        // list.
        if (pItemList != null) {
            setList(pItemList);
        } else {
            setList(new ArrayList<>());
        }
        mCallback = pCallback;

        float mMargin = mContext.getResources().getDimension(R.dimen.text_margin_1);
        // The cast applies before the multiplication, so the margin is truncated first: 7.5 px
        // gives 7 * 2 = 14, not 15.
        mItemImageBoder = (int) mMargin * 2;
    }

    @Override
    public void onClick(View v) {
        // Every image click is forwarded here; the clicked view carries the tag_item_index and
        // tag_image_index values set in setPostViewData.
        mCallback.onClick(v);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Row size picks the layout: 1 image gives type 0, 2 images give type 1, and 3 or more
        // give type 2. A row of 5 images is type 2 and shows only its first three. An empty row
        // falls back to the base class's type.
        int type = TYPE_POST_COUNT_2;
        List<ImageEntity> itemData = mList.get(position);
        int size = itemData.size();
        if (size == 1) {
            type = TYPE_POST_COUNT_1;
        } else if (size == 2) {
            type = TYPE_POST_COUNT_2;
        } else if (size >= 3) {
            type = TYPE_POST_COUNT_3;
        } else {
            type = super.getItemViewType(position);
        }
        return type;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;

        // The holder is stored as the row view's tag. A list view hands back only a convertView of
        // the same view type, so the cast in the reuse branch matches the holder created at
        // inflation.
        int itemViewType = getItemViewType(position);
        //convertView为空则新建ConvertView，否则直接利用ConvertView
        if (convertView == null) {
            switch (itemViewType) {
                case TYPE_POST_COUNT_1:
                    convertView = ViewInflater.inflate(parent, R.layout.image_list_item_1);
                    holder1 = new ViewHolder1(convertView);
                    convertView.setTag(holder1);
                    break;
                case TYPE_POST_COUNT_2:
                    convertView = ViewInflater.inflate(parent, R.layout.image_list_item_2);
                    holder2 = new ViewHolder2(convertView);
                    convertView.setTag(holder2);
                    break;
                case TYPE_POST_COUNT_3:
                    convertView = ViewInflater.inflate(parent, R.layout.image_list_item_3);
                    holder3 = new ViewHolder3(convertView);
                    convertView.setTag(holder3);
                    break;
            }
        } else {
            switch (itemViewType) {
                case TYPE_POST_COUNT_1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_POST_COUNT_2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_POST_COUNT_3:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;
            }
        }

        List<ImageEntity> contents = mList.get(position);

        switch (itemViewType) {
            case TYPE_POST_COUNT_1:
                // A case binds only when the row has at least as many images as its layout has
                // slots; extra images beyond the slot count are ignored.
                if (holder1 != null && contents != null && contents.size() >= 1) {
                    ImageEntity contentInfo_1 = contents.get(0);
                    setPostViewData(position, 0, contentInfo_1, holder1.mImage_1);
                }
                break;
            case TYPE_POST_COUNT_2:
                if (holder2 != null && contents != null && contents.size() >= 2) {
                    ImageEntity contentInfo_1 = contents.get(0);
                    ImageEntity contentInfo_2 = contents.get(1);
                    setPostViewData(position, 0, contentInfo_1, holder2.mImage_1);
                    setPostViewData(position, 1, contentInfo_2, holder2.mImage_2);
                }
                break;
            case TYPE_POST_COUNT_3:
                if (holder3 != null && contents != null && contents.size() >= 3) {
                    ImageEntity contentInfo_1 = contents.get(0);
                    ImageEntity contentInfo_2 = contents.get(1);
                    ImageEntity contentInfo_3 = contents.get(2);
                    setPostViewData(position, 0, contentInfo_1, holder3.mImage_1);
                    setPostViewData(position, 1, contentInfo_2, holder3.mImage_2);
                    setPostViewData(position, 2, contentInfo_3, holder3.mImage_3);
                }
                break;
        }
        return convertView;
    }

    private void setPostViewData(int itemIndex, int imageIndex, ImageEntity imageEntity, ImageView imageView) {
        // The display size comes from the entity's showWidth and showHeight, truncated to int, and
        // is passed to the loader as the target size.
        int showWidth = (int) imageEntity.showWidth;
        int showHeight = (int) imageEntity.showHeight;
        // The path is the image_url string resource filled with the user id, the size code "l" and
        // the image id, then prefixed with the photo host.
        String imageUrl = mContext.getResources().getString(R.string.image_url, imageEntity.getUser_id(), "l", imageEntity.getImg_id());
        ImageLoaderUtils.displayImage("https://photo.example" + imageUrl, imageView, showWidth, showHeight);
        imageView.setClickable(true);
        // These two tags give the callback the row (itemIndex) and the slot within that row
        // (imageIndex) of the tapped image.
        imageView.setTag(R.id.tag_item_index, itemIndex);
        imageView.setTag(R.id.tag_image_index, imageIndex);
        imageView.setOnClickListener(this);
    }

    class ViewHolder1 {
        public View mContentView;
        public ImageView mImage_1;

        public ViewHolder1(View itemView) {
            mContentView = itemView;
            mImage_1 = (ImageView) itemView.findViewById(R.id.pic_id_1);
        }
    }

    /**
     * Each larger holder extends the smaller one, so the two-image layout must also contain
     * pic_id_1, and the three-image layout must contain pic_id_1 and pic_id_2.
     */
    class ViewHolder2 extends ViewHolder1 {
        public ImageView mImage_2;

        public ViewHolder2(View itemView) {
            super(itemView);
            mImage_2 = (ImageView) itemView.findViewById(R.id.pic_id_2);
        }
    }

    class ViewHolder3 extends ViewHolder2 {
        public ImageView mImage_3;

        public ViewHolder3(View itemView) {
            super(itemView);
            mImage_3 = (ImageView) itemView.findViewById(R.id.pic_id_3);
        }
    }

    /**
     * Receives every image click from the adapter, with the row and slot stored as tags on the
     * clicked view.
     */
    public interface Callback {
        public void onClick(View v);
    }
}
