package com.ss.android.evvidex.mine.controller;
import android.content.BroadcastReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.ss.android.evvidex.common.app.AccountHelper;
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.helper.FilterDistanceLongClickHelper;
import com.ss.android.evvidex.common.helper.HeartShapeHelper;
import com.ss.android.evvidex.common.model.bean.ContributionModel;
import com.ss.android.evvidex.common.view.HeaderViewPager;
import com.ss.android.evvidex.common.view.HeaderViewPagerTabFragmentPagerAdapter;
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.common.view.cycleview.CycleViewPager;
import com.ss.android.evvidex.detail.controller.IHasContentId;
import com.ss.android.evvidex.main.controller.IMainActivityFragment;
import com.ss.android.evvidex.main.model.MainPublishTipResultModel;
import com.ss.android.evvidex.mine.model.SiteResultModel;
import com.ss.android.evvidex.mine.view.HeaderRefreshLayout;
import com.ss.android.evvidex.mine.view.UserBusinessCardView;
import com.ss.android.evvidex.mine.view.UserRecommendView;
import com.ss.android.evvidex.publish.func.TCUserFunctions;
import com.ss.android.evvidex.util.WeakHandler;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Call;
import org.jetbrains.annotations.Nullable;
import platform.util.action.Action0;

import rx.functions.Action1;

@PageName("page_me")
public class UserPagerFragment extends BackHandledFragment implements View.OnClickListener, Refreshable, BaseDialogFragment.BaseDialogListener, IHasContentId, IMainActivityFragment, WeakHandler.IHandler {
    /**
     * These are the two ends of the 0 to 1 alpha range, fully opaque and fully transparent.
     */
    public static final float ALPHA_FULLY_OPAGE = 1.0F;
    public static final float ALPHA_FULLY_TRANSPARENT = 0.0F;
    /**
     * These strings are the literal keys. A writer and a reader agree only if both use the same
     * constant, so changing a value separates them.
     */
    public static final String KEY_IS_FROM_MAIN = "is_from_main";
    public static final String KEY_IS_IN_PAGER_ADAPTER = "is_in_pager_adapter";
    public static final String KEY_IS_MUSIC_ALBUM = "is_music_album";
    public static final String KEY_PAGER_TAG = "page_tag";
    public static final String KEY_USER_ID = "userid";
    /**
     * Blank public finals. Every constructor must assign each of them, and each instance holds its
     * own copy.
     */
    public final String TAB_NAME_PICBLOG;
    public final String TAB_NAME_LIKE;
    public final String TAB_NAME_CIRCLE;
    public final String TAB_NAME_EVENT;
    public final String TAB_NAME_PAID_COURSE;
    /**
     * Protected, so subclasses can reach it directly.
     */
    protected WeakHandler mHandler;
    private static final String noDesc = "";
    private ViewGroup mRootView;
    private ImageView mAvatarImage;
    private TextView mUserName;
    private LinearLayout mUserNameLl;
    private TCUserFunctions mUserFunctions;
    private TextView mUserDesc;
    private TextView mFollowing;
    private TextView mFollowers;
    private ImageView mUserRecommendBtn;

    private TextView tvSendMsg;
    private ViewPager mViewPager;
    private HeaderRefreshLayout mRefreshLayout;
    private TextView mBlogTabTextView, mCircleTabTextView, mCourseTabTextView, mLikeTabTextView, mEventTabTextView;
    private TextView mBlogTabCountTextView, mCircleTabCountTextView, mCourseTabCountTextView, mLikeTabCountTextView, mEventTabCountTextView;
    private View mBlogTabView, mCircleTabView, mCourseTabView, mLikeTabView, mEventTabView;
    private View mMorePoint;
    private CheckBox mHeaderFollowCb, mTitleBarFollowCb;

    private ArrayList<TextView> mTabTextViewList;
    private ArrayList<TextView> mTabCountTextViewList;
    private TextView mIPLocationTv;
    private HeaderViewPager mHeaderViewPager;
    private View mHeaderContainer;
    private LinearLayout mBlogTabLl, mCircleTabLl, mCourseTabLl, mLikeTabLl, mEventTabLl; //选项卡
    private CycleViewPager mCycleViewPager;
    private UserBusinessCardView mBusinessCardView;
    private float mCurrentProgress;
    private FrameLayout mBlankFrameLayout;
    private PagerSlidingTabStrip mPagerTabs;
    private ImageView mBackIv, mBackWhiteIv;

