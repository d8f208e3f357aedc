/*
 * Shows one text post's detail screen. The screen has an author header, the post body rendered in
 * a WebView, a comment list topped by read-count, circle and count headers, and a bottom bar for
 * like, collect or pin, share and comment. onCreate reads the PostCard and flags from the
 * arguments, and onViewCreated binds the views and runs initView. firstLoad then loads the post
 * URL and fetches the post's circles. The page's JavaScript calls resize to size the WebView, and
 * resize also carries out the deferred jump to comments and the pending comment dialog. State
 * lives in mPostCard and is kept in step with other screens through EventBus events, some posted
 * here and received back.
 */
package com.ss.android.evvidex.detail.controller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.comment.data.CommentManager;
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam;
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent;
import com.ss.android.evvidex.comment.list.CommentCountListener;
import com.ss.android.evvidex.comment.list.CommentListView;
import com.ss.android.evvidex.comment.rich.face.BlogDetailFooterTextView;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper;
import com.ss.android.evvidex.common.applog.CirclesLogHelper;
import com.ss.android.evvidex.common.applog.FeedLogHelper;
import com.ss.android.evvidex.common.applog.StayPageLogHelper;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.DislikeSuccessEvent;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView;
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.DialogFactoryFuncKt;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFunc;
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.entity.TagEntity;
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent;
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent;
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent;
import com.ss.android.evvidex.common.extension.ViewExtKt;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.model.bean.ContributionModel;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.model.bean.TagModel;
import com.ss.android.evvidex.common.model.bean.WorkTopModel;
import com.ss.android.evvidex.common.net.Pager;
import com.ss.android.evvidex.common.observer.EventObserver;
import com.ss.android.evvidex.common.observer.EventObserverUtils;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.DataTools;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.TCConstants;
import com.ss.android.evvidex.common.util.TCFuncKt;
import com.ss.android.evvidex.common.view.AvatarImageView;
import com.ss.android.evvidex.common.view.scrollview.DetailScrollView;
import com.ss.android.evvidex.common.view.scrollview.DetailWebView;
import com.ss.android.evvidex.detail.model.CircleWorkTopEvent;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;
import com.ss.android.evvidex.detail.model.DetailTagListResult;
import com.ss.android.evvidex.detail.model.LikePostEvent;
import com.ss.android.evvidex.detail.model.PicShareEvent;
import com.ss.android.evvidex.detail.model.PostExcellentEvent;
import com.ss.android.evvidex.detail.model.WrapperCommentSuccessEvent;
import com.ss.android.evvidex.detail.view.BlogDetailCircleView;
import com.ss.android.evvidex.detail.view.DetailCommentHeaderView;
import com.ss.android.evvidex.detail.view.TextCommentListView;
import com.ss.android.evvidex.feed.model.BlogDeleteEvent;
import com.ss.android.evvidex.feed.model.FeedHttpAgent;
import com.ss.android.evvidex.find.controller.SearchAllFragment;
import com.ss.android.evvidex.find.controller.SearchCourseListFragment;
import com.ss.android.evvidex.find.controller.SearchImageListFragment;
import com.ss.android.evvidex.find.model.SearchLogHelper;
import com.ss.android.evvidex.medal.controller.UserMedalActivity;
import com.ss.android.evvidex.medal.model.UserWearMedalInfoModel;
import com.ss.android.evvidex.medal.view.UserMedalTagView;
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent;
import com.ss.android.evvidex.mine.model.UserHttpAgent;
import com.ss.android.evvidex.publish.func.TCUserFunctions;
import com.ss.android.evvidex.setting.model.CollectHttpAgent;
import com.ss.android.evvidex.topic.controller.RecommendCircleListActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.extension.ViewKt;
import platform.android.util.ToastUtils;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;
import platform.http.result.IResult;
import platform.http.result.StatusCodeFailedResult;
import platform.util.action.Action0;
import platform.util.action.Action1;

/**
 * Implements View.OnClickListener for the bottom bar and the follow button, and EventObserver for
 * the reward success callback in dispatchChange. It registers on the default EventBus in onCreate
 * and unregisters in onDestroy, so every onEventMainThread handler below runs only between those
 * two calls.
 */
@PageName("page_text_details")
public class BlogDetailTextFragmentNew extends BaseFragment implements View.OnClickListener, EventObserver, IHasContentId {

    /**
     * Root returned by the base onCreateView. Every findViewById in this class goes through it, so
     * it must be set before onViewCreated runs.
     */
    private View mRootView;
    /**
     * The circle whose id matches mRefererTagId, taken out of the fetched topic list by
     * removeCurrentCircle. It is null until getTopics succeeds, or when no topic matches.
     */
    private TagModel mCurrentTag;
    /**
     * Topic list from the tags request, with the referring circle already removed in place.
     */
    private ArrayList<TagModel> mTopics;
    private BlogDetailCircleView mCircleView;
    /**
     * Copied from the PostCard in onCreate. With no PostCard in the arguments it stays null, and
     * getPageId then returns the text "null".
     */
    private String mPostId;
    /**
     * Circle the page was opened from, or empty when the tag_id argument is absent. It is always
     * compared against tag ids converted to strings.
     */
    private String mRefererTagId;
    private Pager pager = new Pager();
    private boolean isLoading = false;
    /**
     * The post being shown. Most methods use it without a null check, so the screen relies on
     * onCreate having found a PostCard under the "post" key.
     */
    private PostCard mPostCard;
    /**
     * Created in onViewCreated and registered with CommentManager, then unregistered in
     * onDestroyView. Both calls must get this same instance.
     */
    private CommentCountListener mCommentCountListener = null;
    /**
     * Read from the arguments and used twice. It tells the comment list to scroll to its first
     * item on first load, and it makes resize scroll the outer view down to the comments once,
     * clearing the flag afterwards.
     */
    private boolean jumpToComment;
    /**
     * Asks for the comment input dialog once the body has been sized. It is cleared when resize
     * shows the dialog, or when the user opens input from the footer first, so the dialog never
     * opens twice from this flag.
     */
    private boolean popInput;
    private PageLifecycle mPageLifecycle;

    /**
     * Renders the post body from mPostCard.app_url. Its height is not known from layout; it is set
     * from the page's JavaScript through resize.
     */
    private DetailWebView mWebView;
    /**
     * Header above the comments showing comment and like counts. It is built in code rather than
     * inflated, and initView adds it to the comment adapter.
     */
    private DetailCommentHeaderView mCommentHeaderView;
    /**
     * Comment list that also carries the read-count tip, the circle strip and the count header as
     * adapter headers.
     */
    private TextCommentListView mTextCommentListView = null;

    /*底部button*/
    private ImageView ivFavorite;
    /**
     * Like count in the bottom bar; it is hidden whenever the count is zero.
     */
    private TextView tvFavorite;
    private ImageView ivShare;
    private TextView tvShare;
    private ImageView ivComment;
    private TextView tvComment;
    /**
     * Collect icon. The collect container is shown only on posts by other users.
     */
    private ImageView ivCollect;
    /**
     * Collect count; it is hidden at zero or below by updateCollectViewStatus.
     */
    private TextView tvCollect;
    /**
     * Pin-to-top icon. It replaces the collect button when the logged-in user wrote the post.
     */
    private ImageView ivWorkTop;
    /*评论图标*/
    private BlogDetailFooterTextView mFaceGroup;

    /**
     * Performs the like toggle request in setFavoriteState and reports the new state and count
     * back.
     */
    private TCUserFunctions mUserFunctions = new TCUserFunctions();
    /**
     * Built in initView and run when the share menu's reward button is picked.
     */
    private Action0 mRewardAction;
    /**
     * Search rank and attached info come from the arguments and travel with every search detail
     * log. The defaults let those log calls run even when the page was not opened from search.
     */
    private int mSearchRank = 0;
    private String mSearchAttachedInfo = "";

    /**
     * Only attaches the bundle. The keys it should carry are read back in parseArguments and
     * onCreate.
     */
    public static BlogDetailTextFragmentNew instantiation(Bundle bundle) {
        BlogDetailTextFragmentNew fragment = new BlogDetailTextFragmentNew();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        // A null bundle keeps the defaults: rank 0 and empty attached info.
        if (arguments != null) {
            mSearchRank = arguments.getInt("rank", 0);
            mSearchAttachedInfo = arguments.getString("search_attached_info", "");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before any data is read, so events posted by other screens while this one
        // loads still reach the handlers.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable postObject = bundle.getSerializable("post");
            // Fields are read only when the "post" value really is a PostCard. Otherwise
            // jumpToComment and popInput stay false and mRefererTagId stays null.
            if (postObject instanceof PostCard) {
                mPostCard = (PostCard) postObject;
                mPostId = mPostCard.getPost_id();
                jumpToComment = bundle.getBoolean(BlogDetailActivity.KEY_JUMP_TO_COMMENT, false);
                popInput = bundle.getBoolean(BlogDetailActivity.KEY_POP_INPUT, false);
                mRefererTagId = bundle.getString("tag_id", "");
            }
        }
    }

