package com.ss.android.evvidex.mine.controller;

import static platform.android.extension.ViewKt.noDoubleClick;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import com.nineoldandroids.view.ViewHelper;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AccountRedDotInfo;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.helper.HeartShapeHelper;
import com.ss.android.evvidex.common.helper.HeartShapeRecycleListener;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.SiteBase;
import com.ss.android.evvidex.common.model.entity.BlogDetailResult;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.ScreenUtil;
import com.ss.android.evvidex.common.view.HeaderViewPager;
import com.ss.android.evvidex.common.view.HeaderViewPagerTabFragmentPagerAdapter;
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.detail.controller.IHasContentId;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;
import com.ss.android.evvidex.detail.model.LikePostEvent;
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel;
import com.ss.android.evvidex.main.controller.IMainActivityFragment;
import com.ss.android.evvidex.mine.model.ClickTipFirstPostEvent;
import com.ss.android.evvidex.mine.view.HeaderRefreshLayout;
import com.ss.android.evvidex.mine.view.UserBusinessCardView;
import com.ss.android.evvidex.mine.view.UserRecommendView;
import com.ss.android.evvidex.util.WeakHandler;
import com.ss.android.ui.tools.RecycleBin;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;

import javax.annotation.Nonnull;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.FailedResult;
import platform.util.action.Action0;

import rx.functions.Action1;

