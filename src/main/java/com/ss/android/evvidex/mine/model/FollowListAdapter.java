/*
 * Binds a list of feed cards to three row layouts: text posts, photo posts, and tag or event
 * cards. getItemViewType picks the layout from the card type and, for posts, the post type.
 * getItemView inflates a new row or reuses a recycled one, keeps the view holder in the row's tag,
 * then fills it from the card. Almost every tappable view is given tags (item position, post id,
 * request id or the post object) and this adapter as listener, so every click reaches the callback
 * passed to the constructor. updateItemUI patches an already bound post row after a favorite
 * toggle, and addImageLayout with setImageViewData builds up to two rows of one to three images.
 */
package com.ss.android.evvidex.mine.model;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.base.OnClickCallBack;
import com.ss.android.evvidex.common.base.adapter.BaseTypesListAdapter;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.SiteBase;
import com.ss.android.evvidex.common.model.bean.TagCard;
import com.ss.android.evvidex.common.model.bean.TagCardImage;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.AvatarImageView;
import com.ss.android.evvidex.common.view.RecycleViewDivider;
import com.ss.android.evvidex.detail.model.CommentModel;
import com.ss.android.evvidex.feed.model.SiteHeadImageListAdapter;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over FeedCard items that inflates and binds feed rows, sending row clicks through one
 * shared OnClickCallBack.
 */
@Deprecated
public class FollowListAdapter extends BaseTypesListAdapter<FeedCard> implements View.OnClickListener {
    /**
     * View type ids must stay in the range 0 to getViewTypeCount() - 1 (here 0..2), because
     * recycled rows are grouped by this id and reused only for the same id.
     */
    private static final int TYPE_POST_TEXT = 0;
    private static final int TYPE_POST_PHOTO = 1;
    private static final int TYPE_TAG_EVENT = 2;
    /**
     * Page tag given to the user-page navigation and to click logging when a header avatar in a
     * post's user strip is tapped.
     */
    private final String pageName;

    /**
     * Single listener for every clickable view this adapter binds; the callback tells targets
     * apart by view id and the tags set during binding.
     */
    @Override
    public void onClick(View v) {
        mCallBack.onClick(v);
    }

    private OnClickCallBack mCallBack;
    private Activity mContext;
    private Fragment mFragment;
    /**
     * Screen width in pixels, read once in the constructor; used only to give text-post containers
     * a minimum height.
     */
    private int mItemWidth;
    /**
     * 111dp in pixels, passed with the measured post-time width when laying out the recommendation
     * reason row of "like-post" cards.
     */
    private float mOtherWidth;
    private float mLabelMarginWidth;
    /**
     * Top margin in pixels given to the second image row, so the two rows of a card are spaced
     * apart while the first row stays flush.
     */
    private final int mItemImageBoder;