    /**
     * First scroll container. Its first child is the inflated user header, and both the name-width
     * calculation and resize read its size.
     */
    private FrameLayout container_1;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        if (mRootView != null) {
            container_1 = (FrameLayout) mRootView.findViewById(R.id.scrollview_container_1);
            // Inflates the author header straight into container_1 and attaches it, which makes it
            // getChildAt(0) there.
            inflater.inflate(R.layout.detail_user_header, container_1, true);
            // Hands the loading view to the base class; showLoading in firstLoad and
            // loadingFinished in onPageFinished toggle it.
            setLoadView(mRootView.findViewById(R.id.loading_view));
        }
        return mRootView;
    }

    @NotNull
    @Override
    public String getPageId() {
        // String concatenation turns a null id into the text "null" instead of throwing.
        return "" + mPostId;
    }

    public int getLayoutResId() {
        return R.layout.fragment_blog_detail_text_new;
    }

    /**
     * Author header widgets found in onViewCreated. tvReadCount is the exception: addHeaderTipView
     * creates it in code.
     */
    private SimpleNavigationView mNavigationView;
    private AvatarImageView mAvatarImageView;
    private TextView tvUserName;
    private TextView tvPostTime;
    private CheckBox cbFollow;
    private UserMedalTagView vUserMedal;
    private TextView tvReadCount;
    private TextView ipLocation;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNavigationView = (SimpleNavigationView) mRootView.findViewById(R.id.navigationView);
        // The title bar's back and more buttons show their icons (the bar itself has none).
        mNavigationView.setLeftDrawable(ContextCompat.getDrawable(mRootView.getContext(), R.drawable.btn_back));
        mNavigationView.setRightDrawable(ContextCompat.getDrawable(mRootView.getContext(), R.drawable.titlebar_more));
        mNavigationView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the title bar behaves like the system back button of the host activity.
                getActivity().onBackPressed();
            }
        });
        mNavigationView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" button opens the extended dialog that has the circle management
                // actions, then logs the tap for feed analytics.
                onClickShare(true);
                String type = FeedLogHelper.getFeedType(BlogDetailTextFragmentNew.this.getPageRefer());
                // getFeedType classifies the referring page. Only "recommend" and "circle" get an
                // extra event; any other value logs nothing, and equals is called on the result,
                // so it must not be null.
                if(type.equals("recommend")) {
                    FeedLogHelper.feedRecommendEventForPost(mPostCard, "more", getPageName());
                } else if(type.equals("circle")) {
                    FeedLogHelper.circleRecommendEvent(mPostCard, "more", getPageName());
                }
            }
        });
        // The title switches between two texts depending on whether the post is a photography
        // comment post.
        String title = mPostCard.isPhotographyCommentPost() ? "点评" : "详情";
        mNavigationView.getTitleTextView().setText(title);

        mAvatarImageView = (AvatarImageView) mRootView.findViewById(R.id.avatarImageView);
        tvUserName = (TextView) mRootView.findViewById(R.id.user_name);
        tvPostTime = (TextView) mRootView.findViewById(R.id.post_time);
        ipLocation = (TextView) mRootView.findViewById(R.id.user_ip_location);
        cbFollow = (CheckBox) mRootView.findViewById(R.id.follow_btn);
        vUserMedal = (UserMedalTagView) mRootView.findViewById(R.id.iv_user_medal);

        mWebView = (DetailWebView) mRootView.findViewById(R.id.topWebView);
        // Created from the activity context and placed later as an adapter header, not taken from
        // the layout.
        mCommentHeaderView = new DetailCommentHeaderView(getActivity());

        mTextCommentListView = (TextCommentListView)mRootView.findViewById(R.id.bottomlistview);

        ivFavorite = (ImageView) mRootView.findViewById(R.id.common_comment_panel_iv_fav_icon);
        tvFavorite = (TextView) mRootView.findViewById(R.id.tv_comment_panel_like_count);
        ivCollect = (ImageView) mRootView.findViewById(R.id.common_comment_panel_iv_collect_icon);
        tvCollect = (TextView) mRootView.findViewById(R.id.tv_comment_panel_collect_count);
        ivWorkTop = (ImageView) mRootView.findViewById(R.id.common_comment_panel_iv_work_top_icon);
        ivShare = (ImageView) mRootView.findViewById(R.id.common_comment_panel_iv_share_icon);
        tvShare = (TextView) mRootView.findViewById(R.id.tv_comment_panel_share_count);
        ivComment = (ImageView) mRootView.findViewById(R.id.common_comment_panel_iv_comment_icon);
        tvComment = (TextView) mRootView.findViewById(R.id.tv_comment_panel_comment_count);

        mRootView.findViewById(R.id.common_comment_panel_ll_fav_container).setOnClickListener(this);
        mRootView.findViewById(R.id.common_comment_panel_ll_share_container).setOnClickListener(this);
        // The collect and pin containers both exist in the layout. Only one gets this listener,
        // chosen by ownership, which matches the visibility initView gives them.
        if (isSelfWork(mPostCard)) {
            mRootView.findViewById(R.id.common_comment_panel_ll_work_top_container).setOnClickListener(this);
        } else {
            mRootView.findViewById(R.id.common_comment_panel_ll_collect_container).setOnClickListener(this);
        }
        mRootView.findViewById(R.id.common_comment_panel_ll_comment).setOnClickListener(this);

        // When the comment manager reports a new count for this post, the header, the PostCard and
        // the bottom-bar count all take that value. Returning null is how this Java code fills
        // Kotlin's Unit return.
        mCommentCountListener = new CommentCountListener(mPostCard, null, 0, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                mCommentHeaderView.setCommentNum(integer);
                if (mPostCard != null) {
                    mPostCard.setComments(integer);
                }
                updateCommentViewStatus(integer);
                return null;
            }
        });
        // Registered here and removed in onDestroyView, so counts are followed only while the view
        // exists.
        CommentManager.instance().registerMessageListener(mCommentCountListener);

        // The footer input is wired before initView, so it is ready by the time the view is shown.
        initCommentFaceGroup(view);

        initView();
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * initView calls this before adding any header views to the comment adapter.
     * setScrollToFirstOnFirstLoad follows jumpToComment, so the list and the outer scroll in
     * resize both aim at the comments.
     */
    private void initCommentListView() {
        CommentListView.Param param = new CommentListView.Param(this);
        param.setPost(mPostCard);
        param.setDisableLoadMoreIfNotFullPage(false);
        param.setScrollToFirstOnFirstLoad(jumpToComment);
        param.setStateViewFull(false);
        mTextCommentListView.initView(param);
    }

    private void initView() {
        // The avatar image is updated only when the post has a site, but the click listener below
        // is set either way. onClickUser then ignores an empty author id.
        if(mPostCard.getSite() != null)
            mAvatarImageView.updateItem(this, mPostCard.getSite().getIcon(), mPostCard.getSite().verifications,
                    mPostCard.getSite().verification_list);
        mAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = FeedLogHelper.getFeedType(BlogDetailTextFragmentNew.this.getPageRefer());
                if(type.equals("recommend")) {
                    FeedLogHelper.feedRecommendEventForPost(mPostCard, "author", getPageName());
                } else if(type.equals("circle")) {
                    FeedLogHelper.circleRecommendEvent(mPostCard, "author", getPageName());
                }
                onClickUser(mPostCard.getAuthor_id());
            }
        });

        tvUserName.setText(mPostCard.getSiteName());

        tvPostTime.setText(mPostCard.getFormatPrettyPublishAtTime());
        // The IP location is shown only when the site exists and has a non-empty location. It is
        // prefixed with a bar separator and formatted through a string resource.
        if (mPostCard.getSite() != null && !TextUtils.isEmpty(mPostCard.getSite().location)) {
            ipLocation.setVisibility(View.VISIBLE);
            ipLocation.setText("| " + String.format(EvviDexApplication.instance().getString(R.string.tc_ip_location), mPostCard.getSite().location));
        } else {
            ipLocation.setVisibility(View.GONE);
        }
        // A null medal model hides the medal view through updateUserMedal.
        updateUserMedal(mPostCard.getSite() != null ? mPostCard.getSite().userMedalModel : null);

        // Runs once, just before the first draw when widths are known, and then removes itself.
        // The name's width budget is the container width minus the header's side padding, the
        // avatar width, the name's left margin and the follow button width. It also subtracts the
        // medal width plus 5dp when the medal is visible, and one more 5dp gap.
        tvUserName.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int containerWidth = container_1.getWidth();
                int gap = (int) ViewExtKt.getDp(5);
                // Padding is read from the inflated header, which is the container's first child.
                View parentView = container_1.getChildAt(0);
                int targetWidth = containerWidth - (parentView.getPaddingLeft() + parentView.getPaddingRight());

                // avatarWidth
                targetWidth = targetWidth - mAvatarImageView.getWidth();

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvUserName.getLayoutParams();
                targetWidth = targetWidth - params.leftMargin;

                // follow view
                targetWidth = targetWidth - cbFollow.getWidth();

                // user medal view
                targetWidth = vUserMedal.getVisibility() == View.VISIBLE ? targetWidth - (vUserMedal.getContentWidth() + gap) : targetWidth;

                // Worked example, gap 15px, no medal: 1080 − (30+30) − 120 − 20 − 200 − 15 = 665.
                // A name measured at 700 is clamped to 665.
                targetWidth = targetWidth - gap;

                // The name is only ever narrowed, never widened. A 600px name under a 665 budget
                // keeps its own width.
                if (tvUserName.getWidth() > targetWidth) {
                    params.width = targetWidth;
                    tvUserName.setLayoutParams(params);
                }
                tvUserName.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning true lets the current frame draw, now with the adjusted width.
                return true;
            }
        });

        mRewardAction = new Action0() {
            @Override
            public void action() {
                onClickReward();
            }
        };

        // Sets the follow button from the site's stored state before any network call.
        updateFollowState();

        // The circle strip is built now but gets its data only after getTopics returns in
        // firstLoad.
        mCircleView = new BlogDetailCircleView(getActivity());
        mCircleView.setCircleItemClickAction(new Action1<TagModel>() {
            @Override
            public void action(@NotNull TagModel object) {
                onCircleItemClick(getPageName(), object);
            }
        });
        mCircleView.setCircleMoreClickAction(new Action0() {
            @Override
            public void action() {
                onCircleListClicked();
            }
        });

        // Headers are added in this order: read-count tip, circle strip (only if willShow() is
        // true), then the comment count header.
        initCommentListView();

        addHeaderTipView();

        if(mCircleView.willShow()) {
            mTextCommentListView.getCommentAdapter().addHeaderView(mCircleView);
        }

        // Tapping the like area of the header opens the follow list activity for this post id.
        mCommentHeaderView.setFavoriteClickAction(new rx.functions.Action1<View>() {
            @Override
            public void call(View view) {
                IntentUtils.startFollowListActivity(getActivity(), mPostId, 3, getPageName());
            }
        });

        mCommentHeaderView.setCommentNum(mPostCard.getComments());
        mCommentHeaderView.setLikeNum(mPostCard.getFavorites());

        // The empty-comment section stays hidden here, and also after every count update in
        // updateCommentViewStatus.
        mCommentHeaderView.hideNoCommentSection();

        mTextCommentListView.getCommentAdapter().addHeaderView(mCommentHeaderView);

        if (mPostCard != null) {
            // Comment taps are logged as a search action. logSearchAction drops the event unless
            // the page was opened from a search page.
            mTextCommentListView.getCommentAdapter().setCommentClickAction(() -> logSearchAction(mPostCard.getPost_id(), "comment"));
        }
        mTextCommentListView.setHasFixedSize(true);

        mWebView.setWebViewClient(mWebViewClient);
        // Exposes this fragment under the name App. The script run in onPageFinished calls
        // App.resize, which maps to the @JavascriptInterface resize method.
        mWebView.addJavascriptInterface(this, "App");
        mWebView.setWebChromeClient(new WebChromeClient());

        // Initial bottom-bar state comes straight from the PostCard. Like and comment counts are
        // hidden when zero.
        ivFavorite.setImageResource(mPostCard.is_favorite ? R.drawable.feed_like_red_1 : R.drawable.feed_like_black_1);
        tvFavorite.setText(String.valueOf(mPostCard.getFavorites()));
        tvFavorite.setVisibility(mPostCard.getFavorites() > 0 ? View.VISIBLE : View.GONE);
        tvComment.setText(String.valueOf(mPostCard.getComments()));
        tvComment.setVisibility(mPostCard.getComments() > 0 ? View.VISIBLE : View.GONE);

        // Own posts swap collect for pin and hide the collect count; other posts show collect with
        // its current count.
        if (isSelfWork(mPostCard)) {
            mRootView.findViewById(R.id.common_comment_panel_ll_collect_container).setVisibility(View.GONE);
            mRootView.findViewById(R.id.common_comment_panel_ll_work_top_container).setVisibility(View.VISIBLE);
            tvCollect.setVisibility(View.GONE);
            updateTopWorkViewStatus(mPostCard.isWorkTop);
        } else {
            mRootView.findViewById(R.id.common_comment_panel_ll_work_top_container).setVisibility(View.GONE);
            mRootView.findViewById(R.id.common_comment_panel_ll_collect_container).setVisibility(View.VISIBLE);
            tvCollect.setVisibility(View.VISIBLE);
            updateCollectViewStatus(mPostCard.isCollected, mPostCard.collectNum);
        }
        // Share count is hidden at zero, like the other counts.
        tvShare.setText(String.valueOf(mPostCard.getShares()));
        tvShare.setVisibility(mPostCard.getShares() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a white, full-width row with 15dp padding on every side. It holds the read count,
     * aligned right, and goes into the comment adapter as the first header.
     */
    private void addHeaderTipView() {
        RelativeLayout tipContainer = new RelativeLayout(getActivity());
        ViewGroup.MarginLayoutParams containerMp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT);

        tipContainer.setBackgroundColor(Color.WHITE);
        tipContainer.setLayoutParams(containerMp);
        tipContainer.setGravity(Gravity.CENTER_VERTICAL);
        tipContainer.setPadding(
                DataTools.dip2px(getActivity(), 15),
                DataTools.dip2px(getActivity(), 15),
                DataTools.dip2px(getActivity(), 15),
                DataTools.dip2px(getActivity(), 15));

        tvReadCount = new TextView(getActivity());
        tvReadCount.setPadding(DataTools.dip2px(getActivity(), 15), 0, 0, 0);
        // Shows the post's view count followed by a fixed suffix.
        tvReadCount.setText(mPostCard.views + "人阅读");
        tvReadCount.setTextColor(EvviDexApplication.instance().getResources().getColor(R.color.gray_99));
        tvReadCount.setTextSize(12);
        tvReadCount.setId(R.id.tv_read_count);
        final RelativeLayout.LayoutParams readCountLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        readCountLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tipContainer.addView(tvReadCount, readCountLp);

        mTextCommentListView.getCommentAdapter().addHeaderView(tipContainer);
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only URLs that BridgeUtil can turn into a reference are handled in the app. For the
            // rest this returns false, so the WebView loads them itself.
            ReferenceEntity entity = BridgeUtil.parseWebViewUrl(url);
            if (entity == null)
                return false;

            // ignore the same url opened twice within 500ms
            if (TextUtils.equals(url, mLastLocalUrl) && System.currentTimeMillis() - mLastTime < 500) {
                // Example: a second tap on the same link 300 ms after the first is swallowed.
                // mLastTime is not refreshed here, so a third tap at 600 ms opens it.
                return true;
            }
            mLastTime = System.currentTimeMillis();
            mLastLocalUrl = url;
            // Opens the matching app page. Returning true stops the WebView from navigating away
            // from the post.
            BridgeUtil.openPageFromType(getActivity(), null, entity, getPageName());
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the loading view first. The script then removes the top margin of the first
            // child of main-content and reports the body height to App.resize, which sizes the
            // WebView.
            loadingFinished();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The callback ignores the script's return value; the height comes back through
                // the resize bridge call instead.
                mWebView.evaluateJavascript("document.getElementById('main-content').children[0].style.marginTop = 0; App.resize(document.body.getBoundingClientRect().height);", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {
                    }
                });
            } else {
                view.loadUrl("document.getElementById('main-content').children[0].style.marginTop = 0; App.resize(document.body.getBoundingClientRect().height);");
            }
            super.onPageFinished(view, url);
        }
    };

    /**
     * Connects the footer entry to the create-comment dialog. The reaction faces are loaded for
     * this post id.
     */
    private void initCommentFaceGroup(View rootView) {
        mFaceGroup = (BlogDetailFooterTextView) rootView.findViewById(R.id.detail_comment_panel_fl_entry);
        mFaceGroup.updateFaces(this, mPostId);
        mFaceGroup.setLogPosition("detail_page");
        mFaceGroup.setCommentClickAction((text, imgLocalPath, directToEmoji) -> {
            // Cleared so a resize arriving later does not open a second comment dialog.
            popInput = false;
            // Opens the dialog prefilled with the footer's text. directToEmoji tells the dialog
            // whether to open on the emoji panel.
            DialogFactoryFuncKt.showCreateCommentDialog(mDialogFactory, this, getView(),
                    new SubmitCommentParam.Builder()
                            .withPost(mPostCard)
                            .withText(text)
                            .directToEmoji(directToEmoji));

            String type = FeedLogHelper.getFeedType(BlogDetailTextFragmentNew.this.getPageRefer());
            if(type.equals("recommend")) {
                FeedLogHelper.feedRecommendEventForPost(mPostCard, "comment", getPageName());
            } else if(type.equals("circle")) {
                FeedLogHelper.circleRecommendEvent(mPostCard, "comment", getPageName());
            }
        });
    }

    /**
     * Logged-out users never own the post. Otherwise the author id is compared with the current
     * user id, which requires the author id to be non-null.
     */
    private boolean isSelfWork(PostCard postCard) {
        if (!AccountManager.instance().isLogin()) {
            return false;
        }
        return postCard.getAuthor_id().equals(AccountManager.instance().getUserId());
    }

    @Override
    public void onPause() {
        super.onPause();
        // A missing PostCard falls back to an empty request id for the stay log.
        String postVid = mPostCard != null ? mPostCard.getRqt_id() : "";
        StayPageLogHelper.stayPageFragment(this, mStartTime, mReferer, mPostId, "", postVid);

        // Stay time is now minus the base class's mStartTime. Example: started at 10,000 ms and
        // paused at 25,000 ms gives 15,000 ms.
        long stayTime = System.currentTimeMillis() - mStartTime;
        if (mPostCard != null) {
            logSearchStay(mPostCard.getPost_id(), stayTime);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tears down the comment list and stops count updates. The WebView lives on until
        // onDestroy.
        mTextCommentListView.destroy();
        CommentManager.instance().unregisterMessageListener(mCommentCountListener);
    }

    /**
     * Applies only when the event names this post, the post's circle tag reports isOwnerTag(), and
     * the event's tag id equals that circle tag. Matching topics then get isTopWork set. If that
     * topic is also the referring circle, isOwnerTop is set too, and the more dialog uses it to
     * pick its log event name.
     */
    public void onEventMainThread(CircleWorkTopEvent event) {
        if (event.getPostId().equals(mPostCard.getPost_id()) && mPostCard.circleTag != null && mPostCard.circleTag.isOwnerTag()) {
            if (TextUtils.equals(event.getTagId(), String.valueOf(mPostCard.circleTag.getTagId()))) {
                // Walks the PostCard's own topics, not mTopics, so the referring circle removed by
                // removeCurrentCircle is still found here.
                for (TagModel tagModel : mPostCard.topics) {
                    if (String.valueOf(tagModel.getTagId()).equals(event.getTagId())) {
                        tagModel.isTopWork = event.isCircleWorkTop();
                        if (String.valueOf(tagModel.getTagId()).equals(mRefererTagId)) {
                            mPostCard.isOwnerTop = event.isCircleWorkTop();
                        }
                    }
                }
            }
        }
    }

    /**
     * A user counts as a match by either of the site's two id fields. The card, the site and the
     * button all take the new state.
     */
    public void onEventMainThread(UserFollowStateEvent event) {
        if (mPostCard != null && mPostCard.getSite() != null) {
            if (TextUtils.equals(event.UserId, mPostCard.getSite().site_id) ||
                    TextUtils.equals(event.UserId, mPostCard.getSiteId()) ) {
                mPostCard.setFollowing(event.followState);
                mPostCard.getSite().is_following = event.followState;
                updateFollowState();
            }
        }
    }

    /**
     * Hidden when the author's site is the current user's. Logged-out viewers see the unchecked
     * default label in white. Logged-in viewers see the stored follow state. The click listener is
     * attached only when the button is visible.
     */
    private void updateFollowState() {
        if(mPostCard != null && mPostCard.getSite() != null) {

            if (mPostCard.getSite().site_id.equals(AccountManager.instance().getUserId())) {
                cbFollow.setVisibility(View.GONE);
            } else {
                cbFollow.setVisibility(View.VISIBLE);
                if (!AccountManager.instance().isLogin()) {
                    cbFollow.setChecked(false);
                    cbFollow.setText("关注");
                    cbFollow.setTextColor(Color.WHITE);
                } else {
                    updateSiteFollowStateInternal(mPostCard.getSite().is_following, mPostCard.getSite());
                }
                cbFollow.setOnClickListener(this);
            }
        }
    }

    /**
     * Only post-type events for this post count, and the flag changes only when isOwner() is true
     * for the card.
     */
    public void onEventMainThread(PostExcellentEvent excellentEvent) {
        if (excellentEvent.getContentType().equals("post")) {
            if (excellentEvent.getId().equals(mPostCard.getPost_id())) {
                if (mPostCard.isOwner()) {
                    mPostCard.isExcellent = excellentEvent.isExcellent();
                }
            }
        }
    }

    /**
     * Ignores events for other posts. A zero count clears and hides the text. The card, the header
     * and the icon all take the event's state.
     */
    public void onEventMainThread(LikePostEvent likePostEvent) {
        if (!likePostEvent.postId.equals(mPostCard.getPost_id())) {
            return;
        }
        if (likePostEvent.likes != 0) {
            tvFavorite.setText(String.valueOf(likePostEvent.likes));
            tvFavorite.setVisibility(View.VISIBLE);
        } else {
            tvFavorite.setText("");
            tvFavorite.setVisibility(View.GONE);
        }
        mPostCard.setFavorites(likePostEvent.likes);
        mCommentHeaderView.setLikeNum(likePostEvent.likes);
        mPostCard.setIs_favorite(likePostEvent.liked);
        ivFavorite.setImageResource(likePostEvent.liked ? R.drawable.feed_like_red_1 : R.drawable.feed_like_black_1);
    }

    /**
     * The bottom count takes the event's total, while the header adds one to its own current
     * value.
     */
    public void onEventMainThread(WrapperCommentSuccessEvent event) {
        updateCommentViewStatus(event.getComentCount());
        mCommentHeaderView.setCommentNum(mCommentHeaderView.getCommentNum() + 1);
    }

    /**
     * This page posts the same event after its own collect requests, so its own change comes back
     * here and re-applies the same values.
     */
    public void onEventMainThread(WorksCollectEvent event) {
        if (event.id.equals(mPostCard.getPost_id())) {
            mPostCard.isCollected = event.isCollected;
            mPostCard.collectNum = event.CollectNum;
            updateCollectViewStatus(event.isCollected, event.CollectNum);
        }
    }

    /**
     * Only String payloads pass. On the reward success key, and only with a post present, it
     * offers the share dialog for the work. The observer is registered in onClickReward and
     * removed in onDestroy.
     */
    @Override
    public void dispatchChange(String eventKey, Object object) {
        if (object == null || !(object instanceof String))
            return;
        if (TextUtils.equals("common_reward_success", eventKey)) {
            if (mPostCard == null) {
                return;
            }
            mDialogFactory.showRewardShareDialog("分享作品至", mShareDialogItemClickAction);
        }
    }

    /**
     * Maps the button type to an action number 0–8 and runs it. An unknown type keeps −1, matches
     * no case, leaves toShare true, and so goes to ShareUtils.shareBlog as a share channel. Every
     * path that gets past the null check dismisses the share dialog at the end.
     */
    private ShareDialogFragment.ShareDialogListener mShareDialogItemClickAction = new ShareDialogFragment.ShareDialogListener() {
        @Override
        public void onShareItemClick(ShareDataInfo dataInfo) {
            int action = -1;
            String btnName = dataInfo.shareBtnType;
            boolean toShare = true;
            // Returns before the dialog is dismissed.
            if (mPostCard == null) {
                return;
            }

            switch (btnName) {
                case "btn_report":
                    action = 0;
                    break;
                case "btn_delete":
                    action = 1;
                    break;
                case "btn_reward":
                    action = 2;
                    break;
                case "btn_collect":
                    action = 3;
                    break;
                case "btn_copy_link":
                    action = 4;
                    break;
                case "btn_work_top":
                    action = 5;
                    break;
                case "btn_top_to_circle":
                    action = 6;
                    break;
                case "circle_work_star":
                    action = 7;
                    break;
                case "btn_dislike":
                    action = 8;
                    break;
                default:
                    break;
            }

            switch (action)
            {
                // Opens the report dialog for this post with content type "text".
                case 0:
                    // 举报
                    mDialogFactory.showReportDialog(mPostCard.getPost_id(),
                            getPageName(), getPageRefer(), "text");
                    toShare = false;
                    break;
                case 1:
                    // 删除
                    mDialogFactory.showConfirmDialogOutBottom(
                            "确认删除此作品",
                            new ConfirmBottomDialogFragment.ConfirmBottomDialogListener() {
                        @Override
                        public void onConfirmClick() {
                            deleteBlogData(mPostCard.getPost_id(), getPageName());
                        }
                    });
                    toShare = false;
                    break;
                case 2:
                    // 打赏
                    if (mRewardAction != null) {
                        mRewardAction.action();
                    }
                    toShare = false;
                    break;
                case 3:
                    //收藏
                    if (mPostCard.isCollected) {
                        potCollectDeletePost(mPostCard);
                    } else {
                        postCollectPost(mPostCard);
                    }
                    toShare = false;
                    break;
                case 4:
                    //复制文章连接
                    EvviDexMethod.setTextToClipData(mPostCard.getUrl());

                    ButtonClickLogHelper.clickCopyLinkForPostCard(mPostCard, getPageName(), getPageRefer());

                    toShare = false;
                    break;
                case 5:
                    // 置顶/取消置顶
                    updatePostTopWork(mPostCard);
                    toShare = false;
                    break;
                // These two only stop sharing here. Their logging happens in the more dialog's
                // onActionStart.
                case 6:
                case 7:
                    toShare = false;
                    break;
                case 8:
                    // Opens the dislike dialog. On success, DislikeSuccessEvent closes this page.
                    mDialogFactory.showDislikeRecommendDialog(BlogDetailTextFragmentNew.this, mPostCard);
                    toShare = false;
            }
            if (toShare) {
                ShareUtils.shareBlog(getActivity(), BlogDetailTextFragmentNew.this, mPostCard,btnName);
            }

            mDialogFactory.dismissShareDialog();
        }
    };

    /**
     * Enables JavaScript before loading the post, so the page's scripts and the App bridge can
     * run. JsCallJavaObj forwards image taps to clickImage.
     */
    @Override
    public void firstLoad() {
        showLoading();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mPostCard.app_url);
        mWebView.addJavascriptInterface(new JsCallJavaObj() {
            @Override
            @android.webkit.JavascriptInterface
            public void showBigImg(String url, String urls) {
                clickImage(url, urls);
            }
        }, "JsCallJavaObj");
        // The image script runs on every new picture the WebView reports, so click handlers are
        // attached again whenever the content redraws.
        mWebView.setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView view, @Nullable Picture picture) {
                setWeImageClick(view);
            }
        });
        // Fetches the circles the post is in; the circle strip fills when the request returns.
        getTopics();
    }

    private void getTopics() {
        DetailHttpAgent.getBlogDetailTags(mPostId, new JsonResponseHandler<DetailTagListResult>() {
            @Override
            public void success(@NotNull DetailTagListResult dataModel) {
                // The referring circle is removed from the list in place, so mTopics and the
                // circle view both get the list without it.
                mCurrentTag = removeCurrentCircle(dataModel.topics, mRefererTagId);
                mTopics = dataModel.topics;
                onConfigureCircleData(dataModel.topics);
            }
        });
    }

    private void onConfigureCircleData(ArrayList<TagModel> topics) {
        mCircleView.setData(this, topics, mRefererTagId);
    }

    /**
     * Removes only the first topic whose id string equals currentTagId and returns it. Example:
     * ids 7, 12 and 30 with "12" leave 7 and 30 and return tag 12. It returns null for a null or
     * empty list or no match. currentTagId must not be null.
     */
    private TagModel removeCurrentCircle(ArrayList<TagModel> topics, String currentTagId) {
        TagModel tag = null;
        if (topics != null && topics.size() > 0) {
            Iterator<TagModel> iterator = topics.iterator();
            while (iterator.hasNext()) {
                TagModel model = iterator.next();
                if (currentTagId.equals(String.valueOf(model.getTagId()))) {
                    tag = model;
                    iterator.remove();
                    break;
                }
            }
        }
        return tag;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.circle_text_right) {
            RecommendCircleListActivity.launch(this, getPageName(), getPageName(), "");
        } else if (id == R.id.common_comment_panel_ll_collect_container) {
            // Collecting needs a login. The login screen slides in from the bottom and the tap
            // does nothing else.
            if (!AccountManager.instance().isLogin()) {
                IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(), mPostCard.getPost_id());
                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                return;
            }
            // Uncollects a collected post and sends the feed event only on this path. Collecting
            // is logged inside postCollectPost.
            if (mPostCard.isCollected) {
                potCollectDeletePost(mPostCard);
                String type = FeedLogHelper.getFeedType(BlogDetailTextFragmentNew.this.getPageRefer());
                if(type.equals("recommend")) {
                    FeedLogHelper.feedRecommendEventForPost(mPostCard, "collect", getPageName());
                } else if(type.equals("circle")) {
                    FeedLogHelper.circleRecommendEvent(mPostCard, "collect", getPageName());
                }
            } else {
                postCollectPost(mPostCard);
            }
        } else if (id == R.id.common_comment_panel_ll_work_top_container) {
            onWorkTopBtnClick();
        } else if (id == R.id.common_comment_panel_ll_comment) {
            // Scrolls the comment list to its first item with offset 0.
            mTextCommentListView.scrollToFirstWithTitle(0);
            String type = FeedLogHelper.getFeedType(BlogDetailTextFragmentNew.this.getPageRefer());
            if(type.equals("recommend")) {
                FeedLogHelper.feedRecommendEventForPost(mPostCard, "view_comment", getPageName());
            } else if(type.equals("circle")) {
                FeedLogHelper.circleRecommendEvent(mPostCard, "view_comment", getPageName());
            }
        } else if (id == R.id.common_comment_panel_ll_fav_container) {
            // liked is the new state the tap asks for, read before setFavoriteState starts the
            // toggle. The search like log at the end reads is_favorite again after that call.
            boolean liked = !mPostCard.is_favorite;
            setFavoriteState(mPostCard);
            LogFacade.interactiveLike(mPostCard, mReferer, getPageName(), liked);

            String type = FeedLogHelper.getFeedType(BlogDetailTextFragmentNew.this.getPageRefer());
            if(type.equals("recommend")) {
                FeedLogHelper.feedRecommendEventForPost(mPostCard, "like", getPageName());
            } else if(type.equals("circle")) {
                FeedLogHelper.circleRecommendEvent(mPostCard, "like", getPageName());
            }

            if (mPostCard.is_favorite) {
                logSearchAction(mPostCard.getPost_id(), "like");
            }
        } else if (id == R.id.common_comment_panel_ll_share_container) {
            // The bottom share button opens the plain share dialog, not the "more" dialog.
            onClickShare(false);
            String type = FeedLogHelper.getFeedType(BlogDetailTextFragmentNew.this.getPageRefer());
            if(type.equals("recommend")) {
                FeedLogHelper.feedRecommendEventForPost(mPostCard, "share", getPageName());
            } else if(type.equals("circle")) {
                FeedLogHelper.circleRecommendEvent(mPostCard, "share", getPageName());
            }
        } else if (id == R.id.follow_btn) {
            onFollowBtnClick();
        }
    }

    /**
     * Sends only when the referring page is one of the three search result pages, compared by the
     * names PageNameUtils gives those classes.
     */
    private void logSearchAction(String postId, String action) {
        if (TextUtils.equals(getPageRefer(), PageNameUtils.getName(SearchAllFragment.class))
                || TextUtils.equals(getPageRefer(), PageNameUtils.getName(SearchImageListFragment.class))
                || TextUtils.equals(getPageRefer(), PageNameUtils.getName(SearchCourseListFragment.class))) {
            SearchLogHelper.searchDetailAction(postId, action, mSearchRank, mSearchAttachedInfo,
                    getPageName(), getPageRefer());
        }
    }

    /**
     * Same search-page filter as logSearchAction, for the time spent on the page.
     */
    private void logSearchStay(String postId, long stayTime) {
        if (TextUtils.equals(getPageRefer(), PageNameUtils.getName(SearchAllFragment.class))
                || TextUtils.equals(getPageRefer(), PageNameUtils.getName(SearchImageListFragment.class))
                || TextUtils.equals(getPageRefer(), PageNameUtils.getName(SearchCourseListFragment.class))) {
            SearchLogHelper.searchDetailStay(postId, stayTime, mSearchRank, mSearchAttachedInfo,
                    getPageName(), getPageRefer());
        }
    }

    /**
     * Logged out, it opens login and resets the checkbox to the stored state, undoing the toggle
     * the CheckBox made itself on tap. Logged in, the UI flips first and the request follows;
     * updateSiteFollowState reverts the UI if the request returns nothing.
     */
    private void onFollowBtnClick() {
        SiteEntity site = mPostCard.getSite();
        if (!AccountManager.instance().isLogin()) {
            IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(), mPostId);
            getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
            cbFollow.setChecked(site.is_following);
        } else {
            boolean follow = !site.is_following;
            updateSiteFollowStateInternal(follow, site);
            updateSiteFollowState(follow, site);
            // Reads is_following after updateSiteFollowStateInternal has written the new value, so
            // it logs the new state.
            LogFacade.follow(mPostId, "text", site.site_id, site.is_following ? "Y" : "N", "", getPageName(), getPageRefer());

            // The feed event is sent only on follow, not on unfollow.
            if (follow) {
                String type = FeedLogHelper.getFeedType(BlogDetailTextFragmentNew.this.getPageRefer());
                if(type.equals("recommend")) {
                    FeedLogHelper.feedRecommendEventForPost(mPostCard, "follow", getPageName());
                } else if(type.equals("circle")) {
                    FeedLogHelper.circleRecommendEvent(mPostCard, "follow", getPageName());
                }
            }
        }
    }

    /**
     * Same path as the share menu's pin action.
     */
    private void onWorkTopBtnClick() {
        updatePostTopWork(mPostCard);
    }

    /**
     * Opens the tag page for the picked circle, passing its id as a string and its name.
     */
    private void onCircleItemClick(String fromPage, TagModel tag) {
        Intent intent = TagPageActivity.makeIntent(fromPage, String.valueOf(tag.getTagId()), tag.getTagName());
        getActivity().startActivity(intent);
    }

    /**
     * Opens the full list of the post's circles, excluding the referring one, under a fixed
     * heading.
     */
    private void onCircleListClicked() {
        RecommendCircleListActivity.launchWithPostId(this, getPageName(), mPostId, mRefererTagId, "同时发布于");
    }

    /**
     * An empty user id or a missing post ignores the tap.
     */
    private void onClickUser(String userId) {
        if (TextUtils.isEmpty(userId) || mPostCard == null) {
            return;
        }
        logSearchAction(mPostCard.getPost_id(), "user");
        IntentUtils.startUserPageActivity(getActivity(), userId, getPageName());
    }

    /**
     * Logged-out users go to login. The author gets a toast instead of rewarding themselves.
     * Anyone else is logged, sent to the reward screen, and registered as an observer so
     * dispatchChange hears about success.
     */
    private void onClickReward() {
        if (mPostCard == null) {
            return;
        }
        if (!AccountManager.instance().isLogin()) {
            IntentUtils.startLoginStartActivity(getActivity(), mReferer, getPageName(), mPostCard.getPost_id());
            getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
        } else {
            if (TextUtils.equals(AccountManager.instance().getUserId(), mPostCard.getAuthor_id())) {
                ToastUtils.show("把打赏的机会留给别人吧!");
            } else {
                LogFacade.clickReward(mPostCard.getAuthor_id(), mPostCard.getPost_id(), "", getPageName(), mReferer);
                IntentUtils.startRewardActivity(getActivity(), mPostCard, getPageName());
                EventObserverUtils.registerRewardObserver(this);
            }
        }
    }

    /**
     * Last handled bridge URL and when it was opened, for the 500 ms repeat check in
     * shouldOverrideUrlLoading.
     */
    private String mLastLocalUrl;
    private long mLastTime;

    /**
     * The script collects the src of every img in the first article, each followed by the
     * separator &%&%. It then sets each image's onclick to pass its own src plus that whole list
     * to JsCallJavaObj.showBigImg.
     */
    private void setWeImageClick(WebView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            String imageJs = "var article = document.getElementsByTagName(\"article\")\n" +
                    "var imgs = article[0].getElementsByTagName(\"img\")\n" +
                    "var urls=\"\"\n" +
                    "for(var i = 0;i<imgs.length;i++) urls+=imgs[i].src+\"&%&%\"\n" +
                    "for(var i = 0;i<imgs.length;i++) imgs[i].onclick=function(){window.JsCallJavaObj.showBigImg(this.src,urls)}";
            mWebView.evaluateJavascript(imageJs, null);
        } else {
            String imageJs = "var article = document.getElementsByTagName(\"article\")\n" +
                    "var imgs = article[0].getElementsByTagName(\"img\")\n" +
                    "var urls=\"\"\n" +
                    "for(var i = 0;i<imgs.length;i++) urls+=imgs[i].src+\"&%&%\"\n" +
                    "for(var i = 0;i<imgs.length;i++) imgs[i].onclick=function(){window.JsCallJavaObj.showBigImg(this.src,urls)}";
            mWebView.loadUrl(imageJs);
        }
    }

    private void clickImage(String img, String imgs) {
        // String.split drops trailing empty strings, so the separator after the last URL adds no
        // empty item. The separator contains no regex metacharacters.
        String[] imgsd = imgs.split("&%&%");
        ArrayList<String> strings = new ArrayList<>();
        ArrayList<PostCard> strings1 = new ArrayList<>();
        strings1.add(mPostCard);
        int j = 0;
        // j ends as the index of the last URL equal to the tapped one, or 0 when none matches.
        // Example: "a&%&%b&%&%" with tap "b" gives [a, b] and j = 1.
        for (int i = 0; i < imgsd.length; i++) {
            strings.add(imgsd[i]);
            if (imgsd[i].equals(img))
                j = i;
        }
        if (mPostCard != null) {
            logSearchAction(mPostCard.getPost_id(), "picture");
        }
        // Opens the picture viewer at index j over all the page's images, with this post as the
        // only card.
        startActivity(TextBlogPicDetailActivity.makeIntent(getActivity(), getPageName(), j, strings1, strings, 0, null, null, -1));
        getActivity().overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
    }

    // js调java
    @JavascriptInterface
    public void resize(final float height) {
        // Bridge calls arrive off the UI thread, so all view work is posted to it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached by the time the runnable runs.
                if(!BlogDetailTextFragmentNew.this.isAdded()) {
                    return;
                }
                if(isVisible()) {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int webWidth = metrics.widthPixels;
                    // The reported height is multiplied by display density. Example: 600 at
                    // density 3 gives 1800px, with the width set to the full screen width.
                    int webHeight = (int) (height * metrics.density);
                    mWebView.setLayoutParams(new LinearLayout.LayoutParams(webWidth, webHeight));
                    View rootView = getView();
                    if (rootView != null) {
                        //container height
                        int containerHeight = container_1.getHeight();
                        // Total height above the comments is the header container plus the WebView
                        // plus 8dp. Example at density 3: 300 + 1800 + 24 = 2124.
                        int lastHeight = containerHeight + webHeight + DataTools.dip2px(rootView.getContext(), 8);
                        if (mTextCommentListView != null) {
                            mTextCommentListView.setLastWebResizeHeight(lastHeight);
                        }
                        // The jump happens once: cleared before scrolling, so later resizes leave
                        // the scroll position alone.
                        if(jumpToComment) {
                            jumpToComment = false;
                            DetailScrollView scrollView = (DetailScrollView) rootView.findViewById(R.id.textDetailScrollView);
                            scrollView.scrollTo(0, webHeight + containerHeight + DataTools.dip2px(rootView.getContext(), 8));
                        }
                    }

                    // Opens the comment dialog once, after the body is laid out, and only if the
                    // footer has not already opened one.
                    if(popInput) {
                        popInput = false;
                        DialogFactoryFuncKt.showCreateCommentDialog(mDialogFactory, BlogDetailTextFragmentNew.this, getView(),
                                new SubmitCommentParam.Builder()
                                        .withPost(mPostCard));
                    }
                }
            }
        });

    }

    /**
     * isMore picks the extended dialog, which has circle management and action-state callbacks;
     * otherwise the common share dialog is shown. Both send button picks to
     * mShareDialogItemClickAction.
     */
    private void onClickShare(boolean isMore) {
        if (isMore) {
            mDialogFactory.showMorePostDialogAtDetail(mPostCard, getPageRefer(), mShareDialogItemClickAction, new ShareDialogFunc.OnActionStateListener() {

                @Override
                public void onActionStart(@NotNull ShareDataInfo dataInfo) {
                    // Logs circle management clicks only. A missing content type or tag title
                    // becomes empty.
                    String contentType = TCConstants.getContentType(mPostCard);
                    if (contentType == null) {
                        contentType = "";
                    }
                    String tagId;
                    String tagTitle;
                    TagEntity topCircle = mPostCard.toTopTag;
                    com.ss.android.evvidex.common.model.bean.TagModel circleModel = mPostCard.circleTag;
                    // The circle comes from toTopTag when present, else from circleTag. With
                    // neither, nothing is logged.
                    if (topCircle != null) {
                        tagId = String.valueOf(topCircle.getTag_id());
                        tagTitle = topCircle.tag_name;
                    } else if (circleModel != null) {
                        tagId = String.valueOf(circleModel.getTagId());
                        tagTitle = circleModel.getTagName();
                    } else {
                        return;
                    }
                    if (tagTitle == null) {
                        tagTitle = "";
                    }
                    switch (dataInfo.shareBtnType) {
                        case "btn_top_to_circle": {
                            mDialogFactory.dismissCircleTopTopicDialog();
                            // isOwnerTop is read before the action runs, so a pinned post logs the
                            // cancel event.
                            String eventName = mPostCard.isOwnerTop ? "up_cancel_page_details" : "up_page_details";
                            CirclesLogHelper.circleManageClickBtn(mPostCard.getPost_id(), mPostCard.getAuthor_id(), contentType, getPageName(), getPageRefer(), tagId, tagTitle, 
                                    eventName);
                            return;
                        }
                        case "btn_circle_owner_remove": {
                            CirclesLogHelper.circleManageClickBtn(mPostCard.getPost_id(), mPostCard.getAuthor_id(), contentType, getPageName(), getPageRefer(), tagId, tagTitle,
                                    "remove_page_details");
                            return;
                        }
                        case "circle_work_star": {
                            // The current star state picks the log: starred posts log the cancel
                            // event.
                            if (mPostCard.getOwnerWorkStar()) {
                                CirclesLogHelper.circleManageClickBtn(mPostCard.getPost_id(), mPostCard.getAuthor_id(), contentType, getPageName(), getPageRefer(), tagId, tagTitle,
                                        "star_cancel_page_details");
                            } else {
                                CirclesLogHelper.circleManageClickBtn(mPostCard.getPost_id(), mPostCard.getAuthor_id(), contentType, getPageName(), getPageRefer(), tagId, tagTitle,
                                        "star_page_details");
                            }
                            return;
                        }
                        default:
                            return;
                    }
                }

                @Override
                public void onActionDone(@NotNull ShareDataInfo dataInfo, boolean isSuccess) {
                    // Runs after the action finishes. Each of the three handled buttons reacts
                    // only when isSuccess is true.
                    switch (dataInfo.shareBtnType) {
                        case "btn_top_to_circle": {
                            if (isSuccess) {
                                mDialogFactory.dismissShareDialog();
                            }
                            return;
                        }
                        case "btn_circle_owner_remove": {
                            if (isSuccess) {
                                // Removing from the circle posts BlogDeleteEvent with type "post"
                                // for other screens, then closes this activity.
                                ToastUtils.show(getResources().getString(R.string.circle_owner_remove_successfully));

                                EventBus.getDefault().post(new BlogDeleteEvent(mPostCard.getPost_id(), "post"));
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                            return;
                        }
                        case "circle_work_star": {
                            if (isSuccess) {
                                // The toast is chosen by getOwnerWorkStar() after the action, so
                                // it reflects the new star state.
                                if (mPostCard.getOwnerWorkStar()) {
                                    ToastUtils.show("添加精选到圈子成功");
                                } else {
                                    ToastUtils.show("从圈子取消精选成功");
                                }
                            }
                            return;
                        }
                        default:
                            return;
                    }
                }

            });
        } else {
            mDialogFactory.showShareCommDialog(mShareDialogItemClickAction, mPostCard);
        }
    }

    private void postCollectPost(PostCard postCard) {
        // Logs the intent before the request. The card and the UI change only on success.
        LogFacade.clickCollectPostAction(postCard, getPageName(), getPageRefer(), true);
        CollectHttpAgent.postCollectPost(postCard.getPost_id(), new SimpleJsonResponseHandler() {

            @Override
            public
            @Nullable
            PageLifecycle lifecycle() {
                // Ties the request's callbacks to this fragment as its page lifecycle.
                return BlogDetailTextFragmentNew.this;
            }

            @Override
            public void success() {
                postCard.isCollected = true;
                // Count goes up by one locally; other screens get the new value through
                // WorksCollectEvent.
                postCard.collectNum++;
                updateCollectViewStatus(true, postCard.collectNum);

                EventBus.getDefault().post(new WorksCollectEvent(postCard.getPost_id(), true, postCard.collectNum, "post"));
                // The follow-up dialog appears only when the post is not yet liked, or the
                // author's site exists and is not followed. Example: liked and already following
                // shows nothing.
                if (!postCard.is_favorite || (postCard.getSite() != null && !postCard.getSite().is_following)) {
                    // On one's own site, or with no site, following counts as done, so the dialog
                    // never offers to follow oneself or nobody.
                    boolean isFollow = postCard.getSite() == null || (!postCard.getSite().site_id.equals(AccountManager.instance().getUserId()) ? postCard.getSite().is_following : true);
                    mDialogFactory.showCollectSuccessDialog(postCard.is_favorite, isFollow, new CollectDialogFragment.CollectDialogListener() {
                        @Override
                        public void onFollowClick(boolean isLike) {
                            // isLike here is the follow choice from the dialog. It updates the
                            // button first, then sends the request, and the log always reports "Y"
                            // with source "collect".
                            updateSiteFollowStateInternal(isLike, postCard.getSite());
                            updateSiteFollowState(isLike, postCard.getSite());
                            LogFacade.follow(mPostId, "text",
                                    postCard.getSite().site_id, "Y",
                                    "collect", getPageName(), getPageRefer());
                        }

                        @Override
                        public void onLikeClick(boolean isLike) {
                            // Toggles the like just like the bottom-bar button, logging with
                            // source "collect".
                            setFavoriteState(postCard);
                            LogFacade.interactiveLike(postCard, mReferer,
                                    getPageName(), isLike, "collect");
                        }
                    });
                }
            }
        });
    }

    /**
     * Mirror of postCollectPost without the follow-up dialog: on success it clears the flag and
     * drops the count by one.
     */
    private void potCollectDeletePost(PostCard postCard) {
        LogFacade.clickCollectPostAction(postCard, getPageName(), getPageRefer(), false);
        CollectHttpAgent.potCollectDeletePost(postCard.getPost_id(), new SimpleJsonResponseHandler() {
            @Override
            public PageLifecycle lifecycle() {
                return BlogDetailTextFragmentNew.this;
            }

            @Override
            public void success() {
                postCard.isCollected = false;
                postCard.collectNum--;
                updateCollectViewStatus(false, postCard.collectNum);

                EventBus.getDefault().post(new WorksCollectEvent(postCard.getPost_id(), false, postCard.collectNum, "post"));
            }
        });
    }

    private void updatePostTopWork(PostCard postCard) {
        // Asks for the opposite of the current pin state. The card changes only on success.
        Boolean isTop = !postCard.isWorkTop;
        LogFacade.clickWorkTopPostAction(postCard, getPageName(), getPageRefer(), isTop);
        UserHttpAgent.updateUserPostTopWork(isTop, postCard.getPost_id(), new JsonResponseHandler<WorkTopModel>() {
            @Override
            public @Nullable PageLifecycle lifecycle() {
                return BlogDetailTextFragmentNew.this;
            }

            @Override
            public void success(@NotNull WorkTopModel object) {
                postCard.isWorkTop = isTop;
                updateTopWorkViewStatus(postCard.isWorkTop);
                ToastUtils.showLowerCenter(isTop ? "置顶成功" : "已取消置顶");
                // Broadcasts both a refresh for the user's own page and the new pin state. This
                // page also handles UserOwnWorkTopEvent and re-applies the same value.
                EventBus.getDefault().post(new RefreshMinePageEvent());
                EventBus.getDefault().post(new UserOwnWorkTopEvent(postCard.isWorkTop, postCard.getPost_id()));
            }

            @Override
            public void statusCodeFailed(@NotNull StatusCodeFailedResult result) {
                super.statusCodeFailed(result);
                // On a failed status code, the server's message is shown centered after the
                // default handling.
                ToastUtils.showCenter(result.message);
            }
        });
    }

    private void setFavoriteState(PostCard postCard) {
        if (postCard == null) {
            return;
        }
        // The callback carries the new like state and count. The toast appears only when the post
        // became liked, and a count of zero hides the text.
        mUserFunctions.updatePostLike(this, postCard, "", true, new Function2<Boolean, Integer, Unit>() {
            @Override
            public Unit invoke(Boolean state, Integer likes) {
                ivFavorite.setImageResource(state ? R.drawable.feed_like_red_1 : R.drawable.feed_like_black_1);
                if (state) {
                    ToastUtils.show(getString(R.string.text_like_success_tip));
                }
                if (likes > 0) {
                    tvFavorite.setText(String.valueOf(likes));
                    tvFavorite.setVisibility(View.VISIBLE);
                } else {
                    tvFavorite.setVisibility(View.GONE);
                }
                mCommentHeaderView.setLikeNum(likes);
                return null;
            }
        });
    }

    //更新分享数
    public void onEventMainThread(PicShareEvent updateShareCountEvent) {
        // Takes the share count from the event into the bottom bar and the PostCard.
        tvShare.setVisibility(View.VISIBLE);
        tvShare.setText(String.valueOf(updateShareCountEvent.shareCount));
        mPostCard.setShares(updateShareCountEvent.shareCount);
    }

    //删除动态事件
    private void deleteBlogData(String pPostId, String pageName) {
        // begin shows a progress dialog and end hides it. On success it posts BlogDeleteEvent for
        // this id and leaves the page through back.
        FeedHttpAgent.deleteBlogData(pPostId, new JsonResponseHandler<DeleBlogResultEntity>() {
            @Override
            public
            @Nullable
            PageLifecycle lifecycle() {
                return BlogDetailTextFragmentNew.this;
            }

            @Override
            public void begin() {
                mDialogFactory.showProgressDialog("正在删除", true);
            }

            @Override
            public void end(IResult result) {
                mDialogFactory.dissProgressDialog();
            }

            @Override
            public void success(@NotNull DeleBlogResultEntity dataModel) {
                EventBus.getDefault().post(new BlogDeleteEvent(pPostId));
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Adjusts the like count by one locally. Example: 5 and liked shows 6. 1 and unliked hides the
     * text and stores 0.
     */
    private void updateFavViewStatus(boolean liked) {
        int favorites = mPostCard.getFavorites();
        if (liked) {
            int newFavorites = favorites + 1;
            tvFavorite.setText(String.valueOf(newFavorites));
            tvFavorite.setVisibility(View.VISIBLE);
            mPostCard.setFavorites(newFavorites);
            mCommentHeaderView.setLikeNum(newFavorites);
        } else {
            if (favorites > 1) {
                tvFavorite.setText(String.valueOf(favorites - 1));
                tvFavorite.setVisibility(View.VISIBLE);
            } else {
                tvFavorite.setText("");
                tvFavorite.setVisibility(View.GONE);
            }
            mPostCard.setFavorites(mPostCard.getFavorites() - 1);
            mCommentHeaderView.setLikeNum(favorites - 1);
        }
        ivFavorite.setImageResource(liked ? R.drawable.feed_like_red_1 : R.drawable.feed_like_black_1);
    }

    /**
     * Writes the count into the card. Zero or negative clears and hides the text.
     */
    private void updateCommentViewStatus(int commentCount) {
        mPostCard.setComments(commentCount);
        if (commentCount <= 0) {
            tvComment.setText("");
            tvComment.setVisibility(View.GONE);
        } else {
            tvComment.setText(String.valueOf(commentCount));
            tvComment.setVisibility(View.VISIBLE);
        }
        mCommentHeaderView.hideNoCommentSection();
    }

    /**
     * A count of zero or below hides the collect count. The icon follows isCollected either way.
     */
    private void updateCollectViewStatus(boolean isCollected, int collectNum) {
        if (collectNum <= 0) {
            tvCollect.setVisibility(View.GONE);
            tvCollect.setText("");
        } else {
            tvCollect.setVisibility(View.VISIBLE);
            tvCollect.setText(String.valueOf(collectNum));
        }
        ivCollect.setImageResource(isCollected ? R.drawable.feed_collect_1 : com.ss.android.evvidex.R.drawable.feed_collect_black_1);
    }

    private void updateTopWorkViewStatus(boolean isTop) {
        ivWorkTop.setImageResource(isTop ? R.drawable.detail_work_top_checked : R.drawable.detail_work_top_normal);
        // The pin label is looked up on each call and switches between the pinned and unpinned
        // texts.
        TextView tvName = (TextView) mRootView.findViewById(R.id.common_comment_panel_iv_work_top_text);
        tvName.setText(isTop ? "取消置顶" : "置顶");
    }

    //关注或粉一个人
    private void updateSiteFollowStateInternal(boolean follow, SiteEntity site) {
        // Writes the flag into the site too, so the next tap in onFollowBtnClick reads the new
        // value. A followed site that also follows back gets the mutual label. Followed state uses
        // black text, unfollowed white.
        site.is_following = follow;
        cbFollow.setChecked(follow);
        if (site.is_following) {
            cbFollow.setText("已关注");
            if (site.is_follower) {
                cbFollow.setText("互相关注");
            }
            cbFollow.setTextColor(Color.BLACK);
        } else {
            cbFollow.setText("关注");
            cbFollow.setTextColor(Color.WHITE);
        }
    }

    private void updateSiteFollowState(final boolean follow, final SiteEntity site) {
        UserHttpAgent.updateUserFollowState(this, follow, site.site_id, getPageName(), new Function1<ContributionModel, Unit>() {
            @Override
            public Unit invoke(ContributionModel object) {
                // A null result counts as failure and reverts the button to the state before the
                // tap. Success shows a toast, then posts UserFollowStateEvent and
                // UserSiteUpdateEvent. This page also receives the follow event and applies it
                // again.
                if (object == null) {
                    updateSiteFollowStateInternal(!follow, site);
                } else {
                    ToastUtils.showCenter(object.isShowPoint());
                    EventBus.getDefault().post(new UserFollowStateEvent(follow, site.site_id, getPageName()));
                    EventBus.getDefault().post(new UserSiteUpdateEvent());
                }
                return null;
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
        // The WebView is paused, then destroyed, after the view has already been torn down in
        // onDestroyView.
        mWebView.onPause();
        mWebView.destroy();
        EventObserverUtils.unregisterRewardObserver();
        EventBus.getDefault().unregister(this);
    }

    public void updateUserMedal(UserWearMedalInfoModel medalInfoModel) {
        // The medal is shown only when the obtained count is above zero and a worn medal exists.
        // Taps go through noDoubleClick and open the medal page for the post's site.
        if (medalInfoModel != null && medalInfoModel.getObtainedMedalCount() != null
                && medalInfoModel.getObtainedMedalCount() > 0 && medalInfoModel.getWearMedalModel() != null) {
            vUserMedal.setVisibility(View.VISIBLE);
            vUserMedal.update(medalInfoModel.getWearMedalModel());
            ViewKt.noDoubleClick(vUserMedal, new rx.functions.Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    PageRefer pageRefer = TCFuncKt.toPageRefer(BlogDetailTextFragmentNew.this);
                    // Opens nothing when the fragment has no context or no page refer can be
                    // built.
                    if (getContext() != null && pageRefer != null) {
                        Intent intent = UserMedalActivity.makeIntent(getContext(), pageRefer, mPostCard.getSiteId());
                        startActivity(intent);
                    }
                }
            });
        } else {
            vUserMedal.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(DislikeSuccessEvent event) {
        // A successful dislike of this post closes the page.
        if (event.id.equals(mPostId)) {
            getActivity().onBackPressed();
        }
    }

    public void onEventMainThread(UserOwnWorkTopEvent event) {
        // Applies pin changes for this post from any screen, including the one this page posts
        // itself.
        if (event.getId().equals(mPostCard.getPost_id())) {
            mPostCard.isWorkTop = event.isTop();
            updateTopWorkViewStatus(event.isTop());
        }
    }
}
