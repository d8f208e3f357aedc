/*
 * Shows the signed-in user's follow feed in a pull-to-refresh list, pages through it with a
 * timestamp cursor, and keeps the cards in step with likes, edits, deletions and uploads made on
 * other screens. getFeedListData sends the request, and its callbacks record mRefreshType before
 * handing off to onResponse or onErrorResponse, which replace or extend the adapter's list. Upload
 * broadcasts, EventBus events, timers and taps reach the UI through handler messages routed to
 * handleMsg. onScroll both triggers load-more and logs how long posts stayed on screen. mItemList,
 * the paging fields and mSharePostCard are shared between these paths: mSharePostCard is set by a
 * card button and read later by the share dialog listener.
 */
package com.ss.android.evvidex.feed.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.article.common.utility.collection.WeakHandler;
import com.ss.android.network.RequestError;
import com.ss.android.network.Response;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.EvviDexApplication;
import com.ss.android.evvidex.common.app.EvviDexContext;
import com.ss.android.evvidex.common.applog.ImpressionLogHelper;
import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.applog.analytics.MobclickHelper;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.DislikeSuccessEvent;
import com.ss.android.evvidex.common.base.OnClickCallBack;
import com.ss.android.evvidex.common.base.OnMainFragmentCallBack;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity;
import com.ss.android.evvidex.common.entity.FavoriteResultEntity;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.entity.PicBlogEntity;
import com.ss.android.evvidex.common.entity.PicBlogSharePram;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.http.request.RequestMethodAll;
import com.ss.android.evvidex.common.model.ShareInfoBean;
import com.ss.android.evvidex.common.model.bean.DislikeListPram;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.model.bean.TagCard;
import com.ss.android.evvidex.common.model.bean.TagCardImage;
import com.ss.android.evvidex.common.model.entity.FollowListResult;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.ToastUtils;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.evvidex.common.view.share.ShareResultSubject;
import com.ss.android.evvidex.detail.controller.PicDetailActivity;
import com.ss.android.evvidex.detail.model.EditPicBlogEvent;
import com.ss.android.evvidex.detail.model.LikePostEvent;
import com.ss.android.evvidex.feed.model.BlogDeleteEvent;
import com.ss.android.evvidex.feed.model.FeedHttpAgent;
import com.ss.android.evvidex.feed.model.FollowListRewardSuccessEvent;
import com.ss.android.evvidex.mine.model.FollowListAdapter;
import com.ss.android.evvidex.publish.model.PublishPicBlogCacheModel;
import com.ss.android.evvidex.publish.controller.UploadTaskManager;
import com.ss.android.evvidex.publish.model.PhotoUploadSuccessEvent;
import com.ss.android.ui.tools.ViewInflater;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import platform.http.responsehandler.JsonResponseHandler;

/**
 * 关注
 */
