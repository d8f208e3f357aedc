/*
 * Feeds a list that shows either a profile header or a two-column grid of posts, depending on the
 * public mDataType field. In list mode each row binds two neighbouring entries of mList, so row r
 * shows indices 2r and 2r+1, and getCount halves the entry count, rounding up. In info mode rows
 * inflate a header filled from the ProfileEntity passed to setProfileEntity, with tag chips and an
 * equipment list. The click listeners read the tag stored on the clicked view, either a list index
 * or a tag name, and open another screen with PAGE_TAG. mContext must be an Activity, because all
 * three listeners cast it to set transition animations.
 */
package com.ss.android.evvidex.mine;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.entity.EquipEntity;
import com.ss.android.evvidex.entity.ImageEntity;
import com.ss.android.evvidex.entity.PicBlogItemEntity;
import com.ss.android.evvidex.entity.ProfileEntity;
import com.ss.android.evvidex.entity.SiteTagEntity;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.view.WordWrapView;
import com.ss.android.ui.tools.ViewInflater;

import java.util.Arrays;
import java.util.List;

public class MinePicListAdapter extends BaseListAdapter<PicBlogItemEntity> {
    private Context mContext;
    /**
     * Fixed pixel height given to every grid row in initView; it is computed once in the
     * constructor from the screen width.
     */
    private int mItemHeight;
    /**
     * Passed to every activity started from this adapter as the page the user came from.
     */
    public final String PAGE_TAG;
    public final int PAGE_DATA_TYPE_LIST = 0;
    public final int PAGE_DATA_TYPE_INFO = 1;
    /**
     * Picks the layout for every row at once. The ViewHolder constructor also reads it, so a
     * holder built in one mode fills only that mode's views.
     */
    public int mDataType = PAGE_DATA_TYPE_LIST;

    /**
     * Stays null until setProfileEntity is called; while it is null, binding an info row leaves
     * the header views as they were.
     */
    private ProfileEntity mProfileEntity;
    private View.OnClickListener mCommonTagOnClickListener =new View.OnClickListener()