    /**
     * Handles taps on the avatar strip under a post: the site id comes from the tapped view's
     * R.id.site_id tag, and a missing or empty id does nothing, otherwise the user page opens and
     * the click is logged as "like_user".
     */
    private SiteHeadImageListAdapter.OnItemClickListener mSiteOnItemClickListener = new SiteHeadImageListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            String site_id = (String) view.getTag(R.id.site_id);
            if (!TextUtils.isEmpty(site_id)) {
                IntentUtils.startUserPageActivity(mContext, site_id, pageName);
                LogFacade.feedContentBtnClickAction(site_id, pageName, "like_user");
            }
        }
    };

    /**
     * The fragment must already be attached, since getActivity() is used at once for screen
     * metrics, dimensions and resources; that activity then serves as the context for the
     * adapter's whole life.
     */
    public FollowListAdapter(Fragment fragment, OnClickCallBack pCallBack, String pageTag) {
        pageName = pageTag;
        mFragment = fragment;
        mContext = fragment.getActivity();
        mCallBack = pCallBack;
        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
        mOtherWidth = UIUtils.dip2Px(mContext, 111.0F);
        mLabelMarginWidth = UIUtils.dip2Px(mContext, 8.0F);
        mItemImageBoder = (int) mContext.getResources().getDimension(R.dimen.feed_image_boder);
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows rather than failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: "event" or "tag" gives TYPE_TAG_EVENT; "post" or "like-post" gives
        // TYPE_POST_TEXT when the post's own type is "text", otherwise TYPE_POST_PHOTO; any other
        // card type falls back to the base adapter's value. For example a "like-post" card whose
        // post type is "photo" gets type 1.
        FeedCard itemDate = mList.get(position);
        if (TextUtils.equals("event", itemDate.getType()) || TextUtils.equals("tag", itemDate.getType())) {
            return TYPE_TAG_EVENT;
        } else if (TextUtils.equals("post", itemDate.getType()) || TextUtils.equals("like-post", itemDate.getType())) {
            if (TextUtils.equals("text", itemDate.postCard.getType())) {
                return TYPE_POST_TEXT;
            }
            return TYPE_POST_PHOTO;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct ids getItemViewType returns for this adapter's rows
        // (0, 1 and 2).
        return 3;
    }

    /**
     * Builds or reuses the row for one card: the first half gets the matching holder, the second
     * half fills it, tag and event cards in one branch and both post layouts in a shared branch.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolderText holderText = null;
        ViewHolderPost holderPost = null;
        ViewHolderTag holderTag = null;
        // Computed once so the holder lookup and the binding below agree on the layout.
        int itemViewType = getItemViewType(position);
        // A new row keeps its holder in the view tag; a recycled convertView only comes back for
        // the same view type, so the casts in the else branch match the holder stored here.
        if (convertView == null) {
            switch (itemViewType) {
                case TYPE_POST_TEXT:
                    convertView = ViewInflater.inflate(parent, R.layout.feed_list_item_post_text);
                    holderText = new ViewHolderText(convertView);
                    convertView.setTag(holderText);
                    break;
                case TYPE_POST_PHOTO:
                    convertView = ViewInflater.inflate(parent, R.layout.feed_list_item_post);
                    holderPost = new ViewHolderPost(convertView);
                    convertView.setTag(holderPost);
                    break;
                case TYPE_TAG_EVENT:
                    convertView = ViewInflater.inflate(parent, R.layout.feed_list_item_tag);
                    holderTag = new ViewHolderTag(convertView);
                    convertView.setTag(holderTag);
                    break;
            }
        } else {
            switch (itemViewType) {
                case TYPE_POST_TEXT:
                    holderText = (ViewHolderText) convertView.getTag();
                    break;
                case TYPE_POST_PHOTO:
                    holderPost = (ViewHolderPost) convertView.getTag();
                    break;
                case TYPE_TAG_EVENT:
                    holderTag = (ViewHolderTag) convertView.getTag();
                    break;
            }
        }
        // The branch tests the card type directly: "tag" and "event" match TYPE_TAG_EVENT, and
        // every other card is bound as a post.
        FeedCard feedCard = getItem(position);
        if (TextUtils.equals(feedCard.getType(), "tag") || TextUtils.equals(feedCard.getType(), "event")) {
            TagCard tagCard = feedCard.tagCard;
            holderTag.mUserName.setText(tagCard.getTag_name());
            // Tag cards show only a post count; event cards show posts and participants in one
            // formatted string.
            if (TextUtils.equals(feedCard.getType(), "tag")) {
                holderTag.mTagCount.setText(mContext.getResources().getString(R.string.feed_tag_count, String.valueOf(tagCard.getPosts())));
            } else {
                holderTag.mTagCount.setText(mContext.getResources().getString(R.string.feed_event_count, String.valueOf
                        (tagCard.getPosts()), String.valueOf(tagCard.getParticipants())));
            }
            holderTag.mLabTip.setText(tagCard.getReason());
            // A recycled row still holds the previous card's image rows, so the container is
            // cleared before new ones are added.
            holderTag.mContainerView.removeAllViews();
            // At most two rows are drawn: the first without and the second with a top margin. A
            // tag card with three rows in mItemList shows only the first two; an empty list leaves
            // the container empty.
            int itemSize = tagCard.mItemList.size();
            if (itemSize >= 2) {
                List<TagCardImage> tagCardImage1 = tagCard.mItemList.get(0);
                List<TagCardImage> tagCardImage2 = tagCard.mItemList.get(1);
                addImageLayout(parent, tagCardImage1, holderTag.mContainerView, position, false);
                addImageLayout(parent, tagCardImage2, holderTag.mContainerView, position, true);
            } else if (itemSize >= 1) {
                List<TagCardImage> tagCardImage1 = tagCard.mItemList.get(0);
                addImageLayout(parent, tagCardImage1, holderTag.mContainerView, position, false);
            }
        } else {
            // These locals collect the widgets both post holders share, so the binding code after
            // the switch is written once for text and photo rows.
            TextView userNameTextView = null;
            TextView postTimeTextView = null;
            ImageView btnMore = null;
            TextView excerptTextView = null;
            ImageView btnComment = null;
            CheckBox favoritesCheckBox = null;
            ImageView btnShare = null;
            TextView commentCount = null;
            TextView favoriteCount = null;
            ImageView tvHotCommentArrow = null;
            TextView hotComment = null;
            ImageView btnDislik = null;
            RecyclerView sitesRecyclerView = null;
            AvatarImageView smallAvatar = null;
            LinearLayout reasonLayout = null;
            View markLayout = null;
            switch (itemViewType) {
                case TYPE_POST_TEXT:
                    if (holderText != null) {
                        markLayout = holderText.mMarkLayout;
                        smallAvatar = holderText.mSmallAvatar;
                        userNameTextView = holderText.mUserName;
                        postTimeTextView = holderText.mPostTime;
                        reasonLayout = holderText.mReasonLayout;
                        btnMore = holderText.mBtnMore;
                        excerptTextView = holderText.mExcerpt;
                        btnComment = holderText.mBtnComment;
                        favoritesCheckBox = holderText.mFavoritesCheckBox;
                        btnShare = holderText.mBtnShare;
                        ImageView mBtnReward = holderText.mBtnReward;
                        commentCount = holderText.mCommentCount;
                        favoriteCount = holderText.mFavoriteCount;
                        btnDislik = holderText.mBtnDislike;
                        sitesRecyclerView = holderText.mSitesRecyclerView;
                        tvHotCommentArrow = holderText.tvHotCommentArrow;
                        hotComment = holderText.tvHotComment;
                    }
                    break;
                case TYPE_POST_PHOTO:
                    if (holderPost != null) {
                        markLayout = holderPost.mMarkLayout;
                        smallAvatar = holderPost.mSmallAvatar;
                        userNameTextView = holderPost.mUserName;
                        postTimeTextView = holderPost.mPostTime;
                        reasonLayout = holderPost.mReasonLayout;
                        btnMore = holderPost.mBtnMore;
                        excerptTextView = holderPost.mExcerpt;
                        btnComment = holderPost.mBtnComment;
                        favoritesCheckBox = holderPost.mFavoritesCheckBox;
                        btnShare = holderPost.mBtnShare;
                        ImageView mBtnReward = holderPost.mBtnReward;
                        commentCount = holderPost.mCommentCount;
                        favoriteCount = holderPost.mFavoriteCount;
                        btnDislik = holderPost.mBtnDislike;
                        sitesRecyclerView = holderPost.mSitesRecyclerView;
                        tvHotCommentArrow = holderPost.tvHotCommentArrow;
                        hotComment = holderPost.tvHotComment;
                    }
                    break;
            }

            final PostCard post = feedCard.postCard;
            // The mark badge is clickable only while visible; clearing the listener stops a
            // recycled row from keeping a stale one.
            if (feedCard.is_marked()) {
                markLayout.setVisibility(View.VISIBLE);
                markLayout.setOnClickListener(this);
            } else {
                markLayout.setVisibility(View.GONE);
                markLayout.setOnClickListener(null);
            }
            if (smallAvatar != null) {
                SiteEntity site = post.getSite();
                smallAvatar.updateItem(site.getIcon(), site.verifications, site.verification_list);
                // The avatar carries the site id as its plain tag so the callback knows whose
                // avatar was tapped.
                smallAvatar.setTag(site.site_id);
                smallAvatar.setOnClickListener(this);
            }
            userNameTextView.setText(post.getSite().name);
            // Cleared on every bind because the reason row is rebuilt for each card and recycled
            // rows keep their old children.
            reasonLayout.removeAllViews();
            postTimeTextView.setVisibility(View.VISIBLE);
            // "like-post" cards show the post's creation time and a reason row built from
            // post.getSites(), laid out with the time text's measured pixel width; other posts
            // show the publish time and a single inflated reason TextView styled with sezhi_5 and
            // given no text here.
            if (TextUtils.equals("like-post", feedCard.getType())) {
                String likeTimeStr = Utils.getTimeStr(post.getCreated_at());
                postTimeTextView.setText(likeTimeStr);
                float postTimeViewWidth = getStrWidth(postTimeTextView, postTimeTextView.getText().toString());
                AppData.inst().setBlogRecomReasonText(mContext, reasonLayout, post.getSites(), mOtherWidth, postTimeViewWidth,
                        this);
            } else {
                String publistTimeStr = Utils.getTimeStr(post.getPublished_at());
                postTimeTextView.setText(publistTimeStr);
                TextView reason = (TextView) ViewInflater.inflate(mContext, R.layout.like_textview);
                reason.setTextColor(mContext.getResources().getColor(R.color.sezhi_5));
                reasonLayout.addView(reason);
            }
            // Text rows always hide the bottom excerpt. Photo rows show the title in corner
            // brackets then the excerpt: title "A" and excerpt "b" give "「A」b", only a title gives
            // "「A」", only an excerpt gives "b", and neither hides the view.
            if (itemViewType == TYPE_POST_TEXT) {
                excerptTextView.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(post.getExcerpt()) && TextUtils.isEmpty(post.getTitle())) {
                    excerptTextView.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(post.getExcerpt()) && !TextUtils.isEmpty(post.getTitle())) {
                    excerptTextView.setVisibility(View.VISIBLE);
                    excerptTextView.setText("「" + post.getTitle() + "」" + post.getExcerpt());
                } else {
                    excerptTextView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(post.getTitle())) {
                        excerptTextView.setText("「" + post.getTitle() + "」");
                    } else {
                        excerptTextView.setText(post.getExcerpt());
                    }
                }
            }
            switch (itemViewType) {
                case TYPE_POST_TEXT:
                    if (holderText != null) {
                        holderText.mTitleText.setText(post.getTitle());
                        holderText.mContentText.setText(post.getExcerpt());
                        // A title image replaces the excerpt text. post.title_image is overwritten
                        // with the measured image from AppData before loading, so the post object
                        // itself changes and the load uses its show width and height.
                        if (post.title_image != null) {
                            holderText.mContentText.setVisibility(View.GONE);
                            holderText.mImageContent.setVisibility(View.VISIBLE);
                            post.title_image = AppData.inst().getMeasureTitleImage(post.title_image);
                            ImageLoaderUtils.displayImage(post.title_image.getUrl(), holderText.mImageContent,
                                    (int) post.title_image.getShowWidth(), (int) post.title_image.getShowHeight());
                        } else {
                            if (!TextUtils.isEmpty(post.getExcerpt())) {
                                holderText.mImageContent.setVisibility(View.GONE);
                                holderText.mContentText.setVisibility(View.VISIBLE);
                                holderText.mContentText.setText(post.getExcerpt());
                            } else {
                                holderText.mImageContent.setVisibility(View.GONE);
                                holderText.mContentText.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case TYPE_POST_PHOTO:
                    if (holderPost != null) {
                        // Photo rows get at most two image rows. The image count label appears
                        // only when the post has more images than those rows hold: rows of 3 and 3
                        // from a 9-image post show the label with "9"; a single row always hides
                        // it.
                        holderPost.mContainerView.removeAllViews();
                        int itemSize = post.mItemList.size();
                        if (itemSize >= 2) {
                            holderPost.mContainerView.removeAllViews();
                            List<ImageEntity> images1 = post.mItemList.get(0);
                            List<ImageEntity> images2 = post.mItemList.get(1);
                            addImageLayout(parent, images1, holderPost.mContainerView, position, false);
                            addImageLayout(parent, images2, holderPost.mContainerView, position, true);
                            if (post.getImages().size() > images1.size() + images2.size()) {
                                holderPost.mImageCountLayout.setVisibility(View.VISIBLE);
                                holderPost.mImageCount.setText(mContext.getString(R.string.pic_count_tip, String.valueOf(post.getImages().size())));
                            } else {
                                holderPost.mImageCountLayout.setVisibility(View.GONE);
                            }
                        } else if (itemSize >= 1) {
                            List<ImageEntity> images1 = post.mItemList.get(0);
                            addImageLayout(parent, images1, holderPost.mContainerView, position, false);
                            holderPost.mImageCountLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }

            // The comment button carries post id, request id and the post itself in tag_1..tag_3;
            // favorite, share, more and dislike carry only the row position under tag_item_index.
            btnComment.setTag(R.id.tag_1, post.getPost_id());
            btnComment.setTag(R.id.tag_2, post.getRqt_id());
            btnComment.setTag(R.id.tag_3, post);
            btnComment.setOnClickListener(this);

            // The checkbox state comes from the post each bind, so a recycled row never keeps the
            // previous card's state.
            favoritesCheckBox.setChecked(post.is_favorite());
            favoritesCheckBox.setTag(R.id.tag_item_index, position);
            favoritesCheckBox.setOnClickListener(this);

            btnShare.setTag(R.id.tag_item_index, position);
            btnShare.setOnClickListener(this);

            btnMore.setTag(R.id.tag_item_index, position);
            btnMore.setOnClickListener(this);

            // The avatar strip of users is shown only for a non-null, non-empty list; both other
            // cases hide it.
            if (post.users != null) {
                if (post.users.size() > 0) {
                    sitesRecyclerView.setVisibility(View.VISIBLE);
                    AppData.inst().getFeedHeaderViewList(mContext, post.users, sitesRecyclerView, mSiteOnItemClickListener);
                } else {
                    sitesRecyclerView.setVisibility(View.GONE);
                }
            } else {
                sitesRecyclerView.setVisibility(View.GONE);
            }

            // Only the first comment is shown, as "author：content", and it gets the same three
            // tags as the comment button so the callback can treat either tap alike.
            if (post.comment_list != null && post.comment_list.size() > 0) {
                hotComment.setVisibility(View.VISIBLE);
                tvHotCommentArrow.setVisibility(View.VISIBLE);
                CommentModel commentModel = post.comment_list.get(0);
                hotComment.setText(commentModel.author.name + "：" + commentModel.content);
                hotComment.setTag(R.id.tag_1, post.getPost_id());
                hotComment.setTag(R.id.tag_2, post.getRqt_id());
                hotComment.setTag(R.id.tag_3, post);
                hotComment.setOnClickListener(this);
            } else {
                hotComment.setVisibility(View.GONE);
                tvHotCommentArrow.setVisibility(View.GONE);
            }
            // The favorite count view is shown only for a count above zero and is tagged with the
            // post id for the callback.
            if (post.getFavorites() > 0) {
                favoriteCount.setVisibility(View.VISIBLE);
                favoriteCount.setTag(R.id.tag_1, post.getPost_id());
                favoriteCount.setText(mContext.getString(R.string.feed_favorite_count, String.valueOf(post.getFavorites())));
                favoriteCount.setOnClickListener(this);
            } else {
                favoriteCount.setVisibility(View.GONE);
                commentCount.setCompoundDrawables(null, null, null, null);
            }
            // The comment count view is shown only for a count above zero and carries the same
            // three tags as the comment button.
            if (post.getComments() > 0) {
                commentCount.setVisibility(View.VISIBLE);
                commentCount.setTag(R.id.tag_1, post.getPost_id());
                commentCount.setTag(R.id.tag_2, post.getRqt_id());
                commentCount.setTag(R.id.tag_3, post);
                commentCount.setText(mContext.getString(R.string.feed_comment_count, String.valueOf(post.getComments())));
                commentCount.setOnClickListener(this);
            } else {
                commentCount.setVisibility(View.GONE);
            }
            // Stamps the post with the time of this bind; it is overwritten each time the row is
            // bound again.
            post.statTime = System.currentTimeMillis();
            btnDislik.setTag(R.id.tag_item_index, position);
            btnDislik.setOnClickListener(this);
        }
        return convertView;
    }

    /**
     * Updates a bound post row after its favorite state changes, without a full rebind. itemView's
     * tag must be a text or photo holder. true inserts the current user at the front of the post's
     * users, creating the list if null; false removes the first entry whose site id equals the
     * current user id. The favorite count shown is read from the post, not changed here.
     */
    public void updateItemUI(View itemView, int position, Boolean checked) {
        if (itemView != null) {
            ViewHolderPostBase viewHolder = (ViewHolderPostBase) itemView.getTag();
            viewHolder.mFavoritesCheckBox.setChecked(checked);
            FeedCard feedCard = mList.get(position);
            List<SiteBase> siteBaseList = feedCard.postCard.users;
            if (!checked) {
                if (siteBaseList != null) {
                    // The loop breaks right after removing, so the index shift from remove(i)
                    // never skips an entry, and at most one match is removed.
                    for (int i = 0; i < siteBaseList.size(); i++) {
                        if (TextUtils.equals(AccountManager.instance().getUserId(), siteBaseList.get(i).getSite_id())) {
                            siteBaseList.remove(i);
                            break;
                        }
                    }
                }
            } else {
                if (siteBaseList == null) {
                    siteBaseList = new ArrayList<>();
                    feedCard.postCard.users = siteBaseList;
                }
                SiteBase siteBase = new SiteBase();
                siteBase.setSite_id(AccountManager.instance().getUserId());
                siteBase.icon = AccountManager.instance().getIcon();
                // Index 0 puts the current user first in the avatar strip; the entry carries only
                // the user id and icon.
                siteBaseList.add(0, siteBase);
            }
            if (feedCard.postCard.getFavorites() > 0) {
                viewHolder.mFavoriteCount.setVisibility(View.VISIBLE);
                viewHolder.mFavoriteCount.setText(mContext.getString(R.string.feed_favorite_count, String.valueOf(feedCard.postCard.getFavorites())));
            } else {
                viewHolder.mFavoriteCount.setVisibility(View.GONE);
            }
            // Uses the local list, which after the branch above is the same list the post holds,
            // so the strip matches the post's data.
            if (siteBaseList != null && siteBaseList.size() > 0) {
                viewHolder.mSitesRecyclerView.setVisibility(View.VISIBLE);
                AppData.inst().getFeedHeaderViewList(mContext, siteBaseList, viewHolder.mSitesRecyclerView, mSiteOnItemClickListener);
            } else {
                viewHolder.mSitesRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the pixel width of str drawn with tv's paint; an empty string or null view gives 0.
     */
    private float getStrWidth(TextView tv, String str) {
        float measureText = 0;
        if (!TextUtils.isEmpty(str) && tv != null) {
            TextPaint newPaint = tv.getPaint();
            measureText += newPaint.measureText(str);
        }
        return measureText;
    }

    /**
     * Adds one image row to pLinearLayout, choosing the 3-, 2- or 1-image layout by list size: 5
     * entries fill the 3-image layout with the first three only, and an empty list adds nothing.
     * has adds the mItemImageBoder top margin. Entries are TagCardImage or ImageEntity values.
     */
    private <T> void addImageLayout(ViewGroup parent, List<T> pList, LinearLayout pLinearLayout, int position, boolean has) {
        int size = pList.size();

        if (size >= 3) {
            View imageView_layout = ViewInflater.inflate(parent, R.layout.image_list_item_3);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (has) {
                lp.setMargins(0, mItemImageBoder, 0, 0);
            }
            pLinearLayout.addView(imageView_layout, lp);

            setImageViewData(imageView_layout, pList.get(0), position, R.id.pic_id_1);
            setImageViewData(imageView_layout, pList.get(1), position, R.id.pic_id_2);
            setImageViewData(imageView_layout, pList.get(2), position, R.id.pic_id_3);
        } else if (size >= 2) {
            View imageView_layout = ViewInflater.inflate(parent, R.layout.image_list_item_2);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (has) {
                lp.setMargins(0, mItemImageBoder, 0, 0);
            }
            pLinearLayout.addView(imageView_layout, lp);

            setImageViewData(imageView_layout, pList.get(0), position, R.id.pic_id_1);
            setImageViewData(imageView_layout, pList.get(1), position, R.id.pic_id_2);
        } else if (size >= 1) {
            View imageView_layout = ViewInflater.inflate(parent, R.layout.image_list_item_1);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (has) {
                lp.setMargins(0, mItemImageBoder, 0, 0);
            }
            pLinearLayout.addView(imageView_layout, lp);
            setImageViewData(imageView_layout, pList.get(0), position, R.id.pic_id_1);
        }
    }

    /**
     * Loads one image into the view with id pImageViewId. A TagCardImage shows its cover image and
     * is not clickable; an ImageEntity is shown as is and is clickable. Other types leave
     * imageEntity null. The image URL comes from the image_url string resource formatted with the
     * image's user id, a size token and its image id, then loaded at the entity's show width and
     * height.
     */
    private <T> void setImageViewData(View pView, T pObject, int position, int pImageViewId) {
        ImageEntity imageEntity = null;
        boolean hasClick = true;
        if (pObject instanceof TagCardImage) {
            imageEntity = ((TagCardImage) pObject).getCover_image();
            hasClick = false;
        }
        if (pObject instanceof ImageEntity) {
            imageEntity = (ImageEntity) pObject;
        }

        ImageView imageView = (ImageView) pView.findViewById(pImageViewId);
        int showWidth = (int) imageEntity.showWidth;
        int showHeight = (int) imageEntity.showHeight;
        String imageUrl = mContext.getResources().getString(R.string.image_url,
                imageEntity.getUser_id(), "l", imageEntity.getImg_id());
        ImageLoaderUtils.displayImage("https://photo.evvidex.com" + imageUrl, imageView, showWidth, showHeight);
        // Clickable images carry the row position and image id for the callback. Non-clickable
        // ones drop any listener, since a recycled ImageView may still hold one from an earlier
        // photo card.
        if (hasClick) {
            imageView.setClickable(true);
            imageView.setTag(R.id.tag_item_index, position);
            imageView.setTag(R.id.tag_image_index, imageEntity.getImg_id());
            imageView.setOnClickListener(this);
        } else {
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
        }
    }

    /**
     * Holder for text posts; besides the shared widgets it finds the title, text and title image
     * views in the row.
     */
    class ViewHolderText extends ViewHolderPostBase {
        View item_text_view;
        TextView mTitleText;
        TextView mContentText;
        ImageView mImageContent;

        public ViewHolderText(View itemView) {
            super(itemView);
            // Runs after the base constructor has looked up mExcerpt, so the excerpt is hidden
            // from the moment the row is created.
            mExcerpt.setVisibility(View.GONE);
        }

        /**
         * Called from the base constructor through initViews, before this subclass's constructor
         * body runs; the fields it sets have no initializers, so their values survive.
         */
        @Override
        public void initContainerView(View pContainer) {
            if (pContainer != null) {
                item_text_view = pContainer;
                mTitleText = (TextView) item_text_view.findViewById(R.id.text_title);
                mContentText = (TextView) item_text_view.findViewById(R.id.text_content);
                mImageContent = (ImageView) item_text_view.findViewById(R.id.text_image);
                // Integer division happens first: a 1080px screen gives 1080 / 3 * 2 = 720, and a
                // 1000px screen gives 333 * 2 = 666.
                item_text_view.setMinimumHeight((mItemWidth / 3 * 2));
            }
        }
    }

    /**
     * Holder for photo posts; the base class already finds the image container and the count
     * label, so nothing more is looked up.
     */
    public class ViewHolderPost extends ViewHolderPostBase {
        public ViewHolderPost(View itemView) {
            super(itemView);
        }

        @Override
        public void initContainerView(View pContainer) {
        }
    }

    /**
     * Holder for tag and event cards; it is separate from ViewHolderPostBase because those rows
     * have only a name, a count, a reason and an image container.
     */
    public class ViewHolderTag {
        TextView mUserName;
        TextView mTagCount;
        TextView mLabTip;
        LinearLayout mContainerView;

        private ViewHolderTag(View itemView) {
            mUserName = (TextView) itemView.findViewById(R.id.user_name);
            mTagCount = (TextView) itemView.findViewById(R.id.tag_count);
            mLabTip = (TextView) itemView.findViewById(R.id.text_tip);
            mContainerView = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }

    /**
     * Shared widget lookups for both post layouts. The constructor runs initViews, which ends with
     * the initContainerView hook, then initBottomView, so the subclass hook runs before the bottom
     * bar fields are set.
     */
    public abstract class ViewHolderPostBase {

        View mMarkLayout;
        AvatarImageView mSmallAvatar;
        TextView mUserName;
        TextView mPostTime;
        LinearLayout mReasonLayout;
        ImageView mBtnMore;
        TextView mExcerpt;
        ImageView mBtnComment;
        CheckBox mFavoritesCheckBox;
        ImageView mBtnShare;
        ImageView mBtnReward;
        ImageView mBtnDislike;
        TextView mCommentCount;
        TextView mFavoriteCount;

        LinearLayout mItemBottom;
        public RecyclerView mSitesRecyclerView;
        LinearLayout mContainerView;

        View mImageCountLayout;
        TextView mImageCount;

        ImageView tvHotCommentArrow;
        TextView tvHotComment;

        public ViewHolderPostBase(View itemView) {
            initViews(itemView);
            initBottomView(itemView);
        }

        private void initViews(View view) {
            mMarkLayout = view.findViewById(R.id.mark_layout);
            mSmallAvatar = (AvatarImageView) view.findViewById(R.id.avatar_small);
            mUserName = (TextView) view.findViewById(R.id.user_name);
            mPostTime = (TextView) view.findViewById(R.id.post_time);
            mReasonLayout = (LinearLayout) view.findViewById(R.id.reason_layout);
            mBtnDislike = (ImageView) view.findViewById(R.id.btn_dislike);
            mContainerView = (LinearLayout) view.findViewById(R.id.container);
            mImageCountLayout = view.findViewById(R.id.post_image_count);
            mImageCount = (TextView) view.findViewById(R.id.pic_count_text);
            initContainerView(view);
        }

        /**
         * Bottom bar widgets are found only inside R.id.item_bottom; without it those fields stay
         * null. The user strip gets its horizontal layout manager and divider once per holder,
         * since adding the decoration at bind time would stack one more on each reuse.
         */
        private void initBottomView(View view) {
            View bottom = view.findViewById(R.id.item_bottom);
            if (bottom != null) {
                mItemBottom = (LinearLayout) bottom;
                mExcerpt = (TextView) mItemBottom.findViewById(R.id.excerpt);
                mBtnComment = (ImageView) mItemBottom.findViewById(R.id.btn_comment);
                mFavoritesCheckBox = (CheckBox) mItemBottom.findViewById(R.id.btn_favorite);
                mBtnShare = (ImageView) mItemBottom.findViewById(R.id.btn_share);
                mBtnReward = (ImageView) mItemBottom.findViewById(R.id.btn_reward);

                mBtnMore = (ImageView) mItemBottom.findViewById(R.id.btn_more);
                mCommentCount = (TextView) mItemBottom.findViewById(R.id.comment_count);
                mFavoriteCount = (TextView) mItemBottom.findViewById(R.id.favorite_count);
                mSitesRecyclerView = (RecyclerView) mItemBottom.findViewById(R.id.sites_recyclerview);

                LinearLayoutManager mannagerTwo = new LinearLayoutManager(mContext);
                mannagerTwo.setOrientation(LinearLayoutManager.HORIZONTAL);

                mSitesRecyclerView.setLayoutManager(mannagerTwo);
                mSitesRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, R.drawable
                        .shape_divider_sezhi1_4dp));

                tvHotCommentArrow = (ImageView) mItemBottom.findViewById(R.id.comment_arrow);
                tvHotComment = (TextView) mItemBottom.findViewById(R.id.hot_comment);
            }
        }

        /**
         * Hook for layout-specific lookups, called during base construction with the whole row
         * view.
         */
        public abstract void initContainerView(View pContainer);
    }
}