@PageName("tab_home_follow")
public class FollowListFragment extends BaseFragment
        implements ShareResultSubject.ShareResultOberver, OnClickCallBack,
                    View.OnClickListener, WeakHandler.IHandler, Refreshable,
                    Response.Listener<FollowListResult>, Response.ErrorListener {
    /**
     * Message codes that handleMsg switches on; they let broadcast callbacks, delayed timers and
     * taps schedule UI changes through mHandler.
     */
    private final int MSG_WHAT_UPDATE_PROGRESSBAR = 1002;
    private final int MSG_WHAT_HIDE_PROGRESSBAR = 1003;
    private final int MSG_WHAT_SHOW_NOTIFY = 1004;
    private final int MSG_WHAT_HIDE_NOTIFY = 1005;
    private final int MSG_WHAT_LISTVIEW_REFRESHING = 1006;
    private final int MSG_WHAT_BLOG_SHARE = 1007;
    private final int MSG_WHAT_URDATE_ITEM_VIEW = 1008;

    /**
     * Upload bar states passed to setUploadLayout; FAILED and RESEND are drawn the same way, with
     * the resend row visible.
     */
    private final int STATUS_SHOW = 1;
    private final int STATUS_HIDE = 2;
    private final int STATUS_FAILED = 3;
    private final int STATUS_SUCCESS = 4;
    private final int STATUS_RESEND = 5;

    /**
     * Messages sent here are delivered to handleMsg because this fragment implements
     * WeakHandler.IHandler; it also runs the delayed guide-dialog runnable.
     */
    protected WeakHandler mHandler = new WeakHandler(this);
    /**
     * Set in onAttach and cleared in onDetach; the notify banner uses it to ask the host to change
     * page.
     */
    private OnMainFragmentCallBack mOnMainFragmentCallBack;

    /**
     * Pixel size from avatar_height_1, used as both width and height when loading the upload
     * thumbnail; it stays 0 until onCreateView has run.
     */
    private int height;

    private TextView mNotifyLayout;

    private View mNoLoginLayout;
    /**
     * Share parameters that arrive with an upload-success broadcast; the MSG_WHAT_BLOG_SHARE step
     * consumes them and clears the field once serial sharing reports success.
     */
    private PicBlogSharePram mPicBlogSharePram = null;

    private ImageView mImageview;
    private TextView mUploadTip;
    private ProgressBar mProgressBar;
    private View mUploadStatusView;
    private View mUploadCancelBtn;
    private View mResetLayout;
    private View mFooterView;

    private ListFooter mListFooter;
    private SwipeRefreshLayout mFreshLayout;

    //列表控件
    protected ListView mListView;
    private FollowListAdapter mFollowListAdapter;

    /**
     * Last page loaded: a refresh response resets it to 1 and each non-empty load-more response
     * adds one, so the next load-more asks for mCurrentPage + 1.
     */
    private int mCurrentPage = 1;
    /**
     * The request callbacks in getFeedListData overwrite this with the type derived from the
     * requested page, so each response is handled by the type of the request it answers.
     */
    private int mRefreshType = 0;//刷新类型 0:刷新，1:加载更多
    /**
     * Paging cursor taken from the last successful response and sent with load-more requests; a
     * refresh sends an empty cursor instead.
     */
    private String mBeforeTimestamp;
    /**
     * Working list, re-read from the adapter in onResponse and swapped for the response list on
     * refresh; the event handlers search it by post id.
     */
    private List<FeedCard> mItemList;
    /**
     * 加载中
     */
    private boolean mIsLoading = false;

    /**
     * 当loadMore == false，表示上滑到底了
     */
    private boolean mLoadMoreEnd = true;

    /**
     * Slide-in and slide-out animations for the notify banner, loaded once here and reused for
     * every banner.
     */
    private Animation mInFromTopAnim;
    private Animation mOutFromTopAnim;
    /**
     * Post whose share or more button was tapped; the share dialog listener acts on it and clears
     * it after a share action.
     */
    private PostCard mSharePostCard;

    /**
     * Created in registerReceiver during onCreateView and unregistered again in onDestroyView.
     */
    private BroadcastReceiver mItemViewListClickReceiver;

    /**
     * Puts the referer and position into the argument bundle, which Android restores when it
     * re-creates the fragment.
     */
    public static FollowListFragment instantiation(int position, String referer) {
        FollowListFragment fragment = new FollowListFragment();
        Bundle args = new Bundle();
        args.putString("referer", referer);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerSticky also delivers the latest sticky event of each subscribed type at once, so
        // an event posted before this fragment existed is still handled.
        EventBus.getDefault().registerSticky(this);
        mInFromTopAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_top);
        mOutFromTopAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.out_from_top);
        // Makes onShareResult get called after each share; onDestroy detaches again.
        ShareResultSubject.getInstance().attach(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_following;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at once for a host that does not implement OnMainFragmentCallBack;
            // the rethrow only adds the activity to the message.
            mOnMainFragmentCallBack = (OnMainFragmentCallBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnMainFragmentCallBack");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference here keeps it from being used after detach.
        mOnMainFragmentCallBack = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // BaseFragment inflates the layout named by getLayoutResId.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        registerReceiver();
        // onDestroyView unregisters from EventBus while the fragment may survive on the back
        // stack, so the view is re-subscribed here; the check skips the first creation, when
        // onCreate has already registered and a second registration would be rejected.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        height = (int) getActivity().getResources().getDimension(R.dimen.avatar_height_1);
        return rootView;
    }

    /**
     * Removes the first card whose post id matches the disliked post, then rebinds and redraws;
     * breaking right after the removal keeps the index loop from running past the changed list.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(DislikeSuccessEvent event) {
        for (int i = 0; i < mItemList.size(); i++) {
            PostCard postCard = mItemList.get(i).postCard;
            if (postCard != null && TextUtils.equals(postCard.getPost_id(), event.id)) {
                mItemList.remove(i);
                break;
            }
        }
        mFollowListAdapter.setList(mItemList);
        mFollowListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the long-photo guide once, after the first successful upload: both the older and the
     * current preference key must be unset, and the older key is removed while the current one is
     * set to true.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(PhotoUploadSuccessEvent event) {
        SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
        String oldKey = "app_show_long_photo_tips_241";
        boolean hasShow_old = sp.getBoolean(oldKey, false);

        String key = "app_show_long_photo_tips";
        boolean hasShow = sp.getBoolean(key, false);

        if (!hasShow_old && !hasShow) {
            SharedPreferences.Editor edit = sp.edit();
            edit.remove(oldKey);
            edit.putBoolean(key, true);
            edit.apply();
            // Scrolls to the top before the guide appears, and the dialog waits 500 ms so it is
            // not shown on a finishing activity.
            mListView.setSelection(0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mBaseActivity.isFinishing()) {
                        mDialogFactory.showLongPhotoGuideDialog(mListView);
                    }
                }
            }, 500L);
        }
    }

    /**
     * Offers the share-reward dialog for the rewarded post, labelled for a text post or a picture
     * post; the loop does not stop at the first match.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(FollowListRewardSuccessEvent event) {
            for (int i = 0; i < mItemList.size(); i++) {
                PostCard postCard = mItemList.get(i).postCard;
                if (postCard != null && TextUtils.equals(postCard.getPost_id(), event.id)
                        && TextUtils.equals(postCard.getPost_id(), event.id)) {
                    String rewardShareTip = "分享图博至";
                    if (TextUtils.equals(postCard.getType(), "text")) {
                        rewardShareTip = "分享文博至";
                    }
                    mDialogFactory.showShareRewardDialog(rewardShareTip, mShareDialogItemClickAction);
                }
            }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(BlogDeleteEvent event) {
        // The toast is shown only when a card was actually removed, so deleting a post that is not
        // in this feed stays silent.
        boolean hasPost = false;
        for (int i = 0; i < mItemList.size(); i++) {
            PostCard postCard = mItemList.get(i).postCard;
            if (postCard != null && TextUtils.equals(postCard.getPost_id(), event.id)) {
                mItemList.remove(i);
                hasPost = true;
                break;
            }
        }
        if (hasPost) {
            mFollowListAdapter.setList(mItemList);
            ToastUtils.showToast(getActivity(), "删除成功");
        }
    }

    /**
     * Copies the edited fields into the existing card object, so the adapter's list is updated in
     * place and only needs a redraw.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(EditPicBlogEvent event) {
        for (int i = 0; i < mItemList.size(); i++) {
            PostCard postCard = mItemList.get(i).postCard;
            if (postCard != null && TextUtils.equals(postCard.getPost_id(), event.postCard.getPost_id())) {
                postCard.setTags(event.postCard.getTags());
                postCard.setTitle(event.postCard.getTitle());
                postCard.setExcerpt(event.postCard.getExcerpt());
                postCard.setContent(event.postCard.getContent());
                postCard.setImage_count(event.postCard.getImage_count());
                postCard.setImages(event.postCard.getImages());
                postCard.mItemList = event.postCard.mItemList;
                break;
            }
        }
        mFollowListAdapter.notifyDataSetChanged();
    }

    /**
     * Works on the adapter's list rather than mItemList and redraws only when a card matched.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(LikePostEvent event) {
        boolean changed = false;
        ArrayList<FeedCard> list = mFollowListAdapter.getList();
        loop:
        for (FeedCard cell : list) {
            PostCard post = cell.postCard;
            // tag and event cards carry no post
            if (post == null || !TextUtils.equals(post.getPost_id(), event.postId)) {
                continue;
            }
            changed = true;
            // A like puts the user at the front of the post's liker list; an unlike removes that
            // user object, which depends on how the user type defines equality.
            if (event.liked) {
                post.users.add(0, event.user);
            } else {
                post.users.remove(event.user);
            }
            // Favorite flag and count are taken from the event, not recomputed, so they match what
            // the other screen showed.
            post.setIs_favorite(event.liked);
            post.setFavorites(event.likes);
            break loop;
        }
        if (changed) {
            mFollowListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Listens for upload progress, upload success, and delete, login or edit actions, and turns
     * each into upload-bar, list or reload changes.
     */
    @SuppressWarnings("UnusedDeclaration")
    private void registerReceiver() {
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.intent.action.UPLOAD_PROGESS".equals(action)) {
                    Bundle bundle = intent.getExtras();
                    // Progress is passed on as a handler message carrying the broadcast extras;
                    // handleMsg reads "percentage", "path", "blog_cache_dir" and "reason" from
                    // them.
                    Message msg = new Message();
                    msg.what = MSG_WHAT_UPDATE_PROGRESSBAR;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    LogUtil.i("Upload: ");
                } else if ("android.intent.action.UPLOAD_SUCCESS".equals(action)) {
                    // On success the bar is filled to 100 and hidden after 5000 ms.
                    setUploadLayout(STATUS_SUCCESS, "发布完成");
                    //5秒后关闭发布状态栏
                    Message hideMsg = new Message();
                    hideMsg.what = MSG_WHAT_HIDE_PROGRESSBAR;
                    mHandler.sendMessageDelayed(hideMsg, 5000);
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        Serializable sl = bundle.getSerializable("TCActivity");

                        if (sl != null && sl instanceof FeedCard) {
                            FeedCard mFeedCard = (FeedCard) sl;
                            if (mFollowListAdapter != null) {
                                // Works on the adapter's own list so the new card appears at the
                                // top at once; the delayed share step later reads index 0 and
                                // expects this card there.
                                mItemList = mFollowListAdapter.getList();
                                mItemList.add(0, mFeedCard);
                                mFollowListAdapter.setList(mItemList);
                                mFollowListAdapter.notifyDataSetInvalidated();
                            }
                            Serializable prm = bundle.getSerializable("share_prm");

                            // Sharing is scheduled 1000 ms later, and only when share parameters
                            // came with this success broadcast.
                            if (sl != null && prm instanceof PicBlogSharePram) {
                                mPicBlogSharePram = (PicBlogSharePram) prm;
                                mHandler.sendEmptyMessageDelayed(MSG_WHAT_BLOG_SHARE, 1000);
                            }
                        }
                    }
                } else if ("android.intent.action.DELETE_BLOG".equals(action)
                        || "android.intent.action.LOGIN_SUCCESS".equals(action)
                        || "android.intent.action.EDIT_BLOG".equals(action)) {
                    // Hides the login prompt and reloads from the top through the handler.
                    mNoLoginLayout.setVisibility(View.GONE);
                    reLoad();
                }
            }
        };
        IntentUtils.registerReceiverForHome(getActivity(), mItemViewListClickReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and only they reach the superclass.
        if (resultCode == Activity.RESULT_OK) {
            // Request 103 returns a whole replacement list under "key" plus a scroll position
            // under "index".
            if (103 == requestCode) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    mItemList = (List<FeedCard>) bundle.getSerializable("key");
                    if (mItemList != null) {
                        mFollowListAdapter.setList(mItemList);
                        mFollowListAdapter.notifyDataSetInvalidated();
                    }
                    // The default of -1 means no position was returned, so the list is not
                    // scrolled.
                    int currentIndex = bundle.getInt("index", -1);
                    if (currentIndex >= 0) {
                        mListView.setSelectionFromTop(currentIndex, 0);
                    }
                }
            } else if (101 == requestCode) {
                if (mItemList != null) {
                    if (mItemList != null) {
                        Bundle bundle = data.getExtras();
                        String postid = bundle.getString("postid");
                        boolean favorite = bundle.getBoolean("favorite");
                        int favorites = bundle.getInt("favorites", 0);
                        for (FeedCard f : mItemList) {
                            if (f.postCard != null &&
                                    TextUtils.equals(f.postCard.getPost_id(), postid)) {
                                f.postCard.setIs_favorite(favorite);
                                f.postCard.setFavorites(favorites);
                                break;
                            }
                        }
                        mFollowListAdapter.notifyDataSetChanged();
                    }
                }
            } else if (114 == requestCode) {
                Bundle bundle = data.getExtras();
                int operatetype = bundle.getInt("operatetype", -1);
                if (operatetype == 1) {
                    Serializable serializable = bundle.getSerializable("post");
                    if (serializable instanceof PostCard) {
                        PostCard postCard = (PostCard) serializable;
                        int size = mItemList.size();
                        for (int i = 0; i < size; i++) {
                            FeedCard feedCard = mItemList.get(i);
                            // Only post, like-post and text cards carry a post that can be
                            // updated; other card types are skipped.
                            if (TextUtils.equals("post", feedCard.getType())
                                    || TextUtils.equals("like-post", feedCard.getType())
                                    || TextUtils.equals("text", feedCard.getType())) {
                                PostCard post = feedCard.postCard;
                                if (post != null && TextUtils.equals(post.getPost_id(), postCard.getPost_id())) {
                                    feedCard.postCard.setTags(postCard.getTags());
                                    feedCard.postCard.setTitle(postCard.getTitle());
                                    feedCard.postCard.setExcerpt(postCard.getExcerpt());
                                    feedCard.postCard.setContent(postCard.getContent());
                                    feedCard.postCard.setImage_count(postCard.getImage_count());
                                    feedCard.postCard.setImages(postCard.getImages());
                                    feedCard.postCard.mItemList = postCard.mItemList;
                                    break;
                                }
                            }
                        }
                    }
                }

                mFollowListAdapter.setList(mItemList);
                mFollowListAdapter.notifyDataSetChanged();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Looks up the login prompt, the upload bar and its controls, the banner, the refresh layout
     * and the list, and wires their listeners to this fragment.
     */
    private void initView(View rootView) {
        View mLoadStateView = rootView.findViewById(R.id.loading_view);
        setLoadView(mLoadStateView);
        mNoLoginLayout = rootView.findViewById(R.id.no_login_layout);
        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
        mUploadStatusView = rootView.findViewById(R.id.upload_layout);

        mProgressBar = (ProgressBar) mUploadStatusView.findViewById(R.id.upload_progessbar);
        mImageview = (ImageView) mUploadStatusView.findViewById(R.id.upload_imageview);
        mUploadTip = (TextView) mUploadStatusView.findViewById(R.id.upload_tip);
        mResetLayout = mUploadStatusView.findViewById(R.id.upload_resend_layout);
        mUploadCancelBtn = mUploadStatusView.findViewById(R.id.upload_colse);
        mUploadCancelBtn.setOnClickListener(this);
        mUploadStatusView.findViewById(R.id.upload_refresh).setOnClickListener(this);
        mNotifyLayout = (TextView) rootView.findViewById(R.id.notify_layout);

        mFreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.freshlayout);
        mFreshLayout.setOnRefreshListener(mRefreshListener);

        mListView = (ListView) rootView.findViewById(R.id.following_listview);
        // The adapter is created here but bound to the list only in onViewCreated, once the footer
        // has been added.
        mFollowListAdapter = new FollowListAdapter(this, this, getPageName());
        mListView.setOnScrollListener(mOnScrollListener);

        // The refresh spinner moves from offset 0 to 300 px when pulled.
        mFreshLayout.setProgressViewOffset(false, 0, 300);
        mFreshLayout.setColorSchemeResources(R.color.huangse_1);

        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        // The footer's loadMore override only shows the spinner; the actual next-page request is
        // sent from onScroll.
        mListFooter = new ListFooter(mFooterView) {
            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };
        mListFooter.hide();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The footer must be added before setAdapter, because older platform versions reject
        // addFooterView on a ListView that already has an adapter.
        mListView.setFooterDividersEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.addFooterView(mFooterView, null, true);
        // The adapter starts with its own empty list, separate from mItemList; onResponse later
        // re-reads mItemList from the adapter.
        List<FeedCard> mTCActivityList = new ArrayList<FeedCard>();
        mFollowListAdapter.setList(mTCActivityList);
        mListView.setAdapter(mFollowListAdapter);
        mItemList = new ArrayList<FeedCard>();
        // Signed-out users get the login prompt and no request; a later login broadcast hides it
        // and reloads.
        if (AccountManager.instance().isLogin()) {
            mNoLoginLayout.setVisibility(View.GONE);
            firstLoad();
        } else {
            mNoLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For a signed-in user, restores the upload bar in its resend state if an earlier photo upload
     * failed, with a thumbnail of the photo where the upload stopped.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (AccountManager.instance().isLogin()) {
            UploadTaskManager.getUploadTaskManager();
            PublishPicBlogCacheModel failedTask = UploadTaskManager.checkFailPhotoUploadTask();
            PicBlogEntity picBlogEntity = failedTask != null ? failedTask.getPicBlog() : null;
            if (picBlogEntity != null && !picBlogEntity.mSelectedPhotoList.isEmpty()) {
                int selectedCount = picBlogEntity.mSelectedPhotoList.size();
                int uploadedCount = 0;
                if (picBlogEntity.uploadedMap != null) {
                    uploadedCount = picBlogEntity.uploadedMap.size();
                }

                // The thumbnail is the first photo not yet uploaded: with 5 selected and 2
                // uploaded it is index 2; once every photo is uploaded it stays on photo 0.
                String path = picBlogEntity.mSelectedPhotoList.get(0).getImagePath();
                if (selectedCount > uploadedCount) {
                    path = picBlogEntity.mSelectedPhotoList.get(uploadedCount).getImagePath();
                }

                if (!TextUtils.isEmpty(path)) {
                    ImageLoaderUtils.displayImage("file://" + path, mImageview, height, height);
                }

                if (null != mUploadCancelBtn) {
                    // Tags the cancel button with the failed blog's id.
                    mUploadCancelBtn.setTag(Integer.valueOf(picBlogEntity.id));
                }

                setUploadLayout(STATUS_RESEND, "重新发布");
            }
        }
    }

    /**
     * Shows or hides the upload bar for a status; the tip text is set for every status, including
     * HIDE.
     */
    private void setUploadLayout(int status, String tip) {
        // Finds the bar, progress bar and resend row again if the bar reference is null.
        if (mUploadStatusView == null) {
            mUploadStatusView = getView().findViewById(R.id.upload_layout);
            mProgressBar = (ProgressBar) mUploadStatusView.findViewById(R.id.upload_progessbar);
            mResetLayout = mUploadStatusView.findViewById(R.id.upload_resend_layout);
        }
        mUploadTip.setText(tip);
        switch (status) {
            // SHOW starts a new upload at 0 progress without the resend row; FAILED and RESEND
            // keep the current progress and add the resend row; SUCCESS fills the bar to 100.
            case STATUS_SHOW:
                mUploadStatusView.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
                mResetLayout.setVisibility(View.GONE);
                break;
            case STATUS_HIDE:
                mUploadStatusView.setVisibility(View.GONE);
                break;
            case STATUS_FAILED:
            case STATUS_RESEND:
                mUploadStatusView.setVisibility(View.VISIBLE);
                mResetLayout.setVisibility(View.VISIBLE);
                break;
            case STATUS_SUCCESS:
                mUploadStatusView.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(100);
                mResetLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void firstLoad() {
        // The request starts first, then the loading view is shown; the response and error
        // handlers end it through loadingFinished.
        refresh();
        showLoading();
    }

    /**
     * Goes through the handler, which scrolls to the top, refreshes and shows the spinner.
     */
    public void reLoad() {
        mHandler.sendEmptyMessage(MSG_WHAT_LISTVIEW_REFRESHING);
    }

    @Override
    public void refresh() {
        // A refresh asks for page 1 with an empty cursor and lets onScroll load more pages until a
        // response says there are none.
        mRefreshType = 0;
        mLoadMoreEnd = true;
        getFeedListData(1, "");
    }

    @Override
    public void onShareResult(boolean success) {
        // Schedules the next serial share step 200 ms later, whatever the success flag says.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_BLOG_SHARE, 200);
        }
    }

    /**
     * Returns null when the row has no card or the card has no post, such as tag and event cards.
     */
    private PostCard getPostCard(int index) {
        FeedCard item = (FeedCard) mFollowListAdapter.getItem(index);
        if (item != null && item.postCard != null) {
            return item.postCard;
        }
        return null;
    }

    /**
     * Share data for the upload-success share: empty when post is null, otherwise filled from the
     * post, with the first image's remote URL built from the image_url resource (user id, size
     * "l", image id) on the photo host.
     */
    private ShareInfoBean initShareData(PostCard post) {
        ShareInfoBean info = new ShareInfoBean();
        if (post != null) {
            info.setReferer(mReferer);
            info.setPosition(getPageName());
            info.setRqt_id(post.getRqt_id());
            info.setPost_id(post.getPost_id());
            info.setType("blog");
            info.setUsrName(post.getSite().name);
            info.setContent(post.getExcerpt());
            info.setTitle(post.getTitle());
            info.setTargetUrl(post.getUrl());
            List<ImageEntity> images = post.getImages();
            if (null != images && images.size() > 0) {
                String imageUrl = EvviDexContext.getContext().getResources()
                        .getString(R.string.image_url, images.get(0).getUser_id(), "l", images.get(0).getImg_id());
                info.setFristImageId(images.get(0).getImg_id());
                info.setmRemoteImg("https://photo.evvidex.com" + imageUrl);
            }
        }
        return info;
    }

    @Override
    public void onClick(View view) {

        // The adapter stores what each button needs as view tags: tag_1 holds a post id,
        // tag_item_index a row index, tag_3 a PostCard and the plain tag a site id.
        switch (view.getId()) {
            case R.id.favorite_count: {
                String postId = (String) view.getTag(R.id.tag_1);
                IntentUtils.startFollowListActivity(getActivity(),
                        postId,
                        3,
                        getPageName()
                );
                sendEventRecord(MobclickHelper.EVENT_HOME_FOLLOW_018);
                break;
            }

            // A CheckBox has already toggled when its click arrives, so isChecked is the new state
            // and setting !isChecked undoes the tap.
            case R.id.btn_favorite: {
                int item_index = (Integer) view.getTag(R.id.tag_item_index);
                FeedCard item = (FeedCard) mFollowListAdapter.getItem(item_index);
                PostCard post;
                post = item.postCard;
                if (view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    if (checkBox != null) {
                        boolean isChecked = checkBox.isChecked();
                        if (!AccountManager.instance().isLogin()) {
                            checkBox.setChecked(!isChecked);
                            IntentUtils.startLoginStartActivity(getActivity(),
                                    getPageName(), getPageName(), post.getPost_id());
                            getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                        } else {
                            // Liking one's own post is refused: the tap is undone and the handler
                            // leaves before any count or request change.
                            if (TextUtils.equals(AccountManager.instance().getUserId(), post.getAuthor_id())) {
                                ToastUtils.showToastDefault(getActivity(), "把喜欢的机会留给别人吧~");
                                checkBox.setChecked(!isChecked);
                                break;
                            }

                            // Updates the count before the server answers: a count of 7 becomes 8
                            // on like, and unliking lowers it only while it is above 0, so it
                            // never goes negative; only the tapped row is redrawn.
                            if (isChecked) {
                                post.setFavorites(post.getFavorites() + 1);
                                View view_item = AppData.inst().getViewByPosition(item_index, mListView);
                                mFollowListAdapter.updateItemUI(view_item, item_index, isChecked);
                            } else if (post.getFavorites() > 0) {
                                View view_item = AppData.inst().getViewByPosition(item_index, mListView);
                                post.setFavorites(post.getFavorites() - 1);
                                mFollowListAdapter.updateItemUI(view_item, item_index, isChecked);
                            }
                            post.setIs_favorite(isChecked);
                            putFavorite(isChecked, post.getPost_id(), post.getRqt_id());
                            sendEventRecord(MobclickHelper.EVENT_HOME_FOLLOW_015);
                            if (isChecked) {
                                LogFacade.interactiveLike("like", post, "", getPageName());
                            }
                        }
                    }
                }
                break;
            }

            // Opens the post's detail from the comment button; it differs from the comment_count
            // case only in the last flag passed.
            case R.id.btn_comment: {
                PostCard postCard;
                Object tag_2 = view.getTag(R.id.tag_3);
                if (tag_2 instanceof PostCard) {
                    postCard = (PostCard) tag_2;
                    String postId = postCard.getPost_id();
                    IntentUtils.startBlogDetailActivity(getActivity(), postId,
                            (PostCard)tag_2, getPageName(), true, true);
                }
                sendEventRecord(MobclickHelper.EVENT_HOME_FOLLOW_016);
                break;
            }

            case R.id.btn_share:
            // Share and more share this block: both store the tapped post for the dialog listener,
            // then pick the dialog.
            case R.id.btn_more: {
                int index_more = (Integer) view.getTag(R.id.tag_item_index);
                FeedCard feedCard_more = (FeedCard) mFollowListAdapter.getItem(index_more);

                if (null != feedCard_more && null != feedCard_more.postCard) {
                    mSharePostCard = feedCard_more.postCard;

                    if (view.getId() == R.id.btn_share) {
                        mDialogFactory.showShareCommDialog(mShareDialogItemClickAction);
                    } else {
                        // The more button shows the own-post dialog only to a signed-in author,
                        // otherwise the general one; each comes in a text-post and a picture-post
                        // form.
                        if (AccountManager.instance().isLogin()
                                && TextUtils.equals(AccountManager.instance().getUserId(), mSharePostCard.getAuthor_id())) {
                            if (TextUtils.equals("text", mSharePostCard.getType())) {
                                mDialogFactory.showShareSelfTextBlogDialog(mShareDialogItemClickAction);
                            } else {
                                mDialogFactory.showShareSelfPicBlogDialog(mShareDialogItemClickAction);
                            }
                        } else {
                            if (TextUtils.equals("text", mSharePostCard.getType())) {
                                mDialogFactory.showShareTextBlogDialog(mShareDialogItemClickAction);
                            } else {
                                mDialogFactory.showSharePicBlogDialog(mShareDialogItemClickAction);
                            }
                        }

                    }
                }
            }
            break;

            case R.id.btn_reward: {
                int reward_itemIndex = (Integer) view.getTag(R.id.tag_item_index);
                FeedCard reward_feedCard = (FeedCard) mFollowListAdapter.getItem(reward_itemIndex);

                if (null != reward_feedCard && null != reward_feedCard.postCard) {
                    PostCard reward_post = reward_feedCard.postCard;

                    // Rewarding requires a signed-in user and is refused for one's own post.
                    if (!AccountManager.instance().isLogin()) {
                        IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(),
                                reward_post.getPost_id());
                        getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                    } else if (!TextUtils.equals(AccountManager.instance().getUserId(), reward_post.getAuthor_id())) {
                        LogFacade.clickReward(reward_post.getAuthor_id(), reward_post.getPost_id(), getPageName(), "");
                        IntentUtils.startRewardActivity(getActivity(), reward_post, getPageName());
                    } else {
                        ToastUtils.showToastDefault(getActivity(), "把打赏的机会留给别人吧!");
                    }
                }
            }
            break;

            case R.id.btn_dislike: {
                int index_dislike = (Integer) view.getTag(R.id.tag_item_index);
                FeedCard feedCard_dislike = (FeedCard) mFollowListAdapter.getItem(index_dislike);
                // Builds the dislike choices from the row's post and anchors the dialog to the
                // tapped button.
                DislikeListPram listPram = AppData.inst().getDisLikeList(feedCard_dislike.postCard);
                mDialogFactory.showDislikeDialog(view, listPram);
            }
            break;

            case R.id.comment_count: {
                PostCard postCard;
                Object tag_1 = view.getTag(R.id.tag_3);
                if (tag_1 instanceof PostCard) {
                    postCard = (PostCard) tag_1;
                    String postId = postCard.getPost_id();
                    IntentUtils.startBlogDetailActivity(getActivity(), postId,
                            (PostCard)tag_1, getPageName(), true, false);
                }
                sendEventRecord(MobclickHelper.EVENT_HOME_FOLLOW_019);
                break;
            }

            case R.id.avatar_small: {
                // Site ids can carry a trailing ".0", as in "123.0" becoming "123"; replace
                // removes every ".0" in the string.
                String siteid = (String) view.getTag();
                IntentUtils.startUserPageActivity(getActivity(),
                        siteid.replace(".0", ""),
                        getPageName()
                );
                sendEventRecord(MobclickHelper.EVENT_HOME_FOLLOW_003);
                break;
            }

            case R.id.notify_layout: {
                // The banner is clickable only in its "no updates" state, when handleMsg installs
                // this listener.
                mOnMainFragmentCallBack.onPageBack(1, 0);
                break;
            }

            case R.id.btn_login:
                if (!AccountManager.instance().isLogin()) {
                    IntentUtils.startLoginStartActivity(getActivity(), getPageName(), "tabbar_main", null);
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                }
                break;

            case R.id.pic_id_1:
            case R.id.pic_id_2:
            case R.id.pic_id_3: {
                int itemIndex = (Integer) view.getTag(R.id.tag_item_index);
                String imageId = (String) view.getTag(R.id.tag_image_index);
                FeedCard itemPost = (FeedCard) mFollowListAdapter.getItem(itemIndex);
                // Only post and like-post rows with a post open the picture viewer, under request
                // 101 so the returned favorite state updates the card.
                if (TextUtils.equals("like-post", itemPost.getType())
                        || TextUtils.equals("post", itemPost.getType())) {
                    if (itemPost.postCard == null) {
                        break;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("referer", getPageName());
                    bundle.putString("imageid", imageId);
                    bundle.putSerializable("post", itemPost.postCard);
                    bundle.putSerializable("site", itemPost.postCard.getSite());

                    Intent intent = new Intent(getActivity(), PicDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 101);
                    getActivity().overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);

                    sendEventRecord(MobclickHelper.EVENT_HOME_FOLLOW_005);
                }
                break;
            }

            case R.id.like_textview: {
                String like_siteid = (String) view.getTag();
                IntentUtils.startUserPageActivity(getActivity(),
                        like_siteid.replace(".0", ""),
                        getPageName()
                );
                sendEventRecord(MobclickHelper.EVENT_HOME_FOLLOW_003);
                break;
            }

            case R.id.mark_layout: {
                mHandler.sendEmptyMessage(MSG_WHAT_LISTVIEW_REFRESHING);
                break;
            }

            case R.id.upload_refresh:
                // Resending needs a connection; without one only a toast is shown.
                if (!Utils.isConnected(getActivity())) {
                    ToastUtils.showToastDefault(getActivity(), "没有网络连接...");
                    break;
                }
                IntentUtils.startUploadService(getActivity(), true);
                break;

            case R.id.upload_colse:
                // A String tag is the failed upload's cache directory, stored by the progress
                // handler, and is deleted before the bar is hidden.
                Object obj = view.getTag();
                if (obj != null && obj instanceof String) {
                    UploadTaskManager.deleteDir((String) obj);
                }
                mHandler.sendEmptyMessage(MSG_WHAT_HIDE_PROGRESSBAR);
                break;
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (!Utils.isConnected(getActivity())) {
                mFreshLayout.setRefreshing(false);
            } else {
                LogFacade.feedAction("refresh", "1", getPageName(), "");
                refresh();
            }
        }
    };

    /**
     * 点击列表监听
     */
    @SuppressWarnings("UnusedDeclaration")
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The footer row sits at the position equal to the list size, so this check makes
            // footer taps do nothing.
            if (position < 0 || position >= mFollowListAdapter.getList().size()) {
                return;
            }

            FeedCard feedCard = (FeedCard) mFollowListAdapter.getItem(position);
            if (TextUtils.equals("tag", feedCard.getType())) {
                TagCard tagCard = feedCard.tagCard;
                //  进入作品集列表
                int size = tagCard.getPost_list().size();
                String postids = "";
                for (int i = 0; i < size; i++) {
                    String postid = ((TagCardImage) tagCard.getPost_list().get(i)).getPost_id();
                    if (i == size - 1) {
                        postids = postids + postid;
                    } else {
                        postids = postids + postid + ",";
                    }
                }
                IntentUtils.startTagListActivityForFeed(getActivity(),
                        tagCard.getTag_id(), tagCard.getTag_name(),
                        postids, getPageName());
                sendEventRecord(MobclickHelper.EVENT_HOME_FOLLOW_020);
            } else if (TextUtils.equals("event", feedCard.getType())) {
                IntentUtils.startEventDetailActivity(getActivity(),
                        feedCard.tagCard.getTag_id(), feedCard.tagCard.getTag_name(),
                        getPageName());
                sendEventRecord(MobclickHelper.EVENT_HOME_FOLLOW_021);
            } else if (TextUtils.equals("post", feedCard.getType())
                        || TextUtils.equals("like-post", feedCard.getType())) {
                // Opened for result 114 so edits made on the detail screen flow back through
                // onActivityResult.
                IntentUtils.startBlogDetailActivityForResult(FollowListFragment.this,
                        feedCard.postCard.getPost_id(), feedCard.postCard, getPageName(), 114);
                sendEventRecord(MobclickHelper.EVENT_HOME_FOLLOW_004);
                PostCard post = mItemList.get(position).postCard;
                if (post != null) {
                    // Impression time runs from the post's statTime, or from mStartTime if the
                    // page started later: statTime 10000, mStartTime 15000 and now 18000 give 3000
                    // ms, which passes the 2000 ms threshold.
                    long duration = System.currentTimeMillis() - post.statTime;
                    if(mStartTime > post.statTime)
                        duration = System.currentTimeMillis() - mStartTime;
                    if(duration > 2 * 1000) {
                        ImpressionLogHelper.instance().add(feedCard.postCard.getRqt_id(), getPageName(),
                                feedCard.postCard.getPost_id(),  duration, mReferer, null);
                    }
                }
            }
        }
    };

    /**
     * Shows a progress dialog during the request and, on success, posts BlogDeleteEvent, which
     * this fragment's own handler uses to remove the card and toast.
     */
    private void deleteBlogData(final String pPostId, final String referer) {
        FeedHttpAgent.deleteBlogData(pPostId, new JsonResponseHandler<DeleBlogResultEntity>() {
            @Override
            public void begin() {
                mDialogFactory.showProgressDialog("正在删除", true);
            }

            @Override
            public void end() {
                mDialogFactory.dissProgressDialog();
            }

            @Override
            public void success(@NotNull DeleBlogResultEntity data) {
                EventBus.getDefault().post(new BlogDeleteEvent(pPostId));
            }
        });
    }

    @SuppressWarnings("UnusedDeclaration")
    private void getFeedListData(int page, String pBeforeTimestamp) {
        // Page 1 means a refresh (type 0); any other page is load-more (type 1).
        final int refreshType = page == 1 ? 0 : 1;
        RequestMethodAll.getInstance().getFollowListDataResquest(page, pBeforeTimestamp,
                new Response.Listener<FollowListResult>() {
                    @Override
                    public void onResponse(FollowListResult response) {
                        // Setting the type inside each callback makes each response handled as the
                        // kind of request it answers, even if onScroll changed the field
                        // meanwhile.
                        mRefreshType = refreshType;
                        FollowListFragment.this.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        mRefreshType = refreshType;
                        FollowListFragment.this.onErrorResponse(error);
                    }
                });
        // Sends one analytics event for refreshes and another for load-more.
        if (page == 1) {
            sendEventRecord(MobclickHelper.EVENT_HOME_FOLLOW_002);
        } else {
            sendEventRecord(MobclickHelper.EVENT_HOME_FOLLOW_001);
        }
    }

    /**
     * A like sends a put-favorite request and an unlike a delete-favorite request; both report to
     * the same listeners.
     */
    private void putFavorite(boolean isFaverite, String postid, String rqt_id) {
        if (isFaverite) {
            RequestMethodAll.getInstance()
                    .putFavoriteResquest(postid, rqt_id, getPageName(), getPageName(), mFavoriteResultListener,
                    mErrorListener);
        } else {
            RequestMethodAll.getInstance()
                    .deleteFavoriteResquest(postid, rqt_id, getPageName(), getPageName(), mFavoriteResultListener,
                    mErrorListener);
        }
    }

    private Response.Listener<FavoriteResultEntity> mFavoriteResultListener = new Response.Listener<FavoriteResultEntity>() {
        @Override
        public void onResponse(FavoriteResultEntity response) {

            // An ERROR result shows the server's code and message; the count and checkbox changed
            // in onClick stay as they are.
            if (response != null) {
                if ("ERROR".equalsIgnoreCase(response.result)) {
                    showMessageDialog(response.code, response.message);
                } else if ("SUCCESS".equalsIgnoreCase(response.result)) {
                    if ("unfavorite".equalsIgnoreCase(response.favoriteStatus)) {

                    } else if ("favorite".equalsIgnoreCase(response.favoriteStatus)) {

                    }
                }
            }
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(RequestError error) {
        }
    };

    /**
     * Handles a tap in any of the share dialogs for mSharePostCard; with no stored post nothing
     * happens and the dialog stays open.
     */
    private ShareDialogFragment.ShareDialogListener mShareDialogItemClickAction = new ShareDialogFragment.ShareDialogListener() {
        @Override
        public void onShareItemClick(ShareDataInfo shareDataInfo) {
            boolean isShareData = false;
            String shareBtnType = shareDataInfo.shareBtnType;

            if (null != mSharePostCard) {

                switch (shareBtnType) {
                    case "btn_large_img": {
                        IntentUtils.startLargeImageActivity(getActivity(), mSharePostCard, getPageName());
                        break;
                    }
                    case "btn_pic_parameter":
                        List<ImageEntity> imageList = mSharePostCard.getImages();
                        if (imageList != null && imageList.size() > 0) {
                            mDialogFactory.showPicExifDialog(imageList.get(0).getImg_id());
                        }
                        break;
                    case "btn_report":
                        mDialogFactory.showReportDialog(mSharePostCard.getPost_id(), getPageName());
                        break;
                    case "btn_edit":
                        IntentUtils.startEditBlogActivity(getActivity(), AppData.inst().getEditBlogData(mSharePostCard), getPageName());
                        break;
                    // mSharePostCard is cleared only on the share path, so it is still set when
                    // the user later confirms the deletion.
                    case "btn_delete":
                        mDialogFactory.showConfirmDialogOutBottom("确认删除", new ConfirmBottomDialogFragment.ConfirmBottomDialogListener() {
                            @Override
                            public void onConfirmClick() {
                                deleteBlogData(mSharePostCard.getPost_id(), getPageName());
                            }
                        });
                        break;
                    // Any button type not listed above is a share target.
                    default:
                        isShareData = true;
                        break;
                }

                // Shares with the three-argument initShareData, which also records the post type,
                // then clears the stored post.
                if (isShareData) {
                    ShareInfoBean shareInfoBean =
                            initShareData(mSharePostCard, getPageName(), mReferer);
                    LogFacade.clickSharedPhoto(mSharePostCard.getPost_id(), getPageName(), mReferer);
                    ShareUtils.shareData(shareDataInfo.shareBtnType, shareInfoBean);
                    mSharePostCard = null;
                }
                mDialogFactory.dismissShareDialog();
            }
        }
    };

    /**
     * Handles a feed response for both refresh and load-more, as chosen by mRefreshType.
     */
    @Override
    public void onResponse(FollowListResult response) {
        loadingFinished();
        if (response != null) {
            // Re-reads the adapter's list so appends and clears act on what is displayed.
            mItemList = mFollowListAdapter.getList();
            if ("SUCCESS".equalsIgnoreCase(response.result)) {
                mBeforeTimestamp = response.before_timestamp;
                // The server's more flag becomes mLoadMoreEnd, which onScroll requires before it
                // sends another load-more.
                mLoadMoreEnd = response.more;
                if (response.activity_list != null) {
                    int size = response.activity_list.size();
                    if (size > 0) {
                        // A refresh empties the old list, adopts the response list and resets the
                        // page to 1; it also queues the banner with the count of new activities.
                        if (mRefreshType == 0) {
                            mCurrentPage = 1;
                            mItemList.clear();
                            mItemList = response.activity_list;
                            Message msg = new Message();
                            msg.what = MSG_WHAT_SHOW_NOTIFY;
                            msg.arg1 = response.new_activities;
                            mHandler.sendMessage(msg);
                        } else {
                            // Load-more bumps the page, frees the loading lock and appends the new
                            // cards.
                            mCurrentPage++;
                            mIsLoading = false;
                            mItemList.addAll(response.activity_list);
                        }
                        mFollowListAdapter.setList(mItemList);
                    } else {
                        // An empty load-more page hides the footer and frees the lock; an empty
                        // refresh leaves the current list in place.
                        if (mRefreshType == 1) {
                            mListFooter.hide();
                            mIsLoading = false;
                        }
                    }
                    mFreshLayout.setRefreshing(false);

                    // The empty-content view appears only when the list shown has no cards after
                    // this response.
                    if (mItemList.size() <= 0) {
                        showNoContent();
                    }
                }
            } else {
                // On a failed result, stops whichever indicator matches the request type.
                if (mRefreshType == 1) {
                    mListFooter.hide();
                    mIsLoading = false;
                } else {
                    mFreshLayout.setRefreshing(false);
                }
                // Code 1 clears every stored account and shows the login prompt; other codes show
                // the server message, plus the empty view if nothing is listed.
                if (response.code == 1) {
                    AppUtil.clearAllAccount();
                    mNoLoginLayout.setVisibility(View.VISIBLE);
                } else {
                    if (mItemList == null || mItemList.size() <= 0) {
                        showNoContent();
                    }
                    showMessageDialog(response.code, response.message);
                }
            }
        }
    }

    @Override
    public void onErrorResponse(RequestError error) {
        loadingFinished();
        // Stops the refresh spinner or the load-more footer, depending on which request failed.
        if (mRefreshType == 0) {
            if (mFreshLayout != null) {
                mFreshLayout.setRefreshing(false);
            }
        } else {
            mListFooter.hide();
            mIsLoading = false;
        }
        if (mFollowListAdapter != null) {
            List<FeedCard> list = mFollowListAdapter.getList();
            // The error view replaces only an empty list, so cards already shown stay visible
            // after a failed load-more.
            if (list != null && list.size() <= 0) {
                showError();
            }
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //加载更多
            if (firstVisibleItem + visibleItemCount == totalItemCount && mFollowListAdapter.getCount() > 0
                    && !mIsLoading && mLoadMoreEnd) {
                mListFooter.showLoading();
                mRefreshType = 1;
                mIsLoading = true;
                LogFacade.feedAction("loadmore", "1", getPageName(), "");
                getFeedListData(mCurrentPage + 1, mBeforeTimestamp);
            }

            // 记录滑出屏幕的帖子的展示时长
            FeedCard feedCard;
            PostCard post;
            long duration;
            // At the top the tracked window is reset: top 0, bottom visibleItemCount - 2.
            if(firstVisibleItem == 0) {
                oldTopIndex = 0;
                oldBottomIndex = visibleItemCount - 2;
            } else {
                // When the top edge moves down, the card at firstVisibleItem - 2, clamped to 0,
                // counts as scrolled off: moving from 4 to 5 logs card 3.
                if(firstVisibleItem != 1 && oldTopIndex < firstVisibleItem) {
                    int i = firstVisibleItem - 2 > 0 ? firstVisibleItem - 2 : 0;
                    feedCard = (FeedCard)mFollowListAdapter.getItem(i);

                    if (TextUtils.equals("like-post", feedCard.getType()) || TextUtils.equals("post", feedCard.getType())) {
                        post = feedCard.postCard;
                        if (post != null) {
                            duration = System.currentTimeMillis() - post.statTime;
                            if(mStartTime > post.statTime)
                                duration = System.currentTimeMillis() - mStartTime;
                            // Only durations between 2 seconds and 1 hour are logged.
                            if(duration > 2 * 1000 && duration < 3600000L) {
                                ImpressionLogHelper.instance().add(post.getRqt_id(), getPageName(),
                                        post.getPost_id(),  duration, mReferer, null);
                            }
                        }
                    }
                }
                // When the bottom edge moves up, the card at the old bottom index counts as
                // scrolled off: with 6 visible, moving from 5 back to 4 lowers the bottom from 9
                // to 8 and logs card 9.
                int newBottomIndex = firstVisibleItem + visibleItemCount - 2;
                if(oldBottomIndex > newBottomIndex && oldBottomIndex < mFollowListAdapter.getCount()) {
                    int i = oldBottomIndex > 0 ? oldBottomIndex : 0;
                    feedCard = (FeedCard) mFollowListAdapter.getItem(i);

                    if (TextUtils.equals("like-post", feedCard.getType()) || TextUtils.equals("post", feedCard.getType())) {
                        post = feedCard.postCard;
                        duration = System.currentTimeMillis() - post.statTime;
                        if(mStartTime > post.statTime)
                            duration = System.currentTimeMillis() - mStartTime;
                        if (post != null && duration > 2 * 1000 && duration < 3600000L) {
                            ImpressionLogHelper.instance().add(post.getRqt_id(), getPageName(),
                                    post.getPost_id(),  duration, mReferer, null);
                        }
                    }
                }
                // The window is stored so the next scroll event can be compared with it.
                oldBottomIndex = newBottomIndex;
                oldTopIndex = firstVisibleItem;
            }
        }
    };

    /**
     * Visible window from the last scroll event, used by onScroll's impression logging.
     */
    int oldTopIndex = 1;
    int oldBottomIndex = 1;

    /**
     * Share data for the share dialog: like the one-argument form, but it also sets dataType from
     * the post type and takes position and referer as parameters.
     */
    private ShareInfoBean initShareData(PostCard post, String positon, String referer) {
        ShareInfoBean info = new ShareInfoBean();
        if (post != null) {
            info.setReferer(referer);
            info.setPosition(positon);
            info.dataType = post.getType();
            info.setRqt_id(post.getRqt_id());
            info.setPost_id(post.getPost_id());
            info.setType("blog");
            info.setUsrName(post.getSite().name);
            info.setContent(post.getExcerpt());
            info.setTitle(post.getTitle());
            info.setTargetUrl(post.getUrl());
            List<ImageEntity> images = post.getImages();
            if (null != images && images.size() > 0) {
                String imageUrl = EvviDexContext.getContext().getResources()
                        .getString(R.string.image_url, images.get(0).getUser_id(), "l", images.get(0).getImg_id());
                info.setFristImageId(images.get(0).getImg_id());
                info.setmRemoteImg("https://photo.evvidex.com" + imageUrl);
            }
        }
        return info;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Events and broadcasts stop while the view is gone, because their handlers touch views;
        // onCreateView subscribes again when a new view is made.
        EventBus.getDefault().unregister(this);
        if (mItemViewListClickReceiver != null) {
            IntentUtils.unregisterReceiverForHome(mBaseActivity, mItemViewListClickReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the attach in onCreate, so share results no longer reach this fragment.
        ShareResultSubject.getInstance().detach(this);
    }

    /**
     * 处理消息
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // Upload progress: a path refreshes the thumbnail; a percentage of 0 opens the bar
            // fresh, higher values move the bar, and a negative value means failure.
            case MSG_WHAT_UPDATE_PROGRESSBAR: {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    int percentage = bundle.getInt("percentage");
                    String path;
                    path = bundle.getString("path");
                    if (!TextUtils.isEmpty(path)) {
                        ImageLoaderUtils.displayImage("file://" + path, mImageview, height, height);
                    }
                    if (percentage >= 0) {
                        if (percentage == 0) {
                            setUploadLayout(STATUS_SHOW, "正在上传");
                        }

                        mProgressBar.setProgress(percentage);

                    } else {
                        // On failure, the cache directory is stored on the cancel button for
                        // deletion, and the reason becomes the bar's tip with the resend row
                        // shown.
                        String blogCacheDir = bundle.getString("blog_cache_dir");
                        String reason = bundle.getString("reason");
                        if (null != blogCacheDir && null != mUploadCancelBtn) {
                            mUploadCancelBtn.setTag(blogCacheDir);
                        }
                        setUploadLayout(STATUS_FAILED, reason);
                        if (!TextUtils.isEmpty(reason)) {

                        }
                    }
                }
                break;
            }

            case MSG_WHAT_HIDE_PROGRESSBAR:
                setUploadLayout(STATUS_HIDE, "");
                break;

            // setRefreshing(true) is called by hand because a programmatic refresh does not show
            // the spinner by itself.
            case MSG_WHAT_LISTVIEW_REFRESHING:
                if (mListView != null) {
                    mListView.setSelection(0);
                    refresh();
                    mFreshLayout.setRefreshing(true);
                }
                break;

            // Shares the card at index 0, which the success broadcast just inserted; the
            // parameters are kept when seriallShare returns false, so the next onShareResult runs
            // this step again.
            case MSG_WHAT_BLOG_SHARE:
                if (mPicBlogSharePram != null) {
                    ShareInfoBean info = initShareData(getPostCard(0));
                    if (ShareUtils.seriallShare(mPicBlogSharePram, info)) {
                        mPicBlogSharePram = null;
                    }
                }
                break;

            case MSG_WHAT_URDATE_ITEM_VIEW:
                mFollowListAdapter.notifyDataSetChanged();
                break;

            case MSG_WHAT_SHOW_NOTIFY: {
                // A positive count shows the formatted new-item message and makes the banner
                // non-clickable; zero shows the "no updates" text and makes it open another page
                // through onClick.
                if (msg.arg1 > 0) {
                    mNotifyLayout.setText(EvviDexApplication.getInst().getString(R.string.tip_following_msg_count, String.valueOf(msg.arg1)));
                    mNotifyLayout.setOnClickListener(null);
                } else {
                    mNotifyLayout.setText("暂无更新  去推荐看看吧");
                    mNotifyLayout.setOnClickListener(this);
                }

                mNotifyLayout.setVisibility(View.VISIBLE);
                mNotifyLayout.startAnimation(mInFromTopAnim);
                // The banner hides itself 3000 ms after appearing.
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_NOTIFY, 3000);
            }
            break;

            case MSG_WHAT_HIDE_NOTIFY:
                // The slide-out animation is started and the banner set to GONE in the same step.
                mNotifyLayout.startAnimation(mOutFromTopAnim);
                mNotifyLayout.setVisibility(View.GONE);
                break;
        }
    }
}
