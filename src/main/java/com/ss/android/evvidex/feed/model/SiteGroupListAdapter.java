/*
 * Shows a list of site cards in a RecyclerView, with a follow toggle on each card and one extra
 * footer row at the end. An empty SiteCard is appended to the list as a footer marker, so the last
 * position always uses the footer view type and is bound with no site data. Every click on a row
 * or a follow button goes through onClick: follow toggles first update the matching SiteCard's
 * is_following, then every click is passed to the OnClickCallBack.
 */
package com.ss.android.evvidex.feed.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.OnClickCallBack;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.model.bean.SiteCard;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class SiteGroupListAdapter extends RecyclerView.Adapter<SiteHolder> implements android.view.View.OnClickListener {

    /**
     * View type for the footer row; getItemViewType returns it only for the final position.
     */
    private final int TYPE_VIEW_LASTVIEW = 0;
    private final int TYPE_VIEW_SITE = 1;
    private Context mContext = null;
    /**
     * The backing list; when built from a non-null list, its last element is the appended
     * placeholder SiteCard and not a real site.
     */
    private List<SiteCard> specailList;
    private LayoutInflater mInflater;
    private OnClickCallBack mOnClickCallBack;
    public OnItemClickListener mOnItemClickListener;
    private String mCheckedTip;
    private String mNoCheckedTip;
    private int mSiteImageHeight;

    public SiteGroupListAdapter(Context context, List<SiteCard> pSiteList, OnClickCallBack pCallBack) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mOnClickCallBack = pCallBack;
        mCheckedTip = this.mContext.getResources().getString(R.string.follow_btn_checked);
        mNoCheckedTip = this.mContext.getResources().getString(R.string.follow_btn_no_checked);
        // 75 dp converted to pixels, used as both width and height when loading the up-to-three
        // preview images of a card.
        mSiteImageHeight = (int) UIUtils.dip2Px(mContext, 75);
        // A null list gives an empty list with no placeholder, so getItemCount is 0 and no footer
        // row is shown.
        if (pSiteList == null) {
            specailList = new ArrayList<>();
        } else {
            specailList = pSiteList;
            // Adds the placeholder to the caller's own list object, so the footer is the item at
            // size() - 1.
            specailList.add(new SiteCard());
        }
    }

    @Override
    public void onClick(View v) {
        int position;
        switch (v.getId()) {
            case R.id.btn_sites_follow:
                // The row position stored by onBindViewHolder, used to find the SiteCard whose
                // follow state is changed.
                position = (int) v.getTag(R.id.item_position);
                if (v instanceof CheckBox) {
                    CheckBox t = (CheckBox) v;
                    if (t != null) {
                        if (t.isChecked()) {
                            t.setText("已关注");
                        } else {
                            t.setText("关注");
                        }
                        // The checkbox has already toggled by the time the click is delivered, so
                        // isChecked() is the new follow state that is copied into the model.
                        SiteCard siteCard = specailList.get(position);
                        if (siteCard != null) {
                            siteCard.is_following = t.isChecked();
                        }
                    }
                }
                break;

            default:
                break;
        }
        // Runs for every click, follow button or whole row, after any model update above.
        mOnClickCallBack.onClick(v);
    }


    /**
     * Appends a new placeholder to the given list, as the constructor does, then redraws all rows.
     */
    public void setList(List<SiteCard> list) {
        specailList = list;
        specailList.add(new SiteCard());
        notifyDataSetChanged();
    }

    /**
     * item click listener
     *
     * @param mOnItemClickLitener : listener
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickListener = mOnItemClickLitener;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the element at size() - 1; with 3 sites plus the placeholder, size is 4
        // and only position 3 gets TYPE_VIEW_LASTVIEW.
        return specailList.size() == position + 1 ? TYPE_VIEW_LASTVIEW : TYPE_VIEW_SITE;
    }

    @Override
    public SiteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SiteHolder holder = null;
        View view;
        if (viewType == TYPE_VIEW_LASTVIEW) {// 最后一个item使用单独的布局
            view = mInflater.inflate(R.layout.feed_list_item_site_list_last_item, parent,
                    false);
            holder = new SiteHolder(view);
        } else {
            view = mInflater.inflate(R.layout.feed_list_item_site_list_item, parent,
                    false);
            holder = new SiteHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final SiteHolder holder, int position) {
        SiteCard siteCard = specailList.get(position);

        // Footer row: it gets position tag -1 and the click listener but no site data.
        if (specailList.size() == position + 1) {
            holder.mItemView.setTag(R.id.item_position, -1);
        } else {
            if (siteCard != null) {
                ImageLoaderUtils.displayImage(siteCard.getIcon(), holder.mSmallAvatar, R.drawable.all_head64);
                holder.mSmallAvatar.setTag(siteCard.site_id);
                if (siteCard.verified) {
                    holder.mVipMark.setVisibility(View.VISIBLE);
                    // A verified_type of 0 shows the yellow mark; any other value shows the blue
                    // one.
                    if (siteCard.verified_type == 0) {
                        holder.mVipMark.setImageResource(R.drawable.vip_yellow);
                    } else {
                        holder.mVipMark.setImageResource(R.drawable.vip_blue);
                    }
                } else {
                    holder.mVipMark.setVisibility(View.GONE);
                }

                holder.mUserName.setText(siteCard.name);
                holder.mUserExcerpt.setText(siteCard.description);
                if (siteCard.is_following) {
                    holder.mBtnSiteFollow.setChecked(true);
                    holder.mBtnSiteFollow.setText(mCheckedTip);
                } else {
                    holder.mBtnSiteFollow.setChecked(false);
                    holder.mBtnSiteFollow.setText(mNoCheckedTip);
                }
                // The position and site_id tags let onClick and the callback find which card's
                // follow button was pressed.
                holder.mBtnSiteFollow.setTag(R.id.item_position, position);
                holder.mBtnSiteFollow.setTag(R.id.site_id, siteCard.site_id);
                holder.mBtnSiteFollow.setOnClickListener(this);

                List<ImageEntity> image_list = siteCard.getImages();
                int len = image_list.size();
                // Clears all three preview slots first, so a recycled row does not keep images
                // from a card with fewer images.
                holder.ImageView_1.setImageDrawable(null);
                holder.ImageView_2.setImageDrawable(null);
                holder.ImageView_3.setImageDrawable(null);
                // Only the first three images are shown; at the fourth the loop breaks.
                for (int i = 0; i < len; i++) {
                    ImageView mImageView = null;
                    ImageEntity imageEntity = image_list.get(i);
                    if (i == 0) {
                        mImageView = holder.ImageView_1;
                    } else if (i == 1) {
                        mImageView = holder.ImageView_2;
                    } else if (i == 2) {
                        mImageView = holder.ImageView_3;
                    } else
                        break;

                    // Builds the image path from a string resource format filled with the site id,
                    // the size code "l" and the image id, then adds the host prefix.
                    String imageUrl = mContext.getResources().getString(
                            R.string.image_url,
                            siteCard.site_id,
                            "l",
                            imageEntity.getImg_id());
                    imageUrl = "https://photo.gallery.example" + imageUrl;
                    ImageLoaderUtils.displayImage(imageUrl, mImageView, mSiteImageHeight, mSiteImageHeight);
                }

            }
            holder.mItemView.setTag(R.id.item_position, position);
            holder.mItemView.setTag(R.id.site_id, siteCard.site_id);
        }
        // Set for every row, footer included, so a footer click also reaches onClick and the
        // callback.
        holder.mItemView.setOnClickListener(this);
    }


    @Override
    public int getItemCount() {
        return specailList.size();
    }


    /**
     * click interface
     */
    public interface OnItemClickListener {
        void onItemClick(View v, SiteCard post, int position);
    }
}