    private TextView tvLikeCount;

    /**
     * Blank final fields. The language requires each to be assigned exactly once in every
     * constructor, and they cannot change afterwards. If any of these serve as message codes for
     * the same handler, they need distinct values.
     */
    final int MAX_LINES_COUNT;
    final String collapseText;
    private final int MSG_WHAT_PAGE_RELOAD;
    private final int MSG_WHAT_SET_FOLLOW_STATE;
    private final int MSG_REFRESH_USER_WORKS;
    private final int MSG_WHAT_SHOW_UPLODING_DIALOG;
    private final int MSG_WHAT_HIDE_UPLODING_DIALOG;
    private final int MSG_WHAT_UPDATE_AVATAR_SUCCESS;
    private final int REQUEST_CODE_PULL_2_BLACKLIST;
    private final int REQUEST_CODE_REPORT_USER;
    private final int MSG_WHAT_SHOW_PUBLISH_TIP;
    public final int MSG_WHAT_UPDATE_USERINFO;
    private final int MSG_BG_VIEWPAGER_SET_DATA;
    private final int MSG_WHAT_SHOW_LORRIREN_GUID;
    private final int MSG_WHAT_SHOW_USER_CARD_VIEW;
    private final int NO_BG_PIC;
    private final int HAS_DEFAULT_BG;
    private final int HAS_BG_PIC;
    private static final String KEY_ACCOUNT_HELPER_TYPE = "account_helper_type";
    //用户封面默认帖子id
    private final long DEFAULT_COVER_POST_ID;
    private final int NO_NEED_UPDATE_USER_INFO_POS;
    private final int NOT_MEASURED;
    private final int USER_INFO_POS_UPDATED;
    private int tabPosition;
    private final int TIMEOUT_TO_IDENTIFY_SCROLL_END;
    private final int USER_CARD_STATUS_HIDE;
    private final int USER_CARD_STATUS_SHOW_AFTER_STAY;
    private final int USER_CARD_STATUS_SHOW_AFTER_SCROLL;
    private final int USER_CARD_STATUS_SHOW_ONCE_RESUME;
    private final int USER_CARD_STATUS_UNAVAILABLE;
    private ImageView mTitleBarAvatarImage;
    private LinearLayout mTabLayout;
    private LinearLayout mUserInfoLl;
    private View mTitleBarLayout, mTitleBarInnerLayout;
    private View mHeaderRewardView, mTitleRewardView;
    private View mTitleBarOpen, mTitleBarClose;

    private int mCurrentY;
    private View mTabTopLineDivider;

    private OnUserBackClickedListener mOnUserBackClickedListener;
    private HeaderViewPagerTabFragmentPagerAdapter mPagerAdapter;

    private AccountHelper.AccountHelperListener mAccountHelperListener;
    private String mAccountHelperType;

    private RelativeLayout ivTipFirstPost;
    private AccountHelper mAccountHelper;
    private ImageView mAvatarNoPicIv;
    private float mAvatarNoPicLeftX;
    private float mAvatarNoPicRadius;
    private float mAvatarNoPicTopY;
    private ImageView mEmptyIconIv;
    /**
     * May be null, so every use has to check it first.
     */
    @Nullable
    private HeartShapeHelper mHeartShapeHelper;
    private View mMorePointBlack;
    private ImageView mMsgBlackIv, mMsgWhiteIv;
    private ProgressBar mProgressBar;
    private BroadcastReceiver mReloadUserSiteReceiver;
    private ImageView mTitleBarMoreBlackIv, mTitleBarMoreIv;
    private View mTitleBarSendMsg;
    private float mTitlebarHeadLeftX;
    private float mTitlebarHeadRadius;
    private float mTitlebarHeadTopY;
    private LinearLayout mUserDescLl;
    private TextView mUserDescMoreTv;
    private float mUserHeadLeftX;
    private float mUserHeadRadius;
    private float mUserHeadTopY;
    private View mUserLevelLayout;
    private TextView mUserLevelTv;
    private View mUserMedalLayout;
    private TextView mUserMedalTv;
    private ViewGroup mUserNameContainer;
    private UserRecommendView mUserRecommendV;
    private ImageView mVipImageView;
    private LinearLayout mVipLinearLayout1;
    private TextView mVipMark_1;
    private ImageView mWearMedalImg;
    private ShareDialogFragment shareCardDialog;
    View titleBarBlackBack;
    private ViewPagerLogHelper vpLogHelper;

