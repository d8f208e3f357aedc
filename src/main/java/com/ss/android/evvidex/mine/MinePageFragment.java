/*
 * Shows a user page: a header with avatar, name and follow counts, then three tabs over one list
 * (the user's posts, liked posts and a profile info row). The user is the site id read from shared
 * preferences. Four Volley requests fetch the site header, post pages, liked-post pages and
 * profile. Their listeners only store results in fields and post a MSG_WHAT_ code to mHandler, so
 * handleMsg is where views and the shared adapter change. onCreateView builds the views and
 * registers the reload receiver. onViewCreated must follow it, because it reads the site id before
 * the first requests. While the list scrolls, the scroll listener asks for the next page, switches
 * the floating title bar and tab strip, and logs post impressions.
 */
package com.ss.android.evvidex.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.user.SettingActivity;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.applog.monitor.bean.ExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.UserIdExtraBean;
import com.ss.android.evvidex.base.BaseFragment;
import com.ss.android.evvidex.base.Refreshable;
import com.ss.android.evvidex.entity.PicBlogItemEntity;
import com.ss.android.evvidex.entity.PicBlogListEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.entity.ProfileEntity;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.entity.SitesEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.model.ShareInfoBean;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.evvidex.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.view.ListFooter;
import com.ss.android.evvidex.view.share.PopWindowContainerView;
import com.ss.android.evvidex.view.share.SharePopWindowNew;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MinePageFragment extends BaseFragment implements WeakHandler.IHandler, PopWindowContainerView.Callback, Refreshable, Response.ErrorListener, View.OnClickListener {
    /**
     * Message codes that mHandler passes to handleMsg. Each network listener posts one of these
     * instead of touching views, so every view update runs in one place.
     */
    private final int MSG_WHAT_UPDATE_SITE = 1001;
    private final int MSG_WHAT_UPDATE_PICBLOG = 1002;
    private final int MSG_WHAT_UPDATE_LIKE = 1003;
    private final int MSG_WHAT_UPDATE_PROFILE = 1004;
    private final int MSG_WHAT_PAGE_RELOAD = 1005;
    private final int MSG_WHAT_UPDATE_USERINFO = 1006;

    /**
     * Values of mCurrentTagType. Only tabs 1 and 2 page more data or log impressions. Tab 3 shows
     * a single placeholder row.
     */
    private final int TAG_TYPE_USER_PICBLOG = 1;
    private final int TAG_TYPE_LIKE_PICBLOG = 2;
    private final int TAG_TYPE_USER_INFO = 3;

    /**
     * Built on the main looper with this fragment as its IHandler, so the posted codes reach
     * handleMsg on the UI thread.
     */
    protected Handler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    private PullToRefreshListView mPullRefreshList;
    private ListView mListView;

    private View mHeaderView;

    private MinePicListAdapter mMinePicListAdapter;

    private View mTopLayout;
    private View mTopLayoutBg;
    private View mTabLayoutOver;
    private TextView mTitleName;

    private ImageView mSettingImgBtn;
    private ImageView mShareBtn;
    private ImageView mAvatarImage;
    private TextView mUserName;
    private TextView mFollowing;
    private TextView mFollowers;
    private TextView mPicBlog;
    private TextView mPicBlog_over;
    private TextView mUserLike;
    private TextView mUserLike_over;
    private TextView mUserInfo;
    private TextView mUserInfo_over;
    private View mMinePageTab;

    /**
     * Post caches for each tab that last across tab switches. Listeners append new pages here, and
     * handleMsg points the adapter at whichever cache belongs to the current tab.
     */
    private List<PicBlogItemEntity> mPicBlogPosts = new ArrayList<PicBlogItemEntity>();
    private List<PicBlogItemEntity> mUserLikePosts = new ArrayList<PicBlogItemEntity>();

    /**
     * Starts at 1, which is TAG_TYPE_USER_PICBLOG, so a fresh view binds the adapter to the posts
     * cache.
     */
    private int mCurrentTagType = 1;
    /**
     * Count of pages received so far for each tab. The next load-more asks for counter + 1.
     * fristLoad resets only the posts counter.
     */
    private int mCurrentPage_like = 0;
    private int mCurrentPage_mine = 0;
    /**
     * before_timestamp cursors copied from the last response of each tab and sent back with the
     * next load-more request.
     */
    private String mBeforeTimestamp_mine;
    private String mBeforeTimestamp_like;

    private SiteEntity mSiteEntity;
    private ProfileEntity mProfileEntity;

    private View mFooterView;
    private ListFooter mListFooter;
    private Animation mTabViewAnimIn;
    private Animation mTabViewAnimOut;

    private PopWindowContainerView mPopContainerView;

    /**
     * mIsLoading blocks a second load-more while one is in flight. mIsLoadMore turns false after a
     * short or empty page. Both flags are shared by the two list tabs, so changeTagData resets
     * them on each switch.
     */
    private boolean mIsLoading = false;
    private boolean mIsLoadMore = true;

    /**
     * Read in onViewCreated and formatted into all four request URLs, so it must be set before any
     * request runs.
     */
    private String mSiteId;

    private LayoutInflater mInflater;
    private BroadcastReceiver mItemViewListClickReceiver;


    /**
     * Puts position and referer in the argument bundle, so Android restores them when it recreates
     * the fragment.
     */
    public static MinePageFragment instantiation(int position, String referer) {
        MinePageFragment fragment = new MinePageFragment();
        Bundle args = new Bundle();
        args.putString("referer", referer);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // PAGE_TAG also serves as the adapter tag, the share referer and position, and the page
        // label on every impression log.
        PAGE_TAG = "MinePageFragment";
        mReferer = PAGE_TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView inflates the header with mInflater, so it must be stored before initView runs.
        mInflater = inflater;
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // initView casts this root to RelativeLayout, so mine_fragment must keep a RelativeLayout
        // root.
        initView(view);

        registerReceiver();

        return view;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 100, the code used to open SettingActivity in onClick,
        // refreshes the user info. Other results are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (100 == requestCode) {
                    mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_USERINFO);
                }
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mine_fragment;
    }

    /**
     * Registers for broadcasts that change the user's posts. All three actions lead to the same
     * full reload.
     */
    private void registerReceiver() {

        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if ("android.intent.action.DELETE_BLOG".equals(action) ||
                        "android.intent.action.RELOAD_MINE_BLOG".equals(action) ||
                        "android.intent.action.EDIT_BLOG".equals(action)) {
                    // The reload is posted to mHandler rather than run here, so it goes through
                    // handleMsg like every other update.
                    mHandler.sendEmptyMessage(MSG_WHAT_PAGE_RELOAD);
                }
            }

        };

        IntentUtils.registerReceiverForMine(getActivity(), mItemViewListClickReceiver);
    }

    /**
     * Finds the title bar and list views, then puts the header and footer into the list. The popup
     * container is added last so it lies over the whole page.
     */
    private void initView(View pRootView) {
        RelativeLayout rootViewLayout = (RelativeLayout) pRootView;

        View mLoadStatelView = rootViewLayout.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);

        mTopLayout = rootViewLayout.findViewById(R.id.top_layout);
        mTopLayoutBg = rootViewLayout.findViewById(R.id.top_layout_bg);
        mTabLayoutOver = rootViewLayout.findViewById(R.id.mine_page_tab_over_layout);
        mTitleName = (TextView) rootViewLayout.findViewById(R.id.title_name);

        mSettingImgBtn = (ImageView) rootViewLayout.findViewById(R.id.setting_image);
        mShareBtn = (ImageView) rootViewLayout.findViewById(R.id.setting_btn_share);
        mPullRefreshList = (PullToRefreshListView) rootViewLayout.findViewById(R.id.list);
        // Pull gestures are off. The widget serves as a plain ListView, and the scroll listener
        // drives paging.
        mPullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mPullRefreshList.getRefreshableView();

        // The header is inflated against the list so its XML layout params resolve, but it is not
        // attached. Its params are then replaced with AbsListView.LayoutParams, which a ListView
        // header needs.
        mHeaderView = mInflater.inflate(R.layout.mine_page_header_layout, mPullRefreshList, false);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListView.addHeaderView(mHeaderView);

        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        // The footer's own loadMore only shows the spinner. Requests come from the scroll
        // listener, which calls showLoading itself.
        mListFooter = new ListFooter(mFooterView) {
            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };
        // The footer stays hidden until a load-more starts. The listeners and onErrorResponse hide
        // it again.
        mListFooter.hide();
        mListView.addFooterView(mFooterView);

        mMinePageTab = mHeaderView.findViewById(R.id.mine_page_tab_layout);
        mAvatarImage = (ImageView) mHeaderView.findViewById(R.id.avatar_person);
        mUserName = (TextView) mHeaderView.findViewById(R.id.user_name);
        mFollowing = (TextView) mHeaderView.findViewById(R.id.following);
        mFollowers = (TextView) mHeaderView.findViewById(R.id.followers);
        // Each tab exists twice: once in the header, which scrolls with the list, and once in the
        // mTabLayoutOver overlay, shown when the header scrolls away. Here mPicBlog_over comes
        // from the header and mPicBlog from the overlay, the reverse of the other two pairs.
        // changeTagData always selects both views of a pair together.
        mPicBlog_over = (TextView) mHeaderView.findViewById(R.id.tab_pic_blog);
        mPicBlog = (TextView) mTabLayoutOver.findViewById(R.id.tab_pic_blog);
        mUserLike = (TextView) mHeaderView.findViewById(R.id.tab_user_like);
        mUserLike_over = (TextView) mTabLayoutOver.findViewById(R.id.tab_user_like);
        mUserInfo = (TextView) mHeaderView.findViewById(R.id.tab_user_info);
        mUserInfo_over = (TextView) mTabLayoutOver.findViewById(R.id.tab_user_info);

        // Full-size child of the root, used to host the share popup. mHandler is passed to it
        // before each show.
        mPopContainerView = new PopWindowContainerView(
                getActivity());
        mPopContainerView.setCallBack(this);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootViewLayout.addView(mPopContainerView, lp1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key is read before any request. If it is absent, mSiteId is null.
        mSiteId = SharedPrefHelper.getInstance().getSp().getString("user_identity", null);

        // The adapter is created here, before changeTagData runs, because changeTagData writes its
        // mDataType. A recreated view keeps the earlier mCurrentTagType and binds the cache for
        // that tab.
        mMinePicListAdapter = new MinePicListAdapter(getActivity(), PAGE_TAG);
        if (mCurrentTagType == TAG_TYPE_USER_PICBLOG) {
            mMinePicListAdapter.setList(mPicBlogPosts);
        } else {
            mMinePicListAdapter.setList(mUserLikePosts);
        }
        mPullRefreshList.setAdapter(mMinePicListAdapter);

        mListView.setOnScrollListener(mOnScrollListener);

        mSettingImgBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);

        mFollowing.setOnClickListener(this);
        mFollowers.setOnClickListener(this);


        // Both copies of each tab share one id, so the same onClick case handles a tap on either
        // one.
        mPicBlog.setOnClickListener(this);
        mUserLike.setOnClickListener(this);
        mUserInfo.setOnClickListener(this);

        mPicBlog_over.setOnClickListener(this);
        mUserLike_over.setOnClickListener(this);
        mUserInfo_over.setOnClickListener(this);

        mTabViewAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.mine_tab_alpha_in);
        mTabViewAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.mine_tab_alpha_out);

        // Order: request the profile, select the posts tab (which sets the adapter data type and
        // the flags), then fristLoad requests the site header and the first page of posts.
        postUserInfoData();
        changeTagData(1);

        fristLoad();
    }

    @Override
    protected void fristLoad() {
        if (mPicBlogPosts != null) mPicBlogPosts.clear();
        mCurrentPage_mine = 0;
        mIsLoadMore = true;
        postUserSitesData();
        refresh();
        showLoading();
    }

    @Override
    public void refresh() {
        // Asks for page 1 with an empty time, so no before_timestamp is sent and the server starts
        // from the newest post. picBlogListent appends the result to mPicBlogPosts.
        getPicBlogeData(1, "");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.cancel_btn: {
                // Closes the popup container opened by the share button.
                mPopContainerView.dismissWindowContainer();
            }
            break;

            case R.id.setting_image:
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // Started through the activity with code 100, which onActivityResult checks for
                // before it refreshes the user info.
                getActivity().startActivityForResult(intent, 100);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
                break;

            // The share content is built from the loaded site: its id, name, page url and icon.
            case R.id.setting_btn_share: {
                // site info not loaded yet, nothing to share
                if (mSiteEntity == null) {
                    break;
                }
                ShareInfoBean info = new ShareInfoBean();
                info.setReferer(PAGE_TAG);
                info.setPosition(PAGE_TAG);
                info.setType("common");
                info.setUser_id(mSiteEntity.site_id);
                info.setUsrName(mSiteEntity.name);
                info.setTitle(mSiteEntity.name);
                info.setContent(getString(R.string.share_mine_page_text, mSiteEntity.name));
                info.setTargetUrl(mSiteEntity.url);
                info.setmRemoteImg(mSiteEntity.getIcon());

                // The container gets mHandler before its popup is fetched. The share info is
                // attached only when that popup is a SharePopWindowNew.
                mPopContainerView.setPopWindowType(10000,
                        mHandler);
                PopupWindow popupWindow = mPopContainerView.getPopupWindow();
                if (popupWindow instanceof SharePopWindowNew) {
                    ((SharePopWindowNew) popupWindow).setShareInfo(info);
                }
                mPopContainerView.showWindowContainer();
                break;
            }

            // Switches to the posts tab. If the cache holds posts, they are shown at once. If not,
            // the adapter is bound to the empty cache and page 1 is requested. The listener then
            // appends and posts MSG_WHAT_UPDATE_PICBLOG.
            case R.id.tab_pic_blog: {
                changeTagData(TAG_TYPE_USER_PICBLOG);

                view.setSelected(true);
                mMinePicListAdapter.getList().clear();
                if (mPicBlogPosts != null && mPicBlogPosts.size() > 0) {
                    mMinePicListAdapter.setList(mPicBlogPosts);

                } else {
                    mMinePicListAdapter.setList(mPicBlogPosts);
                    getPicBlogeData(1, "");
                }
            }
            break;

            // Liked posts load lazily: the first visit with an empty cache requests page 1. Later
            // visits reuse the cache.
            case R.id.tab_user_like: {
                changeTagData(TAG_TYPE_LIKE_PICBLOG);

                view.setSelected(true);
                mMinePicListAdapter.getList().clear();
                if (mUserLikePosts != null && mUserLikePosts.size() > 0) {
                    mMinePicListAdapter.setList(mUserLikePosts);

                } else {
                    mMinePicListAdapter.setList(mUserLikePosts);
                    getUserLikeData(1, "");
                }
            }
            break;

            // The info tab shows exactly one row. The empty entity only makes the count 1.
            // mDataType 1, set by changeTagData, makes that row render the profile set by
            // MSG_WHAT_UPDATE_PROFILE.
            case R.id.tab_user_info: {
                changeTagData(TAG_TYPE_USER_INFO);

                view.setSelected(true);
                mMinePicListAdapter.getList().clear();

                PicBlogItemEntity postEntity = new PicBlogItemEntity();
                ArrayList<PicBlogItemEntity> userInfoList = new ArrayList<PicBlogItemEntity>();
                userInfoList.add(postEntity);
                mMinePicListAdapter.setList(userInfoList);
            }
            break;


            case R.id.following:
                // false opens the following list and true the followers list, both for mSiteId.
                IntentUtils.startFollowListActivity(getActivity(), mSiteId, false, PAGE_TAG);
                break;

            case R.id.followers:
                IntentUtils.startFollowListActivity(getActivity(), mSiteId, true, PAGE_TAG);
                break;

        }
    }

    /**
     * Clears the selection on both copies of all three tabs, then selects the chosen pair. It also
     * records the tab and the adapter layout, ends any pending load state and hides the footer.
     * For example, an argument of 2 selects both like tabs with data type 0. An unknown value only
     * clears.
     */
    private void changeTagData(int tagType) {
        // Restarts the visit clock. The scroll listener measures an impression from mStartTime
        // whenever it is later than the post's statTime.
        mStartTime = System.currentTimeMillis();
        // Reset because the flag is shared. A new short page on this tab clears it again.
        mIsLoadMore = true;
        mUserLike.setSelected(false);
        mUserLike_over.setSelected(false);

        mPicBlog.setSelected(false);
        mPicBlog_over.setSelected(false);

        mUserInfo.setSelected(false);
        mUserInfo_over.setSelected(false);

        switch (tagType) {
            case TAG_TYPE_USER_PICBLOG:
                mPicBlog.setSelected(true);
                mPicBlog_over.setSelected(true);

                mCurrentTagType = TAG_TYPE_USER_PICBLOG;
                mIsLoading = false;
                mListFooter.hide();
                // 0: picture list layout
                mMinePicListAdapter.mDataType = 0;
                break;

            case TAG_TYPE_LIKE_PICBLOG:
                mUserLike.setSelected(true);
                mUserLike_over.setSelected(true);

                mCurrentTagType = TAG_TYPE_LIKE_PICBLOG;
                mIsLoading = false;
                mListFooter.hide();
                mMinePicListAdapter.mDataType = 0;
                break;

            case TAG_TYPE_USER_INFO:
                mUserInfo.setSelected(true);
                mUserInfo_over.setSelected(true);

                mCurrentTagType = TAG_TYPE_USER_INFO;
                mIsLoading = false;
                mListFooter.hide();
                // 1: user info layout
                mMinePicListAdapter.mDataType = 1;
                break;
        }
    }

    /**
     * Formats the count into R.string.following and colors its last two characters. It does
     * nothing for an empty count, a null view or a detached fragment, since it needs getActivity.
     */
    private void setFollowingViewText(TextView pTextView, String pText) {
        if (!TextUtils.isEmpty(pText) && pTextView != null && isAdded()) {
            String followingText = getResources().getString(R.string.following, pText);
            int color = getActivity().getResources().getColor(R.color.sezhi_5);
            SpannableStringBuilder followingTextbuilder = Utils.setTextColor(getActivity(), followingText, followingText.length() - 2, followingText.length(), color);
            pTextView.setText(followingTextbuilder);
        }
    }

    /**
     * Same as setFollowingViewText, but uses R.string.followers and colors the last three
     * characters.
     */
    private void setFollowerViewText(TextView pTextView, String pText) {
        if (!TextUtils.isEmpty(pText) && pTextView != null && isAdded()) {
            String followersText = getResources().getString(R.string.followers, pText);
            int color = getActivity().getResources().getColor(R.color.sezhi_5);
            SpannableStringBuilder followersTextbuilder = Utils.setTextColor(getActivity(), followersText, followersText.length() - 3, followersText.length(), color);
            pTextView.setText(followersTextbuilder);
        }
    }

    /**
     * Stores the site for the header and the share button. A null response is ignored.
     */
    private Response.Listener<SitesEntity> userListent = new Response.Listener<SitesEntity>() {
        @Override
        public void onResponse(SitesEntity response) {
            if (response != null) {
                mSiteEntity = response.site;
                mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_SITE);
            }
        }
    };

    /**
     * Handles every posts page, including page 1 after fristLoad. On SUCCESS with a posts list, a
     * non-empty page advances the counter and appends. A page under 20 items, or an empty one,
     * stops further paging. For example, 20 posts keep paging open, and 13 posts close it.
     */
    private Response.Listener<PicBlogListEntity> picBlogListent = new Response.Listener<PicBlogListEntity>() {
        @Override
        public void onResponse(PicBlogListEntity response) {
            if (response != null) {
                loadingFinished();
                if ("SUCCESS".equalsIgnoreCase(response.result) && response.posts != null) {
                    int size = response.posts.size();
                    if (size > 0) {
                        mCurrentPage_mine++;
                        mPicBlogPosts.addAll(response.posts);

                        // 20 matches the count sent by getPicBlogeData. A shorter page means the
                        // server has no more.
                        if (size < 20) {
                            mIsLoadMore = false;
                        }
                    } else {
                        mIsLoadMore = false;
                    }

                    // The cursor is saved even from an empty page. The update message is posted
                    // only on SUCCESS.
                    mBeforeTimestamp_mine = response.before_timestamp;
                    mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_PICBLOG);
                    mPullRefreshList.onRefreshComplete();
                }
                // Reached for any non-null response, success or not, so a failed result still
                // frees the next load-more.
                mIsLoading = false;
                mListFooter.hide();
            }
        }
    };

    /**
     * Same flow as picBlogListent, but for the liked cache, its counter and its cursor. It does
     * not call loadingFinished.
     */
    private Response.Listener<PicBlogListEntity> userLikeListent = new Response.Listener<PicBlogListEntity>() {
        @Override
        public void onResponse(PicBlogListEntity response) {
            if (response != null) {
                if ("SUCCESS".equalsIgnoreCase(response.result) && response.posts != null) {
                    int size = response.posts.size();
                    if (size > 0) {
                        mCurrentPage_like++;
                        mUserLikePosts.addAll(response.posts);

                        if (size < 20) {
                            mIsLoadMore = false;
                        }
                    } else {
                        mIsLoadMore = false;
                    }

                    mBeforeTimestamp_like = response.before_timestamp;
                    mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_LIKE);
                    mPullRefreshList.onRefreshComplete();
                }
                mIsLoading = false;
                mListFooter.hide();
            }
        }
    };

    /**
     * Keeps the whole profile for the info row. It reaches the adapter through
     * MSG_WHAT_UPDATE_PROFILE.
     */
    private Response.Listener<ProfileEntity> userInfoListent = new Response.Listener<ProfileEntity>() {
        @Override
        public void onResponse(ProfileEntity response) {
            if (response != null) {
                mProfileEntity = response;
                mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_PROFILE);
            }
        }
    };

    @Override
    public void handleMsg(Message msg) {

        switch (msg.what) {
            // Saves the site through AppUtil, loads the avatar with a default drawable, and writes
            // the name into both the header and the title bar, along with the follow counts.
            case MSG_WHAT_UPDATE_SITE: {
                if (mSiteEntity != null) {
                    AppUtil.setMineSite(mSiteEntity);

                    ImageLoaderUtils.displayImage(mSiteEntity.getIcon(), mAvatarImage, R.drawable.all_head144);

                    mUserName.setText(mSiteEntity.name);
                    mTitleName.setText(mSiteEntity.name);
                    setFollowingViewText(mFollowing, mSiteEntity.following);
                    setFollowerViewText(mFollowers, mSiteEntity.followers);
                }
            }
            break;

            // The adapter is rebound only if the posts tab is still current. A late page for a tab
            // the user has left stays in its cache until that tab is selected again.
            case MSG_WHAT_UPDATE_PICBLOG:
                if (mPicBlogPosts != null && mCurrentTagType == TAG_TYPE_USER_PICBLOG) {
                    mMinePicListAdapter.clear();
                    mMinePicListAdapter.setList(mPicBlogPosts);
                }
                break;

            case MSG_WHAT_UPDATE_LIKE:
                if (mUserLikePosts != null && mCurrentTagType == TAG_TYPE_LIKE_PICBLOG) {
                    mMinePicListAdapter.clear();
                    mMinePicListAdapter.setList(mUserLikePosts);
                }
                break;

            case MSG_WHAT_UPDATE_PROFILE:
                if (mProfileEntity != null) {
                    mMinePicListAdapter.setProfileEntity(mProfileEntity);
                }
                break;

            // Broadcast reload: the posts cache and the site header are fetched again from page 1.
            case MSG_WHAT_PAGE_RELOAD:
                fristLoad();
                break;

            // Runs after settings return OK, but only while the info tab is shown. Name, icon,
            // description and address are read back from AppUtil. The avatar loads again only when
            // the icon changed; TextUtils.equals treats two nulls as equal.
            case MSG_WHAT_UPDATE_USERINFO: {
                if (mCurrentTagType == TAG_TYPE_USER_INFO) {
                    if (mSiteEntity != null) {
                        mSiteEntity.name = AppUtil.getUserName();

                        String icon = AppUtil.getUserIcon();
                        if (!TextUtils.equals(mSiteEntity.getIcon(), icon)) {
                            mSiteEntity.setIcon(icon);
                            ImageLoaderUtils.displayImage(mSiteEntity.getIcon(), mAvatarImage, R.drawable.all_head144);
                        }

                        mSiteEntity.description = AppUtil.getUserDescription();
                        mSiteEntity.name = AppUtil.getUserName();

                        mUserName.setText(mSiteEntity.name);
                        mTitleName.setText(mSiteEntity.name);
                    }

                    if (mProfileEntity != null) {
                        mProfileEntity.user.description = AppUtil.getUserDescription();
                        mProfileEntity.user.user_location = AppUtil.getUserAddress();
                        // Posts the profile code again so the adapter gets the edited profile,
                        // then redraws the current row.
                        mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_PROFILE);
                        mMinePicListAdapter.notifyDataSetChanged();
                    }
                }
            }
            break;
        }
    }

    /**
     * Sends an empty parameter map. userListent handles success, and onErrorResponse handles
     * failure.
     */
    private void postUserSitesData() {
        Map<String, String> userParams = new HashMap<String, String>();

        String userUrl = String.format(Urls.TC_USER_GET_SITES, mSiteId);
        PersonPageResquest request = new PersonPageResquest(userUrl, userParams, userListent, this);
        request.submit();
    }

    /**
     * Always sends page and count=20. before_timestamp is added only for a non-empty time. For
     * example, (3, t) sends page=3, count=20, before_timestamp=t, while (1, "") sends only page
     * and count.
     */
    private void getPicBlogeData(int page, String time) {
        Map<String, String> picBlogParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(time)) {
            picBlogParams.put("before_timestamp", time);
        }
        picBlogParams.put("page", String.valueOf(page));
        picBlogParams.put("count", String.valueOf(20));
        String picBlogUrl = String.format(Urls.TC_USER_GET_PICBLOG, mSiteId);
        PicBlogPageResquest picBlogRequest = new PicBlogPageResquest(picBlogUrl, picBlogParams, picBlogListent, this);
        picBlogRequest.submit();
    }

    /**
     * Mirrors getPicBlogeData for the favorites URL. Results go to userLikeListent.
     */
    private void getUserLikeData(int page, String time) {
        Map<String, String> picLikeParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(time)) {
            picLikeParams.put("before_timestamp", time);
        }
        picLikeParams.put("page", String.valueOf(page));
        picLikeParams.put("count", String.valueOf(20));
        String pFavorites = String.format(Urls.TC_USER_GET_FAVORITES, mSiteId);
        PicBlogPageResquest picBlogRequest = new PicBlogPageResquest(pFavorites, picLikeParams, userLikeListent, this);
        picBlogRequest.submit();
    }

    /**
     * Fetches the profile shown in the info tab row.
     */
    private void postUserInfoData() {
        Map<String, String> userInfoParams = new HashMap<String, String>();

        String userInfoUrl = String.format(Urls.TC_USER_GET_USERS_INFO, mSiteId);
        ProfileResquest userInforequest = new ProfileResquest(userInfoUrl, userInfoParams, userInfoListent, this);
        userInforequest.submit();
    }

    /**
     * Shared by all four requests. Only the loading flag and the footer reset. Counters and
     * cursors stay, so the next scroll to the bottom asks for the same page again.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        mIsLoading = false;
        mListFooter.hide();
    }

    /**
     * Ties the page's visibility to menu visibility. Before the view exists, only super is called.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * oldHeight is the top of the first visible child from the last scroll event. Comparing it
     * with the current top tells onScroll which way the list moved.
     */
    float oldHeight = 0;
    /**
     * The list positions last seen at the top and the bottom edge. They reveal which row has just
     * left the screen, for impression logging.
     */
    private int oldTopIndex = 1;
    private int oldBottomIndex = 1;


    /**
     * Each call builds a new bean that tags an impression with the type user_id and mSiteId.
     */
    private ExtraBean getExtra(){
        UserIdExtraBean bean = new UserIdExtraBean();
        bean.setType("user_id");
        bean.user_id = mSiteId;
        return bean;
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Idle and touch scrolling take a fresh direction baseline from the first child's top.
            // Flings keep the old one.
            switch (scrollState) {
                case SCROLL_STATE_IDLE: { // SCROLL_STATE_IDLE表示停止滚动
                    View firstView = view.getChildAt(0);
                    oldHeight = firstView.getTop();
                }
                break;
                case SCROLL_STATE_TOUCH_SCROLL: {// SCROLL_STATE_TOUCH_SCROLL 正在手动滚动
                    View firstView = view.getChildAt(0);
                    oldHeight = firstView.getTop();
                }
                break;
                case SCROLL_STATE_FLING: // SCROLL_STATE_FLING 手指迅速离开屏幕，列表做惯性滚动
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Needs three things: the last list item visible (totalItemCount includes the header
            // and footer), a non-empty adapter, and an adapter count that is a multiple of 10. For
            // example, counts of 20 or 40 qualify, and 25 does not.
            boolean loadMore = (firstVisibleItem + visibleItemCount == totalItemCount) && (mMinePicListAdapter.getCount() > 0) && (mMinePicListAdapter.getCount() % 10 == 0);
            // The info tab never pages, because neither branch matches it.
            if (loadMore && !mIsLoading && mIsLoadMore) {
                if (mCurrentTagType == TAG_TYPE_USER_PICBLOG) {
                    mListFooter.showLoading();
                    mIsLoading = true;
                    // For example, after two pages arrive the counter is 2, so this asks for page
                    // 3 with the last saved cursor.
                    getPicBlogeData(mCurrentPage_mine + 1, mBeforeTimestamp_mine);
                } else if (mCurrentTagType == TAG_TYPE_LIKE_PICBLOG) {
                    mListFooter.showLoading();
                    mIsLoading = true;
                    getUserLikeData(mCurrentPage_like + 1, mBeforeTimestamp_like);
                }
            }

            // The floating bar logic runs only while the header or the first row is at the top of
            // the list.
            if (firstVisibleItem <= 1) {
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    float mTopLayoutHeight = mTopLayout.getHeight();
                    float minePageTabHeight = mMinePageTab.getHeight();
                    float headerHeight = mHeaderView.getHeight();

                    float firstViewTop = firstView.getTop();

                    // Both heights are 0 before the first layout. The block is skipped until then.
                    if (mTopLayoutHeight != 0 && minePageTabHeight != 0) {
                        float floatHeight = mTopLayoutHeight + minePageTabHeight;

                        // For example, with a title bar of 120, tabs of 100 and a header of 600:
                        // floatHeight is 220 and startAnimHeight is 420. A header top of -250
                        // gives height 350, so the title background fades in. A top of -400 gives
                        // 200, below 220, so the overlay tabs appear.
                        float startAnimHeight = floatHeight + (headerHeight / 3);
                        float height = firstViewTop + headerHeight;

                        // A smaller top than the baseline means the content moved up. The baseline
                        // updates in both branches.
                        if (oldHeight > firstViewTop) {
                            oldHeight = firstViewTop;
                            if (height <= startAnimHeight) {
                                // Starts only while both overlays are GONE, so the fade-in plays
                                // once each time the threshold is crossed.
                                if (mTopLayoutBg.getVisibility() == View.GONE
                                        && mTabLayoutOver.getVisibility() == View.GONE) {
                                    mTitleName.setVisibility(View.VISIBLE);
                                    mSettingImgBtn.setImageResource(R.drawable.mine_set_white_btn_bg);
                                    mShareBtn.setImageResource(R.drawable.titlebar_whiteshare_selector);

                                    mTopLayoutBg.setVisibility(View.VISIBLE);
                                    mTopLayoutBg
                                            .startAnimation(mTabViewAnimIn);
                                }

                                if (height < floatHeight
                                        && mTabLayoutOver.getVisibility() == View.GONE) {
                                    mTabLayoutOver.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            oldHeight = firstViewTop;
                            // On the way back down, the bar hides and the dark icons return once
                            // the header bottom passes startAnimHeight again.
                            if (height > startAnimHeight && mTopLayoutBg.getVisibility() == View.VISIBLE) {
                                mTitleName.setVisibility(View.GONE);
                                mSettingImgBtn.setImageResource(R.drawable.mine_set_btn_bg);
                                mShareBtn.setImageResource(R.drawable.titlebar_share_selector);

                                mTopLayoutBg.setVisibility(View.GONE);
                                mTopLayoutBg
                                        .startAnimation(mTabViewAnimOut);
                            }

                            // The overlay tabs hide once the header's own tab strip is fully
                            // visible again.
                            if (height >= floatHeight
                                    && (mTabLayoutOver.getVisibility() == View.VISIBLE || mTitleName.getVisibility() == View.VISIBLE)) {
                                mTabLayoutOver.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            // At the top of the list the trackers reset. The bottom row index leaves out header
            // positions, as newBottomIndex does.
            if (firstVisibleItem == 0) {
                oldTopIndex = 0;
                oldBottomIndex = visibleItemCount - 3;
            } else if (mCurrentTagType == TAG_TYPE_USER_PICBLOG || mCurrentTagType == TAG_TYPE_LIKE_PICBLOG) {
                int size = mMinePicListAdapter.getCount();

                // A row has left the top: firstVisibleItem grew past the last value and is not one
                // of the first two positions.
                if (firstVisibleItem != 1 && firstVisibleItem != 2 && oldTopIndex != firstVisibleItem && oldTopIndex < firstVisibleItem) {
                    // two posts per row
                    int topItemIndex_1 = (firstVisibleItem - 3 > 0 ? firstVisibleItem - 3 : 0);
                    // Turns the list row into adapter item indexes. For example, a
                    // firstVisibleItem of 5 gives row 2, topItemIndex_1 = 5, and items 4 and 5.
                    // The second item is read only when it exists.
                    topItemIndex_1 = topItemIndex_1 * 2 + 1;
                    PostEntity post_1 = (PostEntity) mMinePicListAdapter.getItem(topItemIndex_1 - 1);
                    PostEntity post_2 = null;

                    if (size > topItemIndex_1) {
                        post_2 = (PostEntity) mMinePicListAdapter.getItem(topItemIndex_1);
                    }

                    // Time on screen counts from the post's statTime, or from the last tab switch
                    // if that came later. Only durations between 2 seconds and one hour are
                    // logged.
                    long currentTime = System.currentTimeMillis();
                    long duration = currentTime - post_1.statTime;

                    if (mStartTime > post_1.statTime) {
                        duration = currentTime - mStartTime;
                    }
                    if (duration > 2000L && duration < 3600000L) {
                        if (post_1 != null) {
                            MonitorHelper.getInstance(getActivity())
                                    .addImpression(post_1.rqt_id, PAGE_TAG, post_1.post_id, duration, PAGE_TAG, getExtra());
                        }
                        if (post_2 != null) {
                            MonitorHelper.getInstance(getActivity())
                                    .addImpression(post_2.rqt_id, PAGE_TAG, post_2.post_id, duration, PAGE_TAG, getExtra());
                        }
                    }
                }

                // newBottomIndex equals firstVisibleItem + visibleItemCount - 3. When it falls
                // below the old value, the old bottom row has scrolled off the bottom edge.
                int newBottomIndex = firstVisibleItem - 2 + visibleItemCount - 1;

                if (oldBottomIndex > newBottomIndex && oldBottomIndex < size) {
                    // For example, an oldBottomIndex of 6 gives botItemIndex_1 = 13, and items 12
                    // and 13 are logged.
                    int botItemIndex_1 = (oldBottomIndex) * 2 + 1;
                    PostEntity post_1 = (PostEntity) mMinePicListAdapter.getItem(botItemIndex_1 - 1);
                    PostEntity post_2 = null;
                    if (size > botItemIndex_1) {
                        post_2 = (PostEntity) mMinePicListAdapter.getItem(botItemIndex_1);
                    }

                    long currentTime = System.currentTimeMillis();
                    long duration = currentTime - post_1.statTime;

                    if (mStartTime > post_1.statTime) {
                        duration = currentTime - mStartTime;
                    }
                    if (mStartTime > post_1.statTime) {
                        duration = currentTime - mStartTime;
                    }
                    if (duration > 2000L && duration < 3600000L) {
                        if (post_1 != null) {
                            MonitorHelper.getInstance(getActivity())
                                    .addImpression(post_1.rqt_id, PAGE_TAG, post_1.post_id, duration, PAGE_TAG, getExtra());
                        }
                        if (post_2 != null) {
                            MonitorHelper.getInstance(getActivity())
                                    .addImpression(post_2.rqt_id, PAGE_TAG, post_2.post_id, duration, PAGE_TAG, getExtra());
                        }
                    }
                }

                // Saved for the next onScroll call, so each row that leaves the screen is logged
                // once per exit.
                oldBottomIndex = newBottomIndex;
                oldTopIndex = firstVisibleItem;

            }
        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver registered in onCreateView goes with its view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mItemViewListClickReceiver);
    }

    @Override
    public void onDestroy() {
        // Pending site, posts, likes and profile updates are dropped, so none of them runs after
        // the fragment is destroyed.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_UPDATE_SITE);
            mHandler.removeMessages(MSG_WHAT_UPDATE_PICBLOG);
            mHandler.removeMessages(MSG_WHAT_UPDATE_LIKE);
            mHandler.removeMessages(MSG_WHAT_UPDATE_PROFILE);
        }
    }
}