        {

            @Override
            public void onClick (View view){
            // The view tag is the tag's own text, stored on the chip in onBindViewHolder, so the
            // tag list opens for that name.
            IntentUtils.startTagListActivity(mContext, null,
                    (String) view.getTag(), PAGE_TAG);
            ((Activity) mContext).overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_from_stop);
        }
        };
        private View.OnClickListener mEventTagOnClickListener =new View.OnClickListener()

        {

            @Override
            public void onClick (View view){
            // Reached only for chips whose SiteTagEntity type is exactly "event"; the chip text is
            // passed as the event identifier.
            IntentUtils.startEventDetailActivity(mContext, null,
                    (String) view.getTag(), PAGE_TAG);
            ((Activity) mContext).overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_from_stop);
        }
    };

    public void setProfileEntity(ProfileEntity pProfileEntity) {
        mProfileEntity = pProfileEntity;
    }
    public MinePicListAdapter(Context pContext, String pageTag) {
        PAGE_TAG = pageTag;
        mContext = pContext;
        int itemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
        float pic_item_margin = mContext.getResources().getDimension(R.dimen.pic_item_margin);
        // Half the screen width minus 32 margins, plus 6 margins. With a 1080 px screen and a 10
        // px margin: (1080 - 320) / 2 + 60 = 440 px. The float result is truncated to int.
        mItemHeight = (int) ((itemWidth - pic_item_margin * 32) / 2 + pic_item_margin * 6);
    }

    public int getItemViewType(int position) {
        // Depends only on mDataType, never on position, so all rows share one type; the returned 0
        // and 1 match the two PAGE_DATA_TYPE constants.
        return mDataType != PAGE_DATA_TYPE_INFO ? 0 : 1;
    }

    public int getViewTypeCount() {
        // Two types let the list recycle header rows and grid rows separately.
        return 2;
    }


    @Override
    public int getCount() {
        // Each row holds two posts, so an odd count rounds up. For 5 posts: ceil(2.5) = 3 rows,
        // and the last row shows only index 4. An empty list gives 0 rows.
        return (int) Math.ceil(mList.size() / 2.0);
    }

    @Override
    protected ViewHolder onCreateViewHolder(int position, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        // The layout is chosen here. The holder's constructor then finds views using mDataType, so
        // both choices agree only while mDataType is unchanged.
        if (getItemViewType(position) == PAGE_DATA_TYPE_INFO) {
            view = ViewInflater.inflate(parent, R.layout.mine_page_user_info_layout);
            holder = new ViewHolder(view);
            holder.mViewType = PAGE_DATA_TYPE_INFO;
        } else {
            view = ViewInflater.inflate(parent, R.layout.mine_picblog_list_item);
            holder = new ViewHolder(view);
            holder.mViewType = PAGE_DATA_TYPE_LIST;
        }
        view.setTag(holder);
        return holder;
    }

    @Override
    protected void onBindViewHolder(int position, com.ss.android.evvidex.base.adapter.ViewHolder viewHold) {
        ViewHolder holder = (ViewHolder) viewHold;
        if (getItemViewType(position) == PAGE_DATA_TYPE_INFO) {
            // The description and location are set only when user is present. The tag and
            // equipment sections still render from the profile without it.
            if(mProfileEntity !=null){
                if(mProfileEntity.user !=null){
                    holder.mUserInfoDesc.setText(mProfileEntity.user.description);
                    holder.mUserInfoAddress.setText(mProfileEntity.user.user_location);
                }
                List<SiteTagEntity> siteTags = mProfileEntity.siteTags;

                // Rows are recycled, so old chips are removed before new ones are added; without
                // this, chips would pile up on each rebind.
                holder.mWordWrapView.removeAllViews();
                if (siteTags != null && siteTags.size() > 0) {
                    for (SiteTagEntity tag : siteTags) {
                        View view = ViewInflater.inflate(mContext, R.layout.lable_layout);
                        TextView textView = (TextView) view.findViewById(R.id.lable_text);
                        textView.setText(tag.tag);
                        textView.setTag(tag.tag);
                        // A case-sensitive match on the type. Any other type, including null,
                        // makes the chip open the common tag list.
                        if ("event".equals(tag.type)) {
                            textView.setOnClickListener(mEventTagOnClickListener);
                        } else{
                            textView.setOnClickListener(mCommonTagOnClickListener);
                        }
                        holder.mWordWrapView.addView(view);
                    }
                }

                List<EquipEntity> equipss = mProfileEntity.equipList;
                // Cleared for the same reason as the tag container: a recycled header would
                // otherwise keep the previous equipment rows.
                holder.mEquipListLayout.removeAllViews();
                if(equipss !=null&& equipss.size()>0){
                    for(EquipEntity equips: equipss){
                        View view = ViewInflater.inflate(mContext,R.layout.mine_user_info_equip_item);
                        TextView text_1 = (TextView) view.findViewById(R.id.text_1);
                        TextView text_2 = (TextView) view.findViewById(R.id.text_2);
                        text_1.setText(equips.type);
                        // Builds the type's detail line as name, then count in parentheses, then a
                        // fixed suffix; for example, name "A" and count 12 give "A(12" followed by
                        // the suffix.
                        StringBuffer sb = new StringBuffer();
                        sb.append(equips.name);
                        sb.append("(");
                        sb.append(equips.count);
                        sb.append("张)");
                        text_2.setText(sb.toString());
                        holder.mEquipListLayout.addView(view);
                    }
                }
            }
        } else {
            // The row's first cell holds index 2 * position; it is hidden when that index is past
            // the end of the list.
            if (position * 2 < mList.size()) {
                holder.view_1.setVisibility(View.VISIBLE);
                PicBlogItemEntity post_1 = getItem(position * 2);
                // Used only for the count badge on non-text posts.
                int lenght_1 = post_1.image_count;
                if (post_1.images != null && post_1.images.size() > 0) {
                    ImageEntity item_1_image = post_1.images.get(0);
                    // The image path comes from the image_url string resource, formatted with the
                    // first image's user_id, the literal "g" and img_id, and is then put after a
                    // fixed host prefix.
                    String item_1_imageUrl = mContext.getResources().getString(R.string.image_url, item_1_image.user_id, "g",
                            item_1_image.img_id);
                    ImageLoaderUtils.displayImage("https://images.example" + item_1_imageUrl, holder.mViewPic_1);
                }

                // The check ignores case. Text posts show the title and excerpt block and hide the
                // picture caption; every other type does the reverse.
                if ("text".equalsIgnoreCase(post_1.type)) {
                    holder.mViewPicTextLayout_1.setVisibility(View.GONE);
                    holder.mViewText_1.setVisibility(View.VISIBLE);
                    holder.mViewTextTitle_1.setText(post_1.title);
                    holder.mViewTextContent_1.setText(post_1.excerpt);
                    // The text block's background shows whether the post has any images.
                    if (post_1.images != null && post_1.images.size() > 0) {
                        holder.mViewText_1.setBackgroundResource(R.color.sezhi_7_30);
                    } else {
                        holder.mViewText_1.setBackgroundResource(R.color.sezhi_5);
                    }
                    // The index is stored on both the text block and the content area, so a click
                    // on either opens the same post through onClickListener.
                    holder.mViewText_1.setTag(position * 2);
                    holder.mViewText_1.setOnClickListener(onClickListener);
                } else {
                    holder.mViewPicTextLayout_1.setVisibility(View.VISIBLE);
                    holder.mViewText_1.setVisibility(View.GONE);
                    // The badge appears only for two or more images; a count of 0 or 1 hides it.
                    if(lenght_1 >1) {
                        holder.mViewPicCount_1.setVisibility(View.VISIBLE);
                        holder.mViewPicCount_1.setText(String.valueOf(lenght_1));
                    } else{
                        holder.mViewPicCount_1.setVisibility(View.GONE);
                    }
                    holder.mViewPicTitile_1.setText(post_1.title);
                }
                holder.mViewContent_1.setTag(position * 2);
                holder.mViewContent_1.setOnClickListener(onClickListener);
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space in the row.
                holder.view_1.setVisibility(View.INVISIBLE);
            }


            // Second cell, index 2 * position + 1. With 5 posts, row 2 gives index 5, which is not
            // below 5, so the cell is hidden.
            if (position * 2 + 1 < mList.size()) {
                holder.view_2.setVisibility(View.VISIBLE);
                PicBlogItemEntity post_2 = getItem(position * 2 + 1);
                if (post_2 != null) {
                    int lenght_2 = post_2.image_count;
                    if (post_2.images != null && post_2.images.size() > 0) {
                        ImageEntity item_2_image = post_2.images.get(0);
                        String item_2_imageUrl = mContext.getResources().getString(R.string.image_url, item_2_image.user_id, "g",
                                item_2_image.img_id);
                        ImageLoaderUtils.displayImage("https://images.example" + item_2_imageUrl, holder.mViewPic_2);
                    }
                    if ("text".equalsIgnoreCase(post_2.type)) {
                        holder.mViewPicTextLayout_2.setVisibility(View.GONE);
                        holder.mViewText_2.setVisibility(View.VISIBLE);
                        holder.mViewTextTitle_2.setText(post_2.title);
                        holder.mViewTextContent_2.setText(post_2.excerpt);
                        if (post_2.images != null && post_2.images.size() > 0) {
                            holder.mViewText_2.setBackgroundResource(R.color.sezhi_7_30);
                        } else {
                            holder.mViewText_2.setBackgroundResource(R.color.sezhi_5);
                        }
                        holder.mViewText_2.setTag(position * 2 + 1);
                        holder.mViewText_2.setOnClickListener(onClickListener);
                    } else {
                        holder.mViewPicTextLayout_2.setVisibility(View.VISIBLE);
                        holder.mViewText_2.setVisibility(View.GONE);
                        if(lenght_2>1) {
                            holder.mViewPicCount_2.setText(String.valueOf(lenght_2));
                            holder.mViewPicCount_2.setVisibility(View.VISIBLE);
                        } else{
                            holder.mViewPicCount_2.setVisibility(View.GONE);
                        }
                        holder.mViewPicTitile_2.setText(post_2.title);
                    }
                }
                // The index tag and listener are set even when getItem returns null; the click
                // handler looks the post up again by that index.
                holder.mViewContent_2.setTag(position * 2 + 1);
                holder.mViewContent_2.setOnClickListener(onClickListener);
            } else {
                holder.view_2.setVisibility(View.INVISIBLE);
            }
        }
    }

    private View.OnClickListener onClickListener =new View.OnClickListener()

        {

            @Override
            public void onClick (View view){
            // Reads the Integer index stored during binding. This index points into the whole post
            // list, not at a row.
            int position = (Integer) view.getTag();
            PicBlogItemEntity picBlogItem = getList().get(position);
            // Opens the post by its post_id, sliding in from the bottom, unlike the tag screens,
            // which slide in from the right.
            IntentUtils.startContentActivity(mContext, picBlogItem.post_id, PAGE_TAG);
            ((Activity) mContext).overridePendingTransition(R.anim.in_from_bottom,
                    R.anim.out_from_stop);
        }
        };

        /**
         * Has fields for both layouts, but only one group is filled, the one matching mDataType at
         * creation; the other group stays null.
         */
        class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder {
            int mViewType;


            View view_1;

            ImageView mViewPic_1;
            View mViewContent_1;

            TextView mViewPicCount_1;
            View mViewPicTextLayout_1;
            TextView mViewPicTitile_1;

            View mViewText_1;
            TextView mViewTextTitle_1;
            TextView mViewTextContent_1;

            View view_2;
            ImageView mViewPic_2;
            View mViewContent_2;

            TextView mViewPicCount_2;
            View mViewPicTextLayout_2;
            TextView mViewPicTitile_2;

            View mViewText_2;
            TextView mViewTextTitle_2;
            TextView mViewTextContent_2;


            TextView mUserInfoDesc;
            TextView mUserInfoAddress;
            WordWrapView mWordWrapView;
            LinearLayout mEquipListLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                if(mDataType == PAGE_DATA_TYPE_INFO) {
                    initView1(itemView);
                }else {
                    initView(itemView);
                }
            }

            private void initView1(View itemView) {
                mUserInfoDesc = (TextView) itemView.findViewById(R.id.user_info_description);
                mUserInfoAddress = (TextView) itemView.findViewById(R.id.user_info_address);
                mWordWrapView = (WordWrapView) itemView.findViewById(R.id.tags_view);
                mEquipListLayout = (LinearLayout) itemView.findViewById(R.id.user_info_equiplist_layout);
            }

            private void initView(View itemView) {
                // Row height is fixed to mItemHeight while the width fills the parent.
                // AbsListView.LayoutParams is used because rows sit inside an AbsListView.
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
                view_1 = itemView.findViewById(R.id.view_1);

                mViewContent_1 = itemView.findViewById(R.id.view_content_1);
                mViewPic_1 = (ImageView) itemView.findViewById(R.id.view_pic_1);

                mViewPicTextLayout_1 = itemView.findViewById(R.id.view_pic_text_1);
                mViewPicCount_1 = (TextView) itemView.findViewById(R.id.view_pic_count_1);
                mViewPicTitile_1 = (TextView) itemView.findViewById(R.id.view_pic_title_1);

                mViewText_1 = itemView.findViewById(R.id.view_text_1);
                mViewTextTitle_1 = (TextView) itemView.findViewById(R.id.view_text_title_1);
                mViewTextContent_1 = (TextView) itemView.findViewById(R.id.view_text_content_1);


                view_2 = itemView.findViewById(R.id.view_2);
                mViewContent_2 = itemView.findViewById(R.id.view_content_2);
                mViewPic_2 = (ImageView) itemView.findViewById(R.id.pic_id_2);

                mViewPicTextLayout_2 = itemView.findViewById(R.id.view_pic_text_2);
                mViewPicCount_2 = (TextView) itemView.findViewById(R.id.view_pic_count_2);
                mViewPicTitile_2 = (TextView) itemView.findViewById(R.id.view_pic_title_2);

                mViewText_2 = itemView.findViewById(R.id.view_text_2);
                mViewTextTitle_2 = (TextView) itemView.findViewById(R.id.view_text_title_2);
                mViewTextContent_2 = (TextView) itemView.findViewById(R.id.view_text_content_2);


            }


        }

        /**
         * Returns true only when some entry equals pTagName exactly. A null or empty array gives
         * false.
         */
        private boolean checkTagNameIsEvent(String pTagName, String[] eventTags) {
            boolean has = false;
            if (eventTags != null && eventTags.length > 0) {
                List<String> event_tags = Arrays.asList(eventTags);
                for (String tagName : event_tags) {
                    if (tagName.equals(pTagName)) {
                        has = true;
                        break;
                    }
                }
            }
            return has;
        }
    }