    private int tabSize;
    private String mDefaultSelectedTab;
    private List<String> tabList;
    /**
     * Package-private, so other classes in the same package can read or replace it.
     */
    CustomListDialogFragment.ListDialogListener<SiteResultModel> mBlankDialogListener;
    Action1<Void> mCollectAction;
    boolean mIsLoading;
    private boolean mIsMinePager;
    private boolean mSameUser;
    Action1<Void> mUserNameAction;
    Action1<Void> mLikeCountAction;
    private boolean isFromMain;
    private boolean mIsInPagerAdapter;
    private boolean mIsMusicAlbum;
    private String debugPageTag;
    private String mSiteId;
    Action1<Void> mFollowingAction;
    Action1<Void> mFollowerAction;
    Action1<Void> mUserMedalAction;
    private String mSiteName;
    private SiteResultModel siteResult;
    Action1<Void> mUserTextAction;
    /**
     * Written with its full package name because rx.functions.Action1 is imported under the same
     * simple name. This one takes a MotionEvent, while the rx ones take Void.
     */
    platform.util.action.Action1<MotionEvent> mBlankClickAction;
    CustomListDialogFragment.ListDialogListener<SiteResultModel> mCustomListDialogListener;
    Action1<Void> mMoreAction;
    private int mHasBgPic;
    private boolean mVisibleToUser;
    private boolean isNoPost;
    private TranslateAnimation noPostAnimation;
    private View.OnClickListener mOnVerifyClick;
    Action1<Void> avatarAction;
    private ArrayList<String> mPhotoPostLikeList;
    /**
     * Uses the platform Action1 with a MotionEvent argument, not the imported rx Action1, so the
     * two types cannot be swapped.
     */
    platform.util.action.Action1<MotionEvent> mLikeAction;
    private int mTabLargeTextSizeSp;
    private int mTabMidTextSizeSp;
    private int mTabSmallTextSizeSp;
    private int mTabMiniTextSizeSp;
    Action1<Void> mBackAction;
    private Action1<Void> msgBtnAction;
    private Action1<Void> titleRewardBtnAction;
    private Action1<Void> rewardBtnAction;
    private int mInitialScrollDy;
    private boolean mIsSingleLandscape;
    private long mCoverPostId;
    private ShareDialogFragment.ShareDialogListener mShareListener;
    private Action1<Void> shareBtnAction;
    CustomListDialogFragment.ListDialogListener<SiteResultModel> mMoreDialogListener;
    /**
     * An OkHttp Call can be executed only once. Keeping the reference allows the request to be
     * cancelled, and a new request needs a new Call.
     */
    private Call mGetSiteResultCall;
    private Function1<ContributionModel, Unit> mFollowFunction;
    private View.OnClickListener mFollowClickListener;
    private long resumeTimestamp;
    private MainPublishTipResultModel publishTipResult;
    private FilterDistanceLongClickHelper filterDistanceLongClickHelper;
    Action1<Void> mDescMoreAction;
    Action1<Void> mDescCollapseAction;
    private int mUserInfoYPos;
    private int mTitlebarInnerHeight;
    private int mUserNameLayoutYInParent;
    private int mUserCardStatus;
    /**
     * Final, so it is assigned once per instance and never replaced. Code that captures it sees
     * the same object for the fragment's whole life.
     */
    private final Action0 mUserCardFollowAction;
    /**
     * A RecycledViewPool keeps ViewHolders for reuse by any RecyclerView given this pool. Because
     * the field is final, all of them share this single instance.
     */
    private final RecyclerView.RecycledViewPool mUserRecommendPool;
    private final Action1<Void> mUserRecommendBtnClickAction;


    public interface OnUserBackClickedListener {
        boolean onBackPressed();
    }
}