@PageName("page_me")
public class UserPagerFragment extends BackHandledFragment
        implements View.OnClickListener,
        Refreshable, BaseDialogFragment.BaseDialogListener,
        IHasContentId, IMainActivityFragment, WeakHandler.IHandler {
    private final static String KEY_REFERER = "referer";
    private final static String KEY_USER_ID = "userid";
    private final static String KEY_ACCOUNT_HELPER_TYPE = "account_helper_type";
    private final static String KEY_SELECTED_TAB = "selected_tab";
    private final static String KEY_IS_FROM_MAIN = "is_from_main";
    private final static String KEY_IS_IN_PAGER_ADAPTER = "is_in_pager_adapter";
    private final static String KEY_IS_MUSIC_ALBUM = "is_music_album";
    private final static String KEY_PAGE_TAG = "page_tag";
    private final static String KEY_REFERER_CONTENT_ID = "refer_content_id";
    private boolean mSameUser = false;

    private ViewGroup mRootView;
    private HeaderViewPager mHeaderViewPager;
    private ViewPager mViewPager;
    private FrameLayout mBlankFrameLayout;
    @Nullable
    private HeartShapeHelper mHeartShapeHelper;

    private ImageView mMsgWhiteIv;
    private ImageView mBackWhiteIv;
    private ImageView mMsgBlackIv;
    private ImageView mBackIv;
    private CheckBox mHeaderFollowCb;
    View titleBarBlackBack;

    private HeaderViewPagerTabFragmentPagerAdapter mPagerAdapter;
    private int mTabLargeTextSizeSp;
    private int mTabMidTextSizeSp;
    private int mTabSmallTextSizeSp;
    private int mTabMiniTextSizeSp;
    private ArrayList<String> mPhotoPostLikeList;
    private String mDefaultSelectedTab;
    private ArrayList<TextView> mTabTextViewList;
    private ArrayList<TextView> mTabCountTextViewList;
    private PagerSlidingTabStrip mPagerTabs;
    private UserBusinessCardView mBusinessCardView;
    private String mSiteId;
    private ImageView mUserRecommendBtn;
    private HeaderRefreshLayout mRefreshLayout;
    private boolean mIsMinePager = false;
    private boolean isFromMain = false;

    private Action1<Void> msgBtnAction;
    private CheckBox mTitleBarFollowCb;
    private ImageView mTitleBarMoreIv;
    private ImageView mTitleBarMoreBlackIv;

    private TextView tvSendMsg;
    private View mHeaderRewardView;
    private View mTitleRewardView;
    private View mMorePointBlack;
    private View mMorePoint;
    private View mTitleBarSendMsg;
    private RelativeLayout ivTipFirstPost;
    private View mTitleBarClose;
    private TextView mFollowing;
    private TextView mFollowers;
    private Action1<Void> titleRewardBtnAction;
    private Action1<Void> rewardBtnAction;
    private int mHasBgPic;
    private float mCurrentProgress;
    private ImageView mAvatarImage;
    private ImageView mTitleBarAvatarImage;
    private TextView mUserName;
    private ImageView mAvatarNoPicIv;
    private int mInitialScrollDy;
    private boolean mIsSingleLandscape;
    private ImageView mWearMedalImg;
    private Action1<Void> shareBtnAction;
    private UserRecommendView mUserRecommendV;
    private boolean mIsInPagerAdapter;
    private boolean mIsMusicAlbum;
    private String debugPageTag;
    private ViewPagerLogHelper vpLogHelper;
    private View.OnClickListener mFollowClickListener;
    private TextView tvLikeCount;
    private String mAccountHelperType;
    private int tabPosition;
    Action1<Void> mCollectAction;
    Action1<Void> mUserNameAction;
    Action1<Void> mLikeCountAction;
    Action1<Void> mFollowingAction;
    Action1<Void> mFollowerAction;
    platform.util.action.Action1<MotionEvent> mBlankClickAction;
    Action1<Void> mMoreAction;
    Action1<Void> avatarAction;
    platform.util.action.Action1<MotionEvent> mLikeAction;
    Action1<Void> mBackAction;
    private final Action0 mUserCardFollowAction;
    private final Action1<Void> mUserRecommendBtnClickAction;

    @Nonnull
    public static UserPagerFragment instantiation(String referer, String userId,
                                                  boolean isFromMain, boolean isMusicAlbum, boolean isInPagerAdapter,
                                                  String pageTag, String referContentId) {
        return instantiation(referer, userId, isFromMain, isMusicAlbum, isInPagerAdapter, pageTag, referContentId, "");
    }

    @Nonnull
    public static UserPagerFragment instantiation(String referer, String userId,
                                                  boolean isFromMain, boolean isMusicAlbum, boolean isInPagerAdapter,
                                                  String pageTag, String referContentId, String selectedTab) {
        UserPagerFragment fragment = new UserPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_REFERER, referer);
        bundle.putString(KEY_REFERER_CONTENT_ID, referContentId);
        bundle.putString(KEY_USER_ID, userId);
        bundle.putBoolean(KEY_IS_FROM_MAIN, isFromMain);
        bundle.putBoolean(KEY_IS_MUSIC_ALBUM, isMusicAlbum);
        bundle.putBoolean(KEY_IS_IN_PAGER_ADAPTER, isInPagerAdapter);
        bundle.putString(KEY_PAGE_TAG, pageTag);
        bundle.putString(KEY_SELECTED_TAB, selectedTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Any positive mHasBgPic counts as having a background picture. Only values above 1 count as
     * custom, so 1 gives hasBgPic() true and hasCustomBgPic() false.
     */
    private boolean hasBgPic() {
        return mHasBgPic > 0;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        if (bundle != null) {
            mDefaultSelectedTab = bundle.getString(KEY_SELECTED_TAB, "");
        }
    }

    /**
     * This is stricter than hasBgPic(), which accepts any value above 0. A value of 2 passes both
     * checks, while 1 passes only hasBgPic().
     */
    private boolean hasCustomBgPic() {
        return mHasBgPic > 1;
    }

    @NotNull
    @Override
    public String getPageId() {
        // Concatenating with "" guarantees a non-null id for the @NotNull contract.
        return "" + mSiteId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments() is read without a null check, so the fragment must be built through
        // instantiation(). The "" default keeps mSiteId non-null even when the user id was stored
        // as null.
        mSiteId = args.getString(KEY_USER_ID, "");

        // Whether this is the signed-in user's own page is decided once, from the login state at
        // creation. The view setup and red-dot logic below depend on this flag.
        if (isSameUser()) {
            mSameUser = true;
        }

        if (savedInstanceState != null) {
            mAccountHelperType = savedInstanceState.getString(KEY_ACCOUNT_HELPER_TYPE);
        }
        isFromMain = args.getBoolean(KEY_IS_FROM_MAIN, false);
        mIsInPagerAdapter = args.getBoolean(KEY_IS_IN_PAGER_ADAPTER, false);
        debugPageTag = args.getString(KEY_PAGE_TAG, "");
        mIsMusicAlbum = args.getBoolean(KEY_IS_MUSIC_ALBUM, false);
        // The "mine" layout applies only when the page is opened from the main screen for the
        // signed-in user. Viewing your own profile from elsewhere keeps the back button and the
        // non-mine layout.
        mIsMinePager = isFromMain && mSameUser;
        updateUserInfo();
    }

    @Override
    public void addObservers() {
        // The observer is bound to this fragment's lifecycle. Each red dot copies the visibility
        // of the icon it sits on, so a dot never appears over a hidden icon.
        AccountRedDotInfo.getLiveInstance().observe(this, accountRedDotInfo -> {
            if (accountRedDotInfo != null) {
                if (mSameUser) {
                    if (accountRedDotInfo.feedbackTotal > 0 ||
                            AppSettingManager.instance().getAppTipInfo().showPrivacyAgreement) {
                        mMorePointBlack.setVisibility(mTitleBarMoreBlackIv.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                        mMorePoint.setVisibility(mTitleBarMoreIv.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                    } else {
                        mMorePointBlack.setVisibility(View.GONE);
                        mMorePoint.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private boolean isSameUser() {
        return AccountManager.instance().isLogin() && TextUtils.equals(mSiteId, AccountManager.instance().getUserId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScreenUtil.updateTitleBarAnimation(getActivity(), 0);
        mRootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        initView();
        // EventBus rejects a second registration of the same subscriber. Each registration here
        // must be balanced by an unregister before the view is created again.
        EventBus.getDefault().register(this);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDoubleClick(mRootView.findViewById(R.id.titlebar_share), shareBtnAction);
        noDoubleClick(mRootView.findViewById(R.id.titlebar_black_share), shareBtnAction);
        mTitleBarFollowCb = mRootView.findViewById(R.id.titlebar_love);
        mHeaderFollowCb = mRootView.findViewById(R.id.checkbox_love);
        mBusinessCardView = mRootView.findViewById(R.id.user_pager_business_card);
        mUserRecommendBtn = mRootView.findViewById(R.id.iv_mine_user_recommend);
        mUserRecommendV = mRootView.findViewById(R.id.user_recommend_view);
        mMorePointBlack = mRootView.findViewById(R.id.user_pager_iv_more_point_black);
        mMorePoint = mRootView.findViewById(R.id.user_pager_iv_more_point);
        mWearMedalImg = mRootView.findViewById(R.id.user_medal_entry_image);
        // tvSendMsg, mTitleBarSendMsg and the "more" icons are not looked up in this method. They
        // must already be set when onViewCreated runs.
        noDoubleClick(tvSendMsg, msgBtnAction);
        noDoubleClick(mTitleBarSendMsg, msgBtnAction);
        noDoubleClick(mTitleBarMoreIv, mMoreAction);
        noDoubleClick(mTitleBarMoreBlackIv, mMoreAction);
        titleBarBlackBack = mRootView.findViewById(R.id.titlebar_black_back);
        // On the "mine" page only the white back icon gets a back action. The follow and message
        // controls are hidden because you cannot follow yourself.
        if (mIsMinePager) {
            titleBarBlackBack.setVisibility(View.GONE);
            noDoubleClick(mBackWhiteIv, mBackAction);
            mTitleBarFollowCb.setVisibility(View.GONE);
            mTitleBarSendMsg.setVisibility(View.GONE);
            mHeaderFollowCb.setVisibility(View.GONE);
            tvSendMsg.setVisibility(View.GONE);
            noDoubleClick(mUserName, mUserNameAction);
        } else {
            noDoubleClick(mBackIv, mBackAction);
            noDoubleClick(mBackWhiteIv, mBackAction);
            updateFollowViews();
        }

        // The own profile hides messaging, sharing and the recommend button and shows collect and
        // reward instead. Other users get the reverse.
        if (mSameUser) {
            mRootView.findViewById(R.id.titlebar_msg_layout).setVisibility(View.GONE);
            mRootView.findViewById(R.id.titlebar_msg_black_layout).setVisibility(View.GONE);
            noDoubleClick(mAvatarImage, avatarAction);
            noDoubleClick(mTitleBarAvatarImage, avatarAction);
            noDoubleClick(mAvatarNoPicIv, avatarAction);
            // This cast assumes the title-bar avatar sits in a LinearLayout. Moving it under
            // another parent throws ClassCastException here.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitleBarAvatarImage.getLayoutParams();
            lp.leftMargin = mTitleBarAvatarImage.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.title_bar_avatar_back_gone_left_margin);
            mRootView.findViewById(R.id.titlebar_share).setVisibility(View.GONE);
            mRootView.findViewById(R.id.titlebar_black_share).setVisibility(View.GONE);
            noDoubleClick(mRootView.findViewById(R.id.titlebar_collect), mCollectAction);
            noDoubleClick(mRootView.findViewById(R.id.titlebar_black_collect), mCollectAction);
            noDoubleClick(mTitleRewardView, titleRewardBtnAction);
            noDoubleClick(mHeaderRewardView, rewardBtnAction);
            mUserRecommendBtn.setVisibility(View.GONE);
        } else {
            mMsgBlackIv.setImageResource(R.drawable.titlebar_chat_black);
            mMsgWhiteIv.setImageResource(R.drawable.titlebar_chat_white);
            mRootView.findViewById(R.id.titlebar_black_collect).setVisibility(View.GONE);
            mRootView.findViewById(R.id.titlebar_collect).setVisibility(View.GONE);
            mTitleRewardView.setVisibility(View.GONE);
            mHeaderRewardView.setVisibility(View.GONE);
            // The recommend button appears only when the recommendation switch is on. The click
            // action is bound either way.
            if (PersonalProtectRecommendSwitchFragment.protectRecommendOpened()) {
                mUserRecommendBtn.setVisibility(View.VISIBLE);
            } else {
                mUserRecommendBtn.setVisibility(View.GONE);
            }
            noDoubleClick(mUserRecommendBtn, mUserRecommendBtnClickAction);
            mBusinessCardView.setFollowClickAction(mUserCardFollowAction);
        }
        // All heart views share one recycle key, so every double-tap reuses the same pool of
        // ImageViews.
        final RecycleBin<ImageView> recycleBin = new RecycleBin();
        mHeartShapeHelper = new HeartShapeHelper(mBlankFrameLayout.getContext(), mBlankFrameLayout, new HeartShapeRecycleListener() {
            @Override
            public void put(@Nullable ImageView view) {
                recycleBin.put(R.id.heart_shape_recycle_id, view);
            }

            @Override
            @Nullable
            public ImageView get() {
                return recycleBin.get(R.id.heart_shape_recycle_id);
            }

            @Override
            public void clearViewByRecycleKey() {
                recycleBin.clear(R.id.heart_shape_recycle_id);
            }
        });
        // A single tap on the blank area runs mBlankClickAction, and a double tap runs the like
        // action.
        mHeartShapeHelper.setOnSingleClickAction(mBlankClickAction);
        mHeartShapeHelper.setOnDoubleClickAction(mLikeAction);
        ViewHelper.setAlpha(mTitleBarClose, 0f);

        noDoubleClick(mFollowing, mFollowingAction);
        noDoubleClick(mFollowers, mFollowerAction);
        noDoubleClick(tvLikeCount, mLikeCountAction);
        mPagerAdapter = new HeaderViewPagerTabFragmentPagerAdapter(getActivity(), getChildFragmentManager(), mHeaderViewPager);
        vpLogHelper = new ViewPagerLogHelper(mPagerAdapter);
        // Pages are added before setAdapter, so the ViewPager sees the full page count on its
        // first layout.
        addFragments();
        mViewPager.setAdapter(mPagerAdapter);
        // 设置tab样式
        updateTabStyle(-1, 0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // tabPosition is updated before styling. Reselecting the current page skips the
                // animation.
                int lastPosition = tabPosition;
                tabPosition = position;
                if (lastPosition != position) {
                    updateTabStyle(lastPosition, position);
                }
                // 若HeaderView有滚动，则新的Fragment也需要有滚动效果的展示
                mHeaderViewPager.setScrollableRefreshable(mHeaderViewPager.getCurY());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tab strip reads the pager's adapter, so this call must come after setAdapter above.
        mPagerTabs.setViewPager(mViewPager);
        mHeaderViewPager.setScrollableChildRefreshable(false);

        mRefreshLayout = mRootView.findViewById(R.id.header_refresh_layout);
        // Pull-to-refresh is enabled only on the signed-in user's own page.
        if (mSameUser) {
            mRefreshLayout.setEnabled(true);
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getUserSitesData(false);
                    refreshTabs();
                    //横屏的HeaderViewPager没有完全收起来
                    if (!mIsSingleLandscape) {
                        // This animates the header from its current scroll back to
                        // mInitialScrollDy over 300 ms. For example, going from 600 to 0 scrolls
                        // up in one smooth step.
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(mHeaderViewPager.getCurY(), mInitialScrollDy);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // ofInt produces Integer values, so the cast is safe to unbox.
                                int value = (int) animation.getAnimatedValue();
                                mHeaderViewPager.scrollTo(0, value);
                            }
                        });
                        valueAnimator.setDuration(300);
                        valueAnimator.start();
                    }
                }
            });
        } else {
            mRefreshLayout.setEnabled(false);
        }
        // The layout may not contain the first-post tip, so the view can be null.
        if (ivTipFirstPost != null) {
            ivTipFirstPost.setOnClickListener(v -> EventBus.getDefault().post(new ClickTipFirstPostEvent()));
        }
        showLoading();
    }

    public void setTab(int tab) {
        // Indexes at or beyond the page count, or calls made before the adapter exists, are
        // ignored. A negative tab passes this check, and ViewPager clamps it to the first page.
        if (mPagerAdapter != null && mPagerAdapter.getCount() > tab) {
            mViewPager.setCurrentItem(tab);
        }
    }

    /**
     * For other users, both follow checkboxes share one listener, so the title bar and header stay
     * in step.
     */
    private void updateFollowViews() {
        if (mSameUser) {
            mTitleBarFollowCb.setVisibility(View.GONE);
            mTitleBarSendMsg.setVisibility(View.GONE);
            mHeaderFollowCb.setVisibility(View.GONE);
            tvSendMsg.setVisibility(View.GONE);
        } else {
            mTitleBarFollowCb.setVisibility(View.VISIBLE);
            mTitleBarSendMsg.setVisibility(View.VISIBLE);
            mHeaderFollowCb.setVisibility(View.VISIBLE);
            mTitleBarFollowCb.setOnClickListener(mFollowClickListener);
            mHeaderFollowCb.setOnClickListener(mFollowClickListener);
        }
    }

    /**
     * This only ever sends a like. A post that is already favorited is left as it is.
     */
    private void getPostInfo(final String postId) {
        DetailHttpAgent.getBlogDetailData(postId, new JsonResponseHandler<BlogDetailResult>() {
            @Override
            public @Nullable
            PageLifecycle lifecycle() {
                return UserPagerFragment.this;
            }

            @Override
            public void success(@NotNull BlogDetailResult result) {
                if (null == result.post) {
                    return;
                }
                if (!result.post.is_favorite) {
                    updatePostLikeState(true, postId, result.post);
                }
            }

            @Override
            public void failed(@NotNull FailedResult result) {
                super.failed(result);
                // Dropping the id lets a later double-tap try the same post again.
                mPhotoPostLikeList.remove(postId);
            }
        });
    }

    private void updatePostLikeState(boolean isLike, final String postId, final PostCard post) {
        DetailHttpAgent.updatePostLikeState(postId, isLike, new Function2<Boolean, PostFavoriteResultModel, Unit>() {
            @Override
            public Unit invoke(Boolean success, PostFavoriteResultModel result) {
                if (success) {
                    // A successful call with no result body posts no event and leaves the id in
                    // mPhotoPostLikeList.
                    if (result == null) {
                        return null;
                    }
                    SiteBase siteBase = new SiteBase();
                    siteBase.setSite_id(AccountManager.instance().getUserId());
                    siteBase.icon = AccountManager.instance().getIcon();
                    // Only "favorite" counts as liked. "unfavorite", null or any other status
                    // counts as not liked.
                    final boolean liked = TextUtils.equals("unfavorite", result.favoriteStatus) ? false
                            : (TextUtils.equals("favorite", result.favoriteStatus) ? true : false);
                    // Without a post card, no LikePostEvent is posted and no like is logged.
                    if (post != null) {
                        EventBus.getDefault().post(new LikePostEvent(postId, siteBase, liked, result.favoriteCount, post));
                        LogFacade.interactiveLike(post, getPageRefer(), getPageName(), liked, "icon");
                    }
                } else {
                    // On failure the id is removed so the post can be liked again.
                    mPhotoPostLikeList.remove(postId);
                }
                return null;
            }
        }, this, getPageName());
    }


    /**
     * 根据位置设置tab文字的大小
     */
    private void updateTabStyle(int lastTabPos, int currentTabPos) {
        // mTabCountTextViewList must be at least as long as mTabTextViewList, or get(i) throws.
        final int len = mTabTextViewList.size();
        for (int i = 0; i < len; i++) {
            final TextView tabItem = mTabTextViewList.get(i);
            final TextView tabCount = mTabCountTextViewList.get(i);

            if (i == currentTabPos) {
                // The exact float compare treats only a progress of exactly 0 as the expanded
                // header. At 0 the selected tab animates from small to large and hides its count.
                // Any other progress gives mid-size text with the count shown.
                if (mCurrentProgress == 0) {
                    tabCount.setVisibility(View.GONE);
                    tabCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabMiniTextSizeSp);

                    scaleTextViewAnim(tabItem, mTabSmallTextSizeSp, mTabLargeTextSizeSp, getNeedChangeMarginByPos(i));
                } else {
                    tabCount.setVisibility(View.VISIBLE);

                    tabItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabMidTextSizeSp);
                    tabCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabMiniTextSizeSp);
                }
            } else {
                tabCount.setVisibility(View.VISIBLE);
                tabCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabMiniTextSizeSp);

                // 从large, 滚动到small
                if (mCurrentProgress == 0 && i == lastTabPos) {
                    scaleTextViewAnim(tabItem, mTabLargeTextSizeSp, mTabSmallTextSizeSp, getNeedChangeMarginByPos(i));
                } else {
                    tabItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabSmallTextSizeSp);
                }
            }
        }
    }
}
