/*
 * Turns a list of PostCard items into feed rows, choosing a text layout or a photo layout for each
 * item. getItemView reuses or inflates a row, copies its widgets out of the row's view holder into
 * locals, then fills the header, excerpt, body (title image or image grid), action buttons, liker
 * avatars, hot comment and counters. Each clickable widget gets this adapter as its listener and
 * carries the post id, request id, post, position or image id in view tags, and every click is
 * passed on to the Callback given at construction. updateItemUI later patches an already bound row
 * after a favorite toggle and edits the post's liker list in place.
 */
package com.ss.android.evvidex.feed.model;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.ss.android.evvidex.common.base.adapter.BaseTypesListAdapter;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.SiteBase;
import com.ss.android.evvidex.common.model.bean.TagCardImage;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.AvatarImageView;
import com.ss.android.evvidex.common.view.RecycleViewDivider;
import com.ss.android.evvidex.detail.model.CommentModel;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * Used as a plain list adapter; the host reads the view tags set here to tell which post and which
 * action a click belongs to.
 */
public class BlogDetailListAdapter extends BaseTypesListAdapter<PostCard> implements
        View.OnClickListener {

    /**
     * Only a post whose type equals this string gets the text layout; any other type, null
     * included, gets the photo layout.
     */
    private final String POST_TYPE_TEXT = "text";
    /**
     * Passed to the user page and to the click log when a liker avatar is tapped.
     */
    private final String pageName;//页面
    /**
     * View type ids 1 and 2 both lie below the count of 3 returned by getViewTypeCount.
     */
    private final int TYPE_POST_TEXT = 1;
    private final int TYPE_POST_PHOTO = 2;
    private Fragment mFragment;
    private Activity mContext;

    /**
     * Screen width in pixels, read once; ViewHolderText derives its minimum body height from it.
     */
    private int mItemWidth;//屏幕的宽度
    private float mOtherWidth;
    private float mLabelMarginWidth;
    private Callback mCallBack;
    /**
     * Top margin in pixels that addImageLayout puts above an image row when asked to, which
     * separates the second image group from the first.
     */
    private final int mItemImageBoder;

    /**
     * The fragment must already be attached, because its activity is read at once to get the
     * screen width, pixel sizes and resources.
     */
    public BlogDetailListAdapter(Fragment fragment, Callback mCallback, String pageTag) {
        this.pageName = pageTag;
        mFragment = fragment;
        mContext = fragment.getActivity();
        mCallBack = mCallback;
        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
        mOtherWidth = UIUtils.dip2Px(mContext, 111);
        mLabelMarginWidth = UIUtils.dip2Px(mContext, 8);
        mItemImageBoder = (int) mContext.getResources().getDimension(R.dimen.feed_image_boder);
    }


    /**
     * Single listener for every clickable widget in every row; the click is handed on unchanged,
     * so mCallBack must not be null.
     */
    @Override
    public void onClick(View view) {
        mCallBack.onClick(view);
    }

    /**
     * Gets the clicked view; comment views carry post id, request id and post in tag_1, tag_2 and
     * tag_3, and the favorite, share, more and dislike buttons and images carry the row position
     * in tag_item_index.
     */
    public interface Callback {
        void onClick(View view);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before data arrives.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout depends only on the post's type string, so a recycled row always comes back
        // with the holder class of its own type.
        return TextUtils.equals(POST_TYPE_TEXT, mList.get(position).getType()) ? TYPE_POST_TEXT : TYPE_POST_PHOTO;
    }


    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolderText viewHolderText = null;
        ViewHolderPost viewHolderPost = null;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_POST_TEXT:
                // A new row stores its holder in the view tag, so a recycled row skips the
                // findViewById lookups and the holder constructor.
                if (null == convertView) {
                    convertView = ViewInflater.inflate(parent, R.layout.feed_list_item_post_text);
                    viewHolderText = new ViewHolderText(convertView);
                    convertView.setTag(viewHolderText);
                } else {
                    viewHolderText = (ViewHolderText) convertView.getTag();
                }
                break;
            case TYPE_POST_PHOTO:
                if (null == convertView) {
                    convertView = ViewInflater.inflate(parent, R.layout.feed_list_item_post);
                    viewHolderPost = new ViewHolderPost(convertView);
                    convertView.setTag(viewHolderPost);
                } else {
                    viewHolderPost = (ViewHolderPost) convertView.getTag();
                }
                break;
        }

        PostCard post = getItem(position);

        // Both holder classes inherit these fields from ViewHolderPostBase, so the locals can be
        // filled the same way from either one.
        View mark_layout = null;
        AvatarImageView mSmallAvatar = null;
        ImageView mVipMark = null;
        TextView mUserName = null;
        TextView mPostTime = null;
        LinearLayout mReason_layout = null;
        ImageView mBtnDisLike = null;
        ImageView mBtnMore = null;
        TextView mExcerpt = null;
        ImageView mBtnComment = null;
        CheckBox mFavoritesCheckBox = null;
        ImageView mBtnShare = null;
        ImageView mBtnReward = null;
        TextView mCommentCount = null;
        TextView mFavoriteCount = null;
        ImageView ivHotCommentArrow = null;
        TextView tvHotComment = null;
        RecyclerView mSitesRecyclerView = null;
        switch (type) {
            case TYPE_POST_TEXT:
                if (null != viewHolderText) {
                    mark_layout = viewHolderText.mMarkLayout;
                    mSmallAvatar = viewHolderText.mSmallAvatar;
                    mVipMark = viewHolderText.mVipMark;
                    mUserName = viewHolderText.mUserName;
                    mPostTime = viewHolderText.mPostTime;
                    mReason_layout = viewHolderText.mReason_layout;
                    mBtnMore = viewHolderText.mBtnMore;
                    mExcerpt = viewHolderText.mExcerpt;
                    mBtnComment = viewHolderText.mBtnComment;
                    mFavoritesCheckBox = viewHolderText.mFavoritesCheckBox;
                    mBtnShare = viewHolderText.mBtnShare;
                    mBtnReward = viewHolderText.mBtnReward;
                    mCommentCount = viewHolderText.mCommentCount;
                    mFavoriteCount = viewHolderText.mFavoriteCount;
                    mBtnDisLike = viewHolderText.mBtnDisLike;
                    mSitesRecyclerView = viewHolderText.mSitesRecyclerView;
                    ivHotCommentArrow = viewHolderText.ivHotCommentArrow;
                    tvHotComment = viewHolderText.tvHotComment;

                }
                break;
            case TYPE_POST_PHOTO:
                if (null != viewHolderPost) {
                    mark_layout = viewHolderPost.mMarkLayout;
                    mSmallAvatar = viewHolderPost.mSmallAvatar;
                    mVipMark = viewHolderPost.mVipMark;
                    mUserName = viewHolderPost.mUserName;
                    mPostTime = viewHolderPost.mPostTime;
                    mReason_layout = viewHolderPost.mReason_layout;
                    mBtnMore = viewHolderPost.mBtnMore;
                    mExcerpt = viewHolderPost.mExcerpt;
                    mBtnComment = viewHolderPost.mBtnComment;
                    mFavoritesCheckBox = viewHolderPost.mFavoritesCheckBox;
                    mBtnShare = viewHolderPost.mBtnShare;
                    mBtnReward = viewHolderPost.mBtnReward;
                    mCommentCount = viewHolderPost.mCommentCount;
                    mFavoriteCount = viewHolderPost.mFavoriteCount;
                    mBtnDisLike = viewHolderPost.mBtnDisLike;
                    mSitesRecyclerView = viewHolderPost.mSitesRecyclerView;
                    ivHotCommentArrow = viewHolderPost.ivHotCommentArrow;
                    tvHotComment = viewHolderPost.tvHotComment;
                }
                break;
        }

        // The mark and reason areas are hidden on every bind, so a recycled row never shows them.
        mark_layout.setVisibility(View.GONE);

        // The avatar's tag holds the site id, which is what the callback gets when the avatar is
        // tapped.
        if (null != mSmallAvatar) {
            SiteEntity site = post.getSite();
            mSmallAvatar.updateItem(site.getIcon(), site.verifications, site.verification_list);
            mSmallAvatar.setTag(site.site_id);
            mSmallAvatar.setOnClickListener(this);
        }

        mUserName.setText(post.getSite().name);

        String time = Utils.getTimeStr(post.getPublished_at());

        mPostTime.setText(time);
        mPostTime.setVisibility(View.VISIBLE);

        mReason_layout.setVisibility(View.GONE);


        // Text rows always hide the excerpt, since their body shows title and excerpt itself.
        // Photo rows hide it when title and excerpt are both empty, show only one when only one is
        // set, and otherwise join them: title "Trip" with excerpt "Day one" gives "「Trip」Day one".
        if (type == TYPE_POST_TEXT) {
            mExcerpt.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(post.getExcerpt()) && TextUtils.isEmpty(post.getTitle())) {
            mExcerpt.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(post.getExcerpt()) || TextUtils.isEmpty(post.getTitle())) {
            mExcerpt.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(post.getTitle())) {
                mExcerpt.setText("「" + post.getTitle() + "」");
            } else {
                mExcerpt.setText(post.getExcerpt());
            }
        } else {
            mExcerpt.setVisibility(View.VISIBLE);
            mExcerpt.setText("「" + post.getTitle() + "」" + post.getExcerpt());
        }

        // Fills the body area, which differs between the two layouts.
        switch (type) {
            case TYPE_POST_TEXT:
                if (null != viewHolderText) {
                    viewHolderText.mTitleText.setText(post.getTitle());
                    viewHolderText.mContentText.setText(post.getExcerpt());
                    // With a title image, the measured image from AppData is written back onto the
                    // post, the text is hidden and the image is loaded at its show width and
                    // height.
                    if (null != post.title_image) {
                        viewHolderText.mContentText.setVisibility(View.GONE);
                        viewHolderText.mImageContent.setVisibility(View.VISIBLE);
                        post.title_image = AppData.inst().getMeasureTitleImage(post.title_image);
                        ImageLoaderUtils.displayImage(post.title_image.getUrl(),
                                viewHolderText.mImageContent, (int) post.title_image.getShowWidth(),
                                (int) post.title_image.getShowHeight());
                    } else if (!TextUtils.isEmpty(post.getExcerpt())) {
                        viewHolderText.mImageContent.setVisibility(View.GONE);
                        viewHolderText.mContentText.setVisibility(View.VISIBLE);
                        viewHolderText.mContentText.setText(post.getExcerpt());
                    } else {
                        viewHolderText.mImageContent.setVisibility(View.GONE);
                        viewHolderText.mContentText.setVisibility(View.GONE);
                    }

                }
                break;
            case TYPE_POST_PHOTO:
                if (null != viewHolderPost) {

                    // Recycled rows still hold the previous post's image rows, so the grid is
                    // emptied and rebuilt on every bind.
                    viewHolderPost.mContainerView.removeAllViews();
                    int listSize = post.mItemList.size();
                    // With two or more groups only the first two are drawn, the second with a top
                    // margin. The counter appears when the post has more images than those two
                    // groups hold: groups of 2 and 3 with 7 images gives 5 < 7, so the counter
                    // shows 7.
                    if (listSize >= 2) {
                        viewHolderPost.mContainerView.removeAllViews();
                        List<ImageEntity> list72 = post.mItemList.get(0);
                        List<ImageEntity> list43 = post.mItemList.get(1);

                        addImageLayout(parent, list72, viewHolderPost.mContainerView, position, false);
                        addImageLayout(parent, list43, viewHolderPost.mContainerView, position, true);
                        if (post.getImages().size() > (list72.size() + list43.size())) {
                            viewHolderPost.mImageCountLayout.setVisibility(View.VISIBLE);
                            viewHolderPost.mImageCount.setText(mContext.getString(R.string.pic_count_tip,
                                    String.valueOf(post.getImages().size())));
                        } else {
                            viewHolderPost.mImageCountLayout.setVisibility(View.GONE);
                        }

                    } else if (listSize >= 1) {
                        List<ImageEntity> list43 = post.mItemList.get(0);
                        addImageLayout(parent, list43, viewHolderPost.mContainerView, position, false);
                        viewHolderPost.mImageCountLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }


        // Comment button tags match those on the comment count and hot comment, so the callback
        // can treat all three clicks alike.
        mBtnComment.setTag(R.id.tag_1, post.getPost_id());
        mBtnComment.setTag(R.id.tag_2, post.getRqt_id());
        mBtnComment.setTag(R.id.tag_3, post);
        mBtnComment.setOnClickListener(this);
        mFavoritesCheckBox.setChecked(post.is_favorite());
        // The position tag lets the callback find the post, and it is the position that
        // updateItemUI expects.
        mFavoritesCheckBox.setTag(R.id.tag_item_index, position);
        mFavoritesCheckBox.setOnClickListener(this);

        mBtnShare.setTag(R.id.tag_item_index, position);
        mBtnShare.setOnClickListener(this);

        mBtnMore.setTag(R.id.tag_item_index, position);
        mBtnMore.setOnClickListener(this);


        // The liker avatar strip is shown only when the post has at least one user; AppData fills
        // the RecyclerView and wires mSiteOnItemClickListener to it.
        if (post.users != null) {
            int size = post.users.size();
            if (size > 0) {
                mSitesRecyclerView.setVisibility(View.VISIBLE);
                AppData.inst().getFeedHeaderViewList(mContext, post.users, mSitesRecyclerView,
                        mSiteOnItemClickListener);
            } else {
                mSitesRecyclerView.setVisibility(View.GONE);
            }
        } else {
            mSitesRecyclerView.setVisibility(View.GONE);
        }

        // Only the first comment is shown, as author name, a full-width colon, then the text.
        if (post.comment_list != null && post.comment_list.size() > 0) {
            ivHotCommentArrow.setVisibility(View.VISIBLE);
            tvHotComment.setVisibility(View.VISIBLE);
            CommentModel commentModel = post.comment_list.get(0);
            tvHotComment.setText(commentModel.author.name + "：" + commentModel.content);
            tvHotComment.setTag(R.id.tag_1, post.getPost_id());
            tvHotComment.setTag(R.id.tag_2, post.getRqt_id());
            tvHotComment.setTag(R.id.tag_3, post);
            tvHotComment.setOnClickListener(this);
        } else {
            ivHotCommentArrow.setVisibility(View.GONE);
            tvHotComment.setVisibility(View.GONE);
        }

        // The favorite count is shown only above zero; at zero the comment count's compound
        // drawables are also cleared.
        if (post.getFavorites() > 0) {
            mFavoriteCount.setVisibility(View.VISIBLE);
            mFavoriteCount.setTag(R.id.tag_1, post.getPost_id());
            mFavoriteCount.setText(mContext.getString(R.string.feed_favorite_count, String.valueOf(post.getFavorites())));
            mFavoriteCount.setOnClickListener(this);
        } else {
            mFavoriteCount.setVisibility(View.GONE);
            mCommentCount.setCompoundDrawables(null, null, null, null);
        }

        if (post.getComments() > 0) {
            mCommentCount.setVisibility(View.VISIBLE);
            mCommentCount.setTag(R.id.tag_1, post.getPost_id());
            mCommentCount.setTag(R.id.tag_2, post.getRqt_id());
            mCommentCount.setTag(R.id.tag_3, post);
            mCommentCount.setText(mContext.getString(R.string.feed_comment_count, String.valueOf(post.getComments())));
            mCommentCount.setOnClickListener(this);
        } else {
            mCommentCount.setVisibility(View.GONE);
        }

        mBtnDisLike.setTag(R.id.tag_item_index, position);
        mBtnDisLike.setOnClickListener(this);

        // Stamps the post with the time in milliseconds of its latest bind.
        post.statTime = System.currentTimeMillis();

        return convertView;
    }


    /**
     * item must be a row built by getItemView, since its tag is cast to the shared holder base; a
     * null item does nothing. The favorite count comes from the post as it stands, so the caller
     * must update the post's count first. The liker list is edited in place and the avatar strip
     * is rebuilt from it.
     */
    public void updateItemUI(View item, int position, Boolean isFavorites) {
        if (null != item) {
            PostCard mCurPostCard = mList.get(position);
            ViewHolderPostBase viewHolder = (ViewHolderPostBase) item.getTag();

            viewHolder.mFavoritesCheckBox.setChecked(isFavorites);
            if (mCurPostCard.getFavorites() > 0) {
                viewHolder.mFavoriteCount.setVisibility(View.VISIBLE);
                viewHolder.mFavoriteCount.setTag(R.id.tag_1, mCurPostCard.getPost_id());
                viewHolder.mFavoriteCount.setText(mContext.getString(R.string.feed_favorite_count,
                        String.valueOf(mCurPostCard.getFavorites())));
                viewHolder.mFavoriteCount.setOnClickListener(this);
            } else {
                viewHolder.mFavoriteCount.setVisibility(View.GONE);
            }


            List<SiteBase> sites = mCurPostCard.users;
            // Unfavoriting removes only the first entry whose site id equals the current user id;
            // the break right after the removal keeps the shifted indexes from mattering.
            if (!isFavorites) {
                for (int i = 0; sites != null && i < sites.size(); i++) {
                    if (TextUtils.equals(AccountManager.instance().getUserId(), sites.get(i).getSite_id())) {
                        sites.remove(i);
                        break;
                    }
                }
            } else {
                // Favoriting creates the list if it is missing and puts the current user first; it
                // does not check for an existing entry, so two calls with true add the user twice.
                if (sites == null) {
                    mCurPostCard.users = new ArrayList<SiteBase>();
                    sites = mCurPostCard.users;
                }
                SiteBase siteBase = new SiteBase();
                siteBase.setSite_id(AccountManager.instance().getUserId());
                siteBase.icon = AccountManager.instance().getIcon();
                sites.add(0, siteBase);
            }


            if (sites != null && sites.size() > 0) {
                viewHolder.mSitesRecyclerView.setVisibility(View.VISIBLE);
                AppData.inst().getFeedHeaderViewList(mContext, sites, viewHolder.mSitesRecyclerView,
                        mSiteOnItemClickListener);
            } else {
                viewHolder.mSitesRecyclerView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Holder shared by both layouts; the constructor finds the header and grid views, then the
     * bottom bar, and subclasses add their body views through initContainerView.
     */
    abstract class ViewHolderPostBase {

        View mMarkLayout;
        AvatarImageView mSmallAvatar;
        ImageView mVipMark;
        TextView mUserName;
        TextView mPostTime;
        LinearLayout mReason_layout;
        ImageView mBtnDisLike;

        LinearLayout mContainerView;
        View mImageCountLayout;
        TextView mImageCount;
        ImageView mBtnMore;
        TextView mExcerpt;
        ImageView mBtnComment;
        CheckBox mFavoritesCheckBox;
        ImageView mBtnShare;
        ImageView mBtnReward;
        TextView mCommentCount;
        TextView mFavoriteCount;
        ImageView ivHotCommentArrow;
        TextView tvHotComment;
        LinearLayout mItemBottom;
        RecyclerView mSitesRecyclerView;

        public ViewHolderPostBase(View view) {
            initViews(view);
            initBottomView(view);
        }

        /**
         * Called from inside the base constructor, before the subclass constructor body runs; the
         * subclass fields it assigns survive only because they have no initializers of their own.
         */
        abstract public void initContainerView(View pContainer);

        private void initViews(View view) {

            mMarkLayout = view.findViewById(R.id.mark_layout);
            mSmallAvatar = (AvatarImageView) view.findViewById(R.id.avatar_small);
            mVipMark = (ImageView) view.findViewById(R.id.vip_mark);
            mUserName = (TextView) view.findViewById(R.id.user_name);
            mPostTime = (TextView) view.findViewById(R.id.post_time);
            mReason_layout = (LinearLayout) view.findViewById(R.id.reason_layout);
            mBtnDisLike = (ImageView) view.findViewById(R.id.btn_dislike);

            mContainerView = (LinearLayout) view.findViewById(R.id.container);

            mImageCountLayout = view.findViewById(R.id.post_image_count);
            mImageCount = (TextView) view.findViewById(R.id.pic_count_text);

            initContainerView(view);

        }

        /**
         * Bottom bar widgets are looked up only when item_bottom exists; otherwise they stay null.
         */
        private void initBottomView(View view) {
            View view1 = view.findViewById(R.id.item_bottom);
            if (view1 != null) {
                mItemBottom = (LinearLayout) view1;
                mExcerpt = (TextView) mItemBottom.findViewById(R.id.excerpt);
                mBtnComment = (ImageView) mItemBottom.findViewById(R.id.btn_comment);
                mFavoritesCheckBox = (CheckBox) mItemBottom.findViewById(R.id.btn_favorite);
                mBtnShare = (ImageView) mItemBottom.findViewById(R.id.btn_share);
                mBtnReward = (ImageView) mItemBottom.findViewById(R.id.btn_reward);
                // The more button is looked up in the whole row, not inside the bottom bar.
                mBtnMore = (ImageView) view.findViewById(R.id.btn_more);
                mCommentCount = (TextView) mItemBottom.findViewById(R.id.comment_count);
                mFavoriteCount = (TextView) mItemBottom.findViewById(R.id.favorite_count);

                mSitesRecyclerView = (RecyclerView) mItemBottom.findViewById(R.id.sites_recyclerview);
                // The horizontal layout manager and divider are set up once per holder, and a
                // holder is made once per inflated row, so rebinding does not stack dividers.
                LinearLayoutManager mannagerTwo = new LinearLayoutManager(mContext);
                mannagerTwo.setOrientation(LinearLayoutManager.HORIZONTAL);
                mSitesRecyclerView.setLayoutManager(mannagerTwo);
                mSitesRecyclerView.addItemDecoration(new RecycleViewDivider(
                        mContext, LinearLayoutManager.HORIZONTAL, R.drawable.shape_divider_sezhi1_4dp));

                ivHotCommentArrow =  (ImageView) mItemBottom.findViewById(R.id.comment_arrow);
                tvHotComment =  (TextView) mItemBottom.findViewById(R.id.hot_comment);
            }
        }
    }


    /**
     * Holder for text posts, adding a title, a content text and a title image.
     */
    class ViewHolderText extends ViewHolderPostBase {
        TextView mTitleText;
        TextView mContentText;
        ImageView mImageContent;

        public ViewHolderText(View view) {
            super(view);
            // Runs after the base constructor has found the excerpt view, so the excerpt starts
            // hidden.
            mExcerpt.setVisibility(View.GONE);
        }

        @Override
        public void initContainerView(View pContainer) {
            if (null != pContainer) {
                mTitleText = (TextView) pContainer.findViewById(R.id.text_title);
                mContentText = (TextView) pContainer.findViewById(R.id.text_content);
                mImageContent = (ImageView) pContainer.findViewById(R.id.text_image);
                // Integer division happens first: a 1080 px screen gives 1080 / 3 * 2 = 720 px,
                // and 1081 px gives 720 px as well.
                pContainer.setMinimumHeight(mItemWidth / 3 * 2);
            }
        }
    }

    /**
     * Photo rows need no extra views; their grid is the container found by the base holder.
     */
    class ViewHolderPost extends ViewHolderPostBase {
        public ViewHolderPost(View view) {
            super(view);
        }

        @Override
        public void initContainerView(View pContainer) {

        }

    }


    /**
     * Adds one row of image slots to linearLayout, picking the 3-, 2- or 1-slot layout from the
     * list size. At most the first three entries are used, so 5 entries still give a 3-slot row,
     * and an empty list adds nothing. When is is true, the row gets the mItemImageBoder top
     * margin.
     */
    private <T> void addImageLayout(ViewGroup parent, List<T> list,
                                    LinearLayout linearLayout, int position, boolean is) {
        int line_node = 3;
        int size = list.size();
        if (size >= line_node) {
            View imageView_layout = ViewInflater.inflate(parent, R.layout.image_list_item_3);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            //	 is 每次第一行没有margin
            if (is) {
                lp.setMargins(0, mItemImageBoder, 0, 0);
            }
            linearLayout.addView(imageView_layout, lp);

            setImageViewData(imageView_layout, list.get(0), position,
                    R.id.pic_id_1);
            setImageViewData(imageView_layout, list.get(1), position,
                    R.id.pic_id_2);
            setImageViewData(imageView_layout, list.get(2), position,
                    R.id.pic_id_3);

        } else if (size >= 2) {
            View imageView_layout = ViewInflater.inflate(parent, R.layout.image_list_item_2);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (is) {
                lp.setMargins(0, mItemImageBoder, 0, 0);
            }
            linearLayout.addView(imageView_layout, lp);

            setImageViewData(imageView_layout, list.get(0), position,
                    R.id.pic_id_1);
            setImageViewData(imageView_layout, list.get(1), position,
                    R.id.pic_id_2);

        } else if (size >= 1) {
            View imageView_layout = ViewInflater.inflate(parent, R.layout.image_list_item_1);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (is) {
                lp.setMargins(0, mItemImageBoder, 0, 0);
            }
            linearLayout.addView(imageView_layout, lp);
            setImageViewData(imageView_layout, list.get(0), position,
                    R.id.pic_id_1);
        }
    }

    /**
     * Accepts a TagCardImage, whose cover image is shown with clicks turned off, or an
     * ImageEntity, which is clickable. The image address is built from the image_url format string
     * with the user id, "l" and the image id, then prefixed with the host string, and loaded at
     * the entity's show size.
     */
    private <T> void setImageViewData(View imageView_layout, T coverImage,
                                      int i, int imageView_id) {

        ImageEntity entity = null;
        boolean click = true;
        if (coverImage instanceof TagCardImage) {
            entity = ((TagCardImage) coverImage).getCover_image();
            click = false;
        }

        if (coverImage instanceof ImageEntity) {
            entity = (ImageEntity) coverImage;
        }

        ImageView imageView = (ImageView) imageView_layout
                .findViewById(imageView_id);
        int w = (int) entity.showWidth;
        int h = (int) entity.showHeight;
        String res_id = mContext.getResources().getString(R.string.image_url,
                entity.getUser_id(), "l", entity.getImg_id());

        ImageLoaderUtils.displayImage("https://photo.example" + res_id, imageView, w, h);

        // Clickable images carry the row position and the image id, so the callback can tell which
        // image of which post was tapped.
        if (click) {
            imageView.setClickable(true);
            imageView.setTag(R.id.tag_item_index, i);
            imageView.setTag(R.id.tag_image_index, entity.getImg_id());
            imageView.setOnClickListener(this);
        } else {
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
        }

    }
    /**
     * Opens the tapped liker's user page and logs the tap as "like_user" with this adapter's page
     * name; the site id comes from the avatar's site_id tag, and views whose id is empty are
     * ignored.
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
}
