/*
 * Shows a row of frequently visited sites' avatars and, under it, a paged feed of the selected
 * site's works, with inline video play in the feed. Choosing an avatar changes
 * mCurrentSelectedUser and reloads the feed through getUserRecentWorkList, which drops responses
 * whose cards do not belong to that site. The FollowListAdapter's callback fields are all set in
 * initAdapter and lead to detail pages, share dialogs and like, collect and follow requests. One
 * VideoPlayerView, inflated asynchronously into mContainerLayout, is moved between video holders
 * by ScrollDetector and VideoViewController, while mCurrentVideoViewHolder and mOldVideoViewHolder
 * decide which holder's face view shows the play state. EventBus events, registered in onCreate
 * and unregistered in onDestroyView, update matching FeedCards in place and notify the adapter at
 * the item index plus headerViewCount.
 */
package com.ss.android.evvidex.mine.controller

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.feed.controller.FeedCommentListListener
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.mine.model.AvatarReDotShowEvent
import com.ss.android.evvidex.mine.model.SiteCardListModel
import com.ss.android.evvidex.mine.view.AvatarWithIndicatorListView
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.publish.model.photo.LongPhotoHelper
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3
import android.content.Context
import androidx.recyclerview.widget.DefaultItemAnimator
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.view.FeedLinearLayoutManager
import platform.android.util.ImmersedStatusBarHelper
import platform.util.action.Action0
import android.text.TextUtils
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc.makeBlogDetailIntent
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.ShareDialogHelper
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.dialog.model.ShareDataDetail
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.feed.controller.FollowFragment
import com.ss.android.evvidex.main.view.viewholder.FeedPicPostHolder
import com.ss.android.evvidex.photomovie.controller.HomeMusicAlbumDetailActivity
import com.ss.android.evvidex.publish.model.BasicPostInfo
import java.util.ArrayList
import platform.android.util.ToastUtils
import com.ss.android.evvidex.common.applog.ImpressionLogHelper
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.video.view.VideoFaceView
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.main.view.viewholder.FeedCourseHolder
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.mine.model.UserWorksListResultModel
import com.ss.android.evvidex.mine.model.WorksListResponseHandler
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity
import com.ss.android.evvidex.util.SingletonDataCacheHolder
import com.ss.android.evvidex.video.flow.VideoFlowActivity
import platform.http.PageLifecycle
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.IResult
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import platform.http.responsehandler.SimpleJsonResponseHandler
import android.content.pm.ActivityInfo
import android.os.Message
import android.widget.CheckBox
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.dialog.controller.showCommentListDialog
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel
import com.ss.android.evvidex.medal.eventbus.UserMedalAdornEvent
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.ttvideoengine.model.VideoModel
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.StatusCodeFailedResult
import com.ss.android.evvidex.common.base.DislikeSuccessEvent
import com.ss.android.evvidex.common.model.VolumeChangeEvent
import com.ss.android.evvidex.detail.model.EditPicBlogEvent
import com.ss.android.evvidex.detail.model.PicDownloadEvent
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.feed.model.DoubleClickTipShowEvent
import com.ss.android.evvidex.feed.model.RewardSuccessEvent
import com.ss.android.evvidex.feed.view.FeedPicPostViewHolder
import com.ss.android.evvidex.main.model.MainActivityOnWindowFocusChangedEvent
import android.content.res.Configuration
import com.ss.android.evvidex.comment.data.notify.CommentMessageListener
import com.ss.android.evvidex.comment.model.CommentSuccessEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.observer.EventObserverUtils
import com.ss.android.evvidex.mine.model.FeedBannerPicPosChangeModel

/**
 * The fragment is the VideoViewController's second constructor argument, the player's face-view
 * callback, the WeakHandler target and the owner of TCUserFunctions, so playback state changes,
 * delayed messages and user-function dialogs all call back into this one object.
 */
@PageName("frequently_visited")
class FrequentVisitFragment : BaseHomeMusicPlayFragment(),
        IFaceViewCallback, TCUserFunctionsOwner, WeakHandler.IHandler, IHasVideoController {

    private val TAG = FrequentVisitFragment::class.java.simpleName
    /**
     * Message code that makes handleMsg inflate the video player layout asynchronously; initView
     * posts it once through mWeakHandler.
     */
    private val MSG_DELAY_INFLATTE_VIDEO_PLAYER = 100
    private val MSG_DELAY_REFRESH_LIST = 200

    /**
     * Assigned in onCreate only when an activity is attached; onResume, onPause and every click
     * path dereference it without checking.
     */
    lateinit var mVideoController: VideoViewController

    lateinit var mListView: RecyclerView
    /**
     * Set once in initAdapter; every event handler reads its items list and adds headerViewCount
     * to turn an item index into an adapter position.
     */
    private lateinit var mFeedListAdapter: FollowListAdapter
    // widgets
    private lateinit var mTitleLayout : View
    /**
     * Horizontal avatar strip built from mUserList; its click action is
     * mRecentVisitAvatarClickAction and its initial selection seeds mCurrentSelectedUser.
     */
    private lateinit var mAvatarListView : AvatarWithIndicatorListView
    private var mScreenShotHelper: ScreenShotHelper? = null
    var longPhotoHelper: LongPhotoHelper? = null
    private lateinit var mBackImg : View

    var isScreenConfirmDialogShow: Boolean = false

    /**
     * Host for the asynchronously inflated player view; initView sizes it to a 16:9 box of the
     * screen width before the player arrives.
     */
    lateinit var mContainerLayout: FrameLayout
    /**
     * Stays null until the async inflate finishes, and also when no activity is attached then;
     * every use goes through ?. so taps that arrive early still start playback, just without
     * attaching the detector.
     */
    var mScrollDetector: ScrollDetector? = null

    /**
     * The single player view shared by all video holders; playNewVideo and continuePlayVideo are
     * always given this instance.
     */
    var mVideoPlayerView: VideoPlayerView? = null

    var asyncLayoutInflater: AsyncLayoutInflater? = null

    private val mUserFunc: TCUserFunctions by lazy {
        TCUserFunctions()
    }

    /**
     * Lazy because it needs mListView, which only exists after initView; onViewCreated registers
     * it, which is after onCreateView has run.
     */
    private val mCommentListener: FeedCommentListListener by lazy { FeedCommentListListener(mListView) }

    /**
     * Filled by parseArguments from the fragment arguments and handed to the avatar list in
     * initView; it is not changed afterwards.
     */
    private var mUserList: ArrayList<SiteCard> = ArrayList()
    /**
     * The site whose works are listed: its site_id builds the request URL, filters responses in
     * isFeedDataAvailable, and its name fills the tip text.
     */
    private var mCurrentSelectedUser: SiteCard? = null
    /**
     * Net count of follow toggles made from the adapter's userFollowClickAction: +1 for each
     * follow, -1 for each unfollow.
     */
    private var userFollowCount = 0
    private lateinit var mUserNewsWorkTipTv : TextView

    private var mLastPostPlayMusic: MusicModel? = null
    private lateinit var mRootContainer : RelativeLayout
    /**
     * Installed on the screenshot helper in every onResume, after listening starts, so screenshots
     * taken while the page is shown reach this fragment.
     */
    private var mScreenShotListener: ScreenShotHelper.ScreenShotListener = ScreenShotConfirmListener(this@FrequentVisitFragment)
    /**
     * Holder that currently owns the inline player; faceViewFromHolder and videoCardFromHolder
     * read it to update the right cover when playback state changes.
     */
    var mCurrentVideoViewHolder: BaseViewHolder<*>? = null

    /**
     * The post the open share or more dialog acts on; mShareDialogItemClickAction is created with
     * this fragment and can read it from here.
     */
    var mSharePostCard: PostCard? = null
    private var mShareVideoCard: VideoCard? = null
    /**
     * Held weakly so this field by itself never keeps a dismissed dialog reachable; it is null
     * when the last dialog shown was not a pic-blog share dialog.
     */
    var shareDialog: WeakReference<ShareDialogFragment>? = null

    /**
     * Paging cursor for load-more: reset with the response's beforeTimestamp on a fresh load and
     * advanced with next on each further page.
     */
    private var mPager = Pager()
    /**
     * Guard so that only one works request runs for the same site; it is set before the request
     * and cleared in the handler's end.
     */
    private var mIsLoading: Boolean = false

    /**
     * Item view that last received the player; clickVideoHolderPlayVideo compares it with the
     * tapped view to tell "same slot again" from "new slot".
     */
    private var mCurrentPlayArea: View? = null

    private var mCanTriggerStop = true

    /**
     * Holder that owned the player before the current one; its face view is reset when play moves
     * on or stops.
     */
    private var mOldVideoViewHolder: BaseViewHolder<*>? = null

    private val mWeakHandler: WeakHandler = WeakHandler(this)
    /**
     * Site count at which the avatar strip gets a "more" entry: with 9 sites initView passes null,
     * with 10 or more it passes the action.
     */
    private val mMinLenToShowMoreView = 10

    /**
     * Handles a tap on an avatar: it logs the tap, ignores a tap on the site already selected,
     * otherwise switches the selection, updates the tip text, starts a first-page load and clears
     * that site's red dot.
     */
    private val mRecentVisitAvatarClickAction = object : Action1<SiteCard> {
        override fun action(siteCard: SiteCard) {
            if (!siteCard.site_id.isNullOrEmpty()) {
                ButtonClickLogHelper.frequentVisitAvatarClick(pageName, siteCard.site_id)
            }

            // If nothing was selected yet, the tapped site becomes the selection, and the equality
            // check below then returns, so that tap loads nothing.
            if (mCurrentSelectedUser == null) {
                mCurrentSelectedUser = siteCard
            }

            if (mCurrentSelectedUser!!.site_id == siteCard.site_id) return

            mCurrentSelectedUser = siteCard
            updateUserNewestWorkTip()

            // isSameUser=false clears mIsLoading, so a request still running for the previous site
            // cannot block this one, and it also forces a fresh Pager instead of continuing
            // mPager.
            getUserRecentWorkList(false, false)
            showLoading()

            // Tells other listeners that this site's unread dot should be hidden now that its
            // works are being viewed.
            EventBus.getDefault().post(AvatarReDotShowEvent(siteCard.site_id, showRedDot = false))
        }

    }

    /**
     * Vertical spacing between feed cards, worked out from a 12dp margin. At density 3 the margin
     * is 36px: the first item gets top 6 (36/3/2 in integer division) and bottom 18, the last item
     * gets top 18 and bottom 0, and all others get 18 above and 18 below.
     */
    private val mFeedItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
            // Converted on every call, so the spacing follows the current context's density.
            val margin = DataTools.dip2px(context, 12.toFloat())
            val items = mFeedListAdapter.getItems()
            // With no items outRect is left as passed in, so header or footer rows get no extra
            // spacing.
            if (items.isEmpty()) return

            if (itemPosition == 0) {
                outRect.set(0, margin / 3 / 2, 0, margin / 2)
            } else if (itemPosition == mFeedListAdapter.getItems().size -1) {
                outRect.set(0, margin / 2, 0, 0)
            } else {
                outRect.set(0, margin / 2, 0, margin / 2)
            }
        }
    }

    private val mShareDialogItemClickAction: ShareDialogFragment.ShareDialogListener = ShareDialogItemClickAction(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an attached activity neither the controller nor the screenshot helper is
        // created, and the lateinit controller stays unset.
        activity?.let {
            mVideoController = VideoViewController(it, this)
            mScreenShotHelper = ScreenShotHelper(it)
        }

        // Registered for the whole life of the fragment; the matching unregister is in
        // onDestroyView.
        EventBus.getDefault().register(this)
    }

    /**
     * Reads the SiteCardListModel under "key_user_list". When it is missing or has no sites the
     * host activity is asked to finish, but execution goes on and leaves mUserList empty.
     */
    override fun parseArguments(arguments: Bundle?) {
        val siteList = arguments?.getSerializable("key_user_list") as? SiteCardListModel
        if (siteList == null || siteList.sites.isNullOrEmpty()) {
            activity?.finish()
        }

        // Cleared first so a second call replaces the list instead of appending duplicates.
        mUserList.clear()
        siteList?.sites?.let {
            mUserList.addAll(it)
        }
    }

    /**
     * initView works on the view returned by the base class and wires all widgets before
     * onViewCreated registers listeners and starts loading.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered here rather than in onCreate because the lazy listener needs mListView, which
        // initView has set by now.
        CommentManager.instance().registerMessageListener(mCommentListener)

        initUserFunc()
        // First page for the site the avatar list selected in initView; it returns at once if that
        // site has no site_id.
        getUserRecentWorkList(false)
    }

    override fun onResume() {
        super.onResume()
        // The visibility flag must be set before tryHandleVideoStateWhenVisibleChanged, which
        // checks isActive and pauses instead of autoplaying when it is false.
        setVisibleToUser(true)
        // Autoplay is only resumed when the shared controller's current page is this page's tag;
        // another page owning the player is left alone.
        if (mVideoController.getCurrentPageName() == mVideoController.getPageTag() ) {
            tryHandleVideoStateWhenVisibleChanged()
        }
        // Screenshot listening runs only between onResume and onPause; onPause stops it.
        mScreenShotHelper?.startScreenShotListen()
        mScreenShotHelper?.setScreenShotListener(mScreenShotListener)
        resumeOrPauseFilm(mListView, true, false)
    }

    override fun getVideoControllerPageName(): String {
        return pageName
    }

    override fun getBodyRecyclerView(): RecyclerView? {
        return mListView
    }

    /**
     * Order matters here: the avatar list must set mCurrentSelectedUser before the tip text is
     * written, and the RecyclerView must exist before initAdapter and before the lazy comment
     * listener is first used.
     */
    private fun initView(view: View?) {
        if (view == null || this.activity == null) {
            this.activity?.finish()
        }

        mRootContainer = view!!.findViewById(R.id.frequent_visit_root_container)

        mBackImg = view.findViewById(R.id.frequent_visit_back_img)
        mBackImg.setOnClickListener {
            activity!!.onBackPressed()
        }

        mTitleLayout = view.findViewById(R.id.frequent_visit_title_container)
        // Makes the title bar sit under a translucent status bar, so the title container is offset
        // by the status bar height instead of being covered by it.
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this.activity, 0, mTitleLayout)

        mAvatarListView = view.findViewById(R.id.frequent_visit_avatar_list)
        mAvatarListView.mItemClickAction = mRecentVisitAvatarClickAction
        // The third argument is the "more" action: null hides it for short lists; when present it
        // opens FollowerAndFansActivity for the logged-in user and does nothing when logged out.
        mAvatarListView.initView(this, mUserList, if (mUserList.size < mMinLenToShowMoreView) null else Action0 {
            if (AccountManager.isLogin) {
                this@FrequentVisitFragment.activity!!.startActivity(
                        FollowerAndFansActivity.make(activity!!, pageName, AccountManager.userId))
            }
        })
        // Seeds the selection from whatever the avatar list marks as selected; it can be null if
        // the list has none.
        mCurrentSelectedUser = mAvatarListView.getSelectedUser()

        mUserNewsWorkTipTv = view.findViewById(R.id.frequent_visit_avatar_tip_tv)
        updateUserNewestWorkTip()

        mListView = view.findViewById(R.id.frequent_visit_rv)
        mListView.layoutManager = FeedLinearLayoutManager(activity!!, pageName)
        mListView.itemAnimator = DefaultItemAnimator()
        // Tells the RecyclerView that adapter changes do not change its own size, so item inserts
        // and removals do not trigger a relayout of the list itself.
        mListView.setHasFixedSize(true)
        mListView.addItemDecoration(mFeedItemDecoration)

        mContainerLayout = view.findViewById(R.id.frequent_visit_container_layout)

        // Falls back to the application instance when no activity is attached, so the inflater can
        // always be built.
        val context: Context = activity ?: EvviDexApplication.instance()
        asyncLayoutInflater = AsyncLayoutInflater(context)

        // Inflation is posted through the handler rather than done here, so initView returns
        // without waiting for the player layout; handleMsg then inflates it asynchronously.
        mWeakHandler.sendEmptyMessage(MSG_DELAY_INFLATTE_VIDEO_PLAYER)

        // Player box height is 9/16 of the screen width with integer division, e.g. a 1080px width
        // gives 9720/16 = 607px.
        val height: Int = resources.displayMetrics.widthPixels * 9 / 16
        val rlParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

        mContainerLayout.layoutParams = rlParams

        addLoadMoreView(view)
        initAdapter()
        updateUserNewestWorkTip()
    }

    /**
     * Writes the selected site's name into the "newest work" tip; with no selection or an empty
     * name it returns and keeps whatever text was there before.
     */
    private fun updateUserNewestWorkTip() {
        if (mCurrentSelectedUser?.name.isNullOrEmpty()) {
            return
        }

        mUserNewsWorkTipTv.text = getResourceString(R.string.tc_author_newest_work_tip).format(mCurrentSelectedUser!!.name)
    }

    /**
     * Hands the layout's loading_view, if it has one, to the base class through setLoadView;
     * layouts without that id simply skip it.
     */
    private fun addLoadMoreView(view: View) {
        val v = view.findViewById<View>(R.id.loading_view)
        if (v != null) {
            setLoadView(v)
        }
    }

    /**
     * Creates the adapter with a load-more footer and sets every callback field it exposes, so all
     * taps inside feed cards end up in this fragment's methods.
     */
    private fun initAdapter() {
        mFeedListAdapter = FollowListAdapter(this, this, true)
        mListView.adapter = mFeedListAdapter
        var loadMoreView = LoadMoreView(mListView.context)
        loadMoreView.excludeTabView = true
        mFeedListAdapter.addLoadMoreView(loadMoreView)
        // Footer-triggered paging is ignored while the list is empty, so the footer of an empty
        // page never asks for a second page of nothing.
        mFeedListAdapter.loadMoreAction = Action1<String> {
            if (mFeedListAdapter.items.size == 0) {
                return@Action1
            }
            getUserRecentWorkList(true)
        }

        // 界面点击事件设置
        mFeedListAdapter.postItemClickAction = Action1 setPostItemClickAction@{ postCard ->
            if (postCard.isFilm()) {
                activity?.let {
                    if (!it.isFinishing) {
                        it.startActivity(
                                HomeMusicAlbumDetailActivity.makeIntent(
                                        it,
                                        pageRefer,
                                        postCard
                                )
                        )
                    }
                }
            } else {
                postClickAction(postCard)
                LogFacade.feedContentAction(postCard, pageName, "details")
            }
        }

        // For picture posts the first picture view is handed on as the shared view for the detail
        // transition; other holders pass null.
        mFeedListAdapter.itemClickAction = Action1<BaseViewHolder<FeedCard>> {
            val feedCard = it.item as? FeedCard ?: return@Action1
            val postCad = feedCard.postCard ?: return@Action1
            val coverView =
                    if (it is FeedPicPostHolder) it.itemView.findViewById<View>(R.id.pic_id_1)
                    else null
            postClickAction(postCad, coverView)
        }

        // A tag tap needs an activity and both a tag id and a tag name; if any is missing nothing
        // opens.
        mFeedListAdapter.tagItemClickAction = Action1 setTagItemClickAction@{
            if (activity == null) {
                return@setTagItemClickAction
            }
            val tagId = it.item?.tagCard?.tag_id
            if (tagId.isNullOrEmpty()) {
                return@setTagItemClickAction
            }
            val tag = it.item?.tagCard?.tag_name
            if (tag.isNullOrEmpty()) {
                return@setTagItemClickAction
            }
            val intent = TagPageActivity.makeIntent(pageName, tagId, it.item?.tagCard!!.tag_name!!)
            intent.setClass(activity!!, TagPageActivity::class.java)
            startActivity(intent)
            LogFacade.feedOtherClickAction(pageName, it.item?.tagCard?.tag_id, "tag")
        }

        // Opens the user page of the feed item's site card and logs a "user" click; items without
        // a site id are ignored.
        mFeedListAdapter.userItemClickAction = Action1 setUserItemClickAction@{
            val siteId = it.item?.siteCard?.site_id ?: return@setUserItemClickAction
            userClickAction(siteId)
            LogFacade.feedOtherClickAction(pageName, siteId, "user")
        }

        // Opens the author's page from a post, and logs a button click only when the adapter
        // passed a non-empty action label.
        mFeedListAdapter.userClickAction = Action2 setUserClickAction@{ postCard, action ->
            val siteId = postCard.site?.site_id ?: return@setUserClickAction
            userClickAction(siteId)
            if (!TextUtils.isEmpty(action)) {
                FeedLogHelper.feedContentBtnClickAction(siteId, pageName, pageRefer, action)
            }
        }


        // Opens the video detail page without jumping to comments and logs the click as "detail".
        mFeedListAdapter.videoItemClickAction = Action1 setVideoItemClickAction@{
            videoClickAction(it, true, false)
            LogFacade.recommendInsertAction(it.vid, "video", "", "into")
            logVideoClick(it, "detail")
        }

        // A video with no author site id passes the literal string "null" as the user id.
        mFeedListAdapter.videoUserClickAction = Action1 setVideoUserClickAction@{
            userClickAction(it.author?.siteId?.toString() ?: "null")
            logVideoClick(it, "avatar")
        }
        // This code treats videoCard.liked as the state after the tap. Logged out, the flip is
        // undone, the holder redrawn and login opened. Logged in, favorites is moved to match,
        // e.g. liked with 10 becomes 11, the holder is redrawn and favorite() sends the request.
        mFeedListAdapter.favoriteVideoClickAction = Action1 setFavoriteVideoClickAction@{
            val feeCard = it.item ?: return@setFavoriteVideoClickAction
            val videoCard = feeCard.videoCard ?: return@setFavoriteVideoClickAction
            if (!AccountManager.instance().isLogin) {
                videoCard.liked = !videoCard.liked
                it.updateLike(videoCard.liked, videoCard.favorites)
                IntentUtils.startLoginStartActivity(
                        activity,
                        pageName
                )
                activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                return@setFavoriteVideoClickAction
            }
            if (videoCard.liked) {
                videoCard.favorites += 1
            } else {
                videoCard.favorites += -1
            }
            it.updateLike(videoCard.liked, videoCard.favorites)
            favorite(videoCard, it)
        }


        // 当播放窗口点击时
        mFeedListAdapter.playAreaClickAction = Action3 setPlayAreaClickAction@{ view, videoFace, type ->
            clickVideoHolderPlayVideo(view, videoFace, type)
        }

        mFeedListAdapter.videoUserClickAction = Action1 setVideoUserClickAction@{
            userClickAction(it.author?.siteId?.toString() ?: "null")
            logVideoClick(it, "avatar")
        }

        // Opens the video detail page scrolled to its comments and logs the click as "comment".
        mFeedListAdapter.videoCommentClickAction = Action1 setVideoCommentClickAction@{
            videoClickAction(it, true, true)
            LogFacade.recommendInsertAction(it.vid, "video", "", "into")
            logVideoClick(it, "comment")
        }

        // The chosen post is kept in mSharePostCard for the shared dialog listener; shareDialog is
        // cleared because the more dialog is not held in it.
        mFeedListAdapter.moreClickAction = Action1 setMoreClickAction@{
            mSharePostCard = it
            if (mSharePostCard != null) {
                mDialogFactory.showFeedMorePostDialog(
                        mSharePostCard,
                        mShareDialogItemClickAction,
                        null
                )
                shareDialog = null
            }
        }

        //图片集，进详情页
        mFeedListAdapter.imageClickAction = Action3 setImageClickAction@{ card, imageId, _ ->
            val postCards = ArrayList<PostCard>()
            val data = mFeedListAdapter.getItems()
            val index = data.indexOfFirst { it.postCard == card }
            if (index != -1) {
                data.subList(index, data.size)
                        .map { it.postCard }
                        .forEach {
                            if (it != null && it.type != "text") {
                                postCards.add(it)
                            }
                        }
            }
            val extras = Bundle()
            extras.putInt("bts", mPager.timestamp)
            activity?.let {
                val intent = makeBlogDetailIntent(
                        it,
                        pageName,
                        imageId,
                        postCards,
                        mPager.page,
                        extras,
                        FollowFragment.FollowPager::class.java
                )
                startActivity(intent)
                it.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
            }
            LogFacade.feedContentAction(card, pageName, "photo")
        }
        //动态点赞
        mFeedListAdapter.favoritePostClickAction = Action2 setFavoritePostClickAction@{ _, _ ->
        }
        //文章收藏
        mFeedListAdapter.collectPostClickAction = Action1 setCollectPostClickAction@{
        }

        //视频收藏
        mFeedListAdapter.collectVideoClickAction = Action1 setCollectVideoClickAction@{
            val feeCard = it.item ?: return@setCollectVideoClickAction
            val videoCard = feeCard.videoCard ?: return@setCollectVideoClickAction
            if (!AccountManager.instance().isLogin) {
                it.updateCollect(!videoCard.isCollected, videoCard.collectNum)
                activity?.let {activity->
                    IntentUtils.startLoginStartActivity(
                        activity as Context,
                        pageName,
                        pageName,
                        ""
                    )
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                }
                return@setCollectVideoClickAction
            }
            it.updateCollect(videoCard.isCollected, videoCard.collectNum)
            if (videoCard.isCollected) {
                logVideoClick(videoCard, "collect")
            } else {
                logVideoClick(videoCard, "cancel_collect")
            }
            if (videoCard.isCollected) {
                postCollectVideo(videoCard, it)
            } else {
                potCollectDeleteVideo(videoCard)
            }
        }

        // Opens the "use the same filter" dialog for the tapped image filter and logs the filter
        // id and name.
        mFeedListAdapter.imageFilterClickAction = Action1 setImageFilterClickAction@{
            TCDialogs.showUseSameFilterDialog(this, it)
            FeedLogHelper.feedRecommendFilterInfoClick(
                it.filterId.toString(),
                it.filterName,
                pageName
            )
        }

        mFeedListAdapter.videoLikeCountClickAction = Action1 setVideoLikeCountClickAction@{
            videoClickAction(it, true, false)
        }

        // Logs the comment button tap with its position label, then opens the post's comment list
        // dialog.
        mFeedListAdapter.commentBtnClickAction = Action2 setCommentBtnClickAction@{ postCard, pos ->
            FeedLogHelper.feedContentBtnClickAction(
                postCard.post_id,
                pageName,
                pageRefer,
                pos
            )
            showPostCommentPopup(postCard)
        }

        // A non-empty source starts a long-photo share and keeps its helper in longPhotoHelper.
        // Otherwise a post BasicPostInfo reports as isSelf only shows a toast, a text post gets
        // the common share dialog, and any other post gets the pic-blog share dialog, held weakly
        // in shareDialog.
        mFeedListAdapter.shareClickAction = Action2 setShareClickAction@{ postCard, source ->
            mSharePostCard = postCard
            if (source.isNotEmpty()) {
                longPhotoHelper =
                    ShareDialogHelper.pendingShareLargePhoto(this, postCard, source, "release")
            } else {
                val postInfo = BasicPostInfo.fromPost(postCard)
                val shareDataDetail = ShareDataDetail.fromPostCard(postCard)
                if (postInfo.isSelf) {
                    ToastUtils.show(R.string.private_work_is_not_able_to_share)
                } else {
                    if (postCard.type == "text") {
                        shareDialog = null
                        mDialogFactory.showShareCommDialog(
                            mShareDialogItemClickAction, mSharePostCard
                        )
                    } else {
                        postInfo.moreType = postCard.mapFromShareDialogTypeToMoreType()
                        shareDialog = WeakReference(
                            mDialogFactory
                                .showShareCommonPicBlogWithMoreDialog(
                                    mShareDialogItemClickAction, postInfo, shareDataDetail
                                )
                        )
                    }
                }
            }
        }

        // The position string selects the behaviour: "share" records the card and opens the common
        // share dialog, any other value shares straight to the channel named by type. Logging uses
        // mShareVideoCard, which only the "share" branch sets in this callback.
        mFeedListAdapter.shareVideoClickAction = Action3 setShareVideoClickAction@{ holder, type, position ->
            (holder.item as? FeedCard)?.let {
                it.videoCard?.let { card ->
                    if (position == "share") {
                        mShareVideoCard = card
                        mUserFunc.showCommonShareDialogForVideo(this, card)
                    } else {
                        ShareUtils.shareVideo(this, card, type)
                    }
                    mShareVideoCard?.let { videoCard -> logVideoClick(videoCard, position) }
                }
            }
        }

        // Like the share callback, but the "share" branch opens the more-actions dialog, whose
        // callback redraws the holder's collect state from the card after a collect change in the
        // dialog.
        mFeedListAdapter.moreVideoClickAction = Action3 setMoreVideoClickAction@{ holder, type, position ->
            val videoCard = holder.item?.videoCard ?: return@setMoreVideoClickAction
            if (position == "share") {
                mShareVideoCard = videoCard
                mUserFunc.showVideoMoreActionDialog(
                    this,
                    videoCard
                ) {
                    holder.item?.videoCard?.let { card -> holder.updateCollect(card.isCollected, card.collectNum) }
                }
            } else {
                ShareUtils.shareVideo(this, videoCard, type)
            }
            mShareVideoCard?.let { videoCard -> logVideoClick(videoCard, position) }
        }

        // The history marker reloads the first page through reLoad, which also scrolls back to the
        // top.
        mFeedListAdapter.historyMarkClickAction = Action0 setHistoryMarkClickAction@{ reLoad("") }

        mFeedListAdapter.favoriteCountClickAction = Action1 setFavoriteCountClickAction@{
            IntentUtils.startFollowListActivity(activity, it, 3, pageName)
        }

        // Optimistic follow toggle: the checkbox, is_following and the button text flip at once
        // and the counter moves; updateSiteFollowState flips is_following back if the request
        // returns no model.
        mFeedListAdapter.userFollowClickAction = Action2 setUserFollowClickAction@{ it, btnFollow ->
            btnFollow.isChecked = !it.is_following
            it.is_following = !it.is_following
            btnFollow.text = Utils.getFollowText(it.is_following, it.is_follower)
            if (btnFollow.isChecked) {
                userFollowCount++
                updateSiteFollowState(true, it)
            } else {
                userFollowCount--
                updateSiteFollowState(false, it)
            }
        }
        mListView.adapter = mFeedListAdapter
        mFeedListAdapter.followForPostClickAction = Action2 setFollowForPostClickAction@{ postCard, checkBox ->
            followForUserClickAction(postCard, checkBox)
        }

        // Like imageClickAction, but films are dropped as well as text posts, and nothing opens
        // when the tapped card is not in the list or no eligible post remains (e.g. the tapped
        // card is a film and only text follows).
        mFeedListAdapter.feedBannerItemClickAction = setFeedBannerItemClickAction@{ id, card ->
            val data = mFeedListAdapter.getItems()
            val index = data.indexOfFirst { it.postCard == card }
            if (index < 0) {
                return@setFeedBannerItemClickAction
            }
            val postCards = data.subList(index, data.size)
                .filter {
                    val postCard = it.postCard
                    postCard != null && !postCard.isFilm() && it.postCard?.type != "text"
                }
                .map { it.postCard }
            if (postCards.isEmpty()) {
                return@setFeedBannerItemClickAction
            }

            activity?.let {
                it.startActivity(
                    makeBlogDetailIntent(
                        it,
                        pageName,
                        id,
                        ArrayList(postCards)
                    )
                )
            }
        }
    }

    /**
     * 查看相同用户主页任没更新发布的新内容
     */
    private fun getUserRecentWorkList(isLoadMore: Boolean, isSameUser: Boolean = true) {
        // A new site overrides the in-flight guard, so the previous site's request can still
        // complete; its cards are then rejected by isFeedDataAvailable, and its end() clears
        // mIsLoading.
        if (!isSameUser) {
            mIsLoading = false
        }
        if (mIsLoading) {
            return
        }


        // With no site id there is nothing to request, and mIsLoading stays untouched.
        if (mCurrentSelectedUser?.site_id.isNullOrEmpty()) return
        mIsLoading = true

        // Only a load-more for the same site continues mPager; a fresh load, or any load after
        // switching sites, starts from an empty Pager.
        val pager: Pager = if (isLoadMore && isSameUser) mPager else Pager()

        // The works URL is the Urls template filled with the selected site's id, read at request
        // time.
        UserHttpAgent.getUserWorksListDisableTop(pager, String.format(Urls.TC_USER_GET_USER_WORKS, mCurrentSelectedUser!!.site_id), object : WorksListResponseHandler<UserWorksListResultModel>() {
            // Binds the handler to this fragment through the PageLifecycle interface the fragment
            // provides.
            override fun lifecycle(): PageLifecycle? {
                return this@FrequentVisitFragment
            }

            override fun success(data: UserWorksListResultModel) {
                if (data.workList == null) return

                // Drops responses whose cards do not belong to the current site, which happens
                // when the user switched avatars while an older request was running.
                if (!isFeedDataAvailable(data.workList!!)) return

                if (data.workList!!.isNotEmpty()) {
                    if (isLoadMore) {
                        // New rows go right after the existing ones: with 20 items and 1 header, 5
                        // new cards are announced as inserted at position 21 with count 5.
                        val lastItemIndex = mFeedListAdapter.items.size + mFeedListAdapter.headerViewCount
                        mPager.next(data.beforeTimestamp)
                        mFeedListAdapter.addItems(data.workList!!)
                        mFeedListAdapter.notifyItemRangeInserted(lastItemIndex, data.workList!!.size)
                    } else {
                        // A fresh load replaces the whole list, resets the pager to this
                        // response's beforeTimestamp and scrolls back to the top so the new site's
                        // newest work is visible.
                        mFeedListAdapter.items = data.workList!!
                        mFeedListAdapter.notifyDataSetChanged()
                        mPager.reset(data.beforeTimestamp)
                        mListView.scrollToPosition(0)
                    }
                    loadingFinished()
                } else {
                    // An empty first page shows the empty state and hides the footer; an empty
                    // later page just ends the loading state.
                    if (!isLoadMore) {
                        showNoContent()
                        mFeedListAdapter.setLoadMoreViewVisible(false)
                    } else {
                        loadingFinished()
                    }
                }
                // Runs for both empty and non-empty pages, so the footer's "no more" state always
                // follows the server's more flag.
                mFeedListAdapter.setNoMoreData(!data.more)

            }

            // Clears the guard when the request ends, so the next scroll or avatar tap can load
            // again.
            override fun end(iResult: IResult) {
                mIsLoading = false
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                loadingFinished()
            }

            // For errNo 1 the stored accounts are cleared, this page is finished and the login
            // page is opened; other errNo values do nothing here.
            override fun errNoFailed(r: ErrNoFailedResult) {
                if (r.errNo == 1) {
                    AppUtil.clearAllAccount()
                    activity?.finish()
                    IntentUtils.startLoginStartActivity(activity, pageName, pageName, null)
                    activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                }
            }
        })
    }

    /**
     * 验证 接口返回的 数据
     */
    private fun isFeedDataAvailable(list: List<FeedCard>): Boolean {
        // Accepts a list when it is empty or when at least one card's post author_id or video
        // authorId equals the selected site id; e.g. cards by sites 7 and 9 while site 9 is
        // selected pass, cards only by site 7 fail.
        if (mCurrentSelectedUser?.site_id.isNullOrEmpty()) return false
        if (list.isEmpty()) {
            return true
        }
        for (feedCard in list) {
            val postCard = feedCard.postCard
            if (postCard?.author_id == mCurrentSelectedUser!!.site_id) {
                return true
            }
            val videoCard = feedCard.videoCard
            if (videoCard?.authorId == mCurrentSelectedUser!!.site_id) {
                return true
            }
        }
        return false
    }


    /**
     * 点击 作品
     */
    private fun postClickAction(postCard: PostCard, shareView: View? = null, imgIndex: Int = 0) {
        // Finds the tapped post's index by equality and returns if it is not in the list;
        // otherwise it collects the non-text posts after it for swiping.
        val array = mFeedListAdapter.items
        var position = -1
        for ((index, it) in array.withIndex()) {
            if (it.postCard == postCard) {
                position = index
                break
            }
        }
        if (position == -1) {
            return
        }
        val posts = ArrayList<PostCard>()

        position++ // 点击位置的下一个才开始计算
        if (position < array.size) {
            for (it in array.subList(position, array.size)) {
                val post = it.postCard ?: continue // 可以不关心空的
                // 只取图片作品
                val imagePost: PostCard? = if (post.type == "text") null else post
                if (imagePost != null) {
                    posts.add(imagePost)
                }
            }
        }
        // The swipe list is cached under the post id for the detail page and is not put in the
        // intent; the detail page is started for result with request code 114.
        SingletonDataCacheHolder.cacheData(postCard.post_id, posts)
        IntentUtils.startBlogDetailActivityForResult(this, postCard.post_id, postCard, "", pageName, 114, false, false, shareView, imgIndex)

        // 上次3滑的时间
        var between = System.currentTimeMillis() - postCard.statTime
        // Dwell time runs from the later of the card's own statTime and the base class's
        // mStartTime. With statTime 10000, mStartTime 12000 and now 15000 the span is 3000ms;
        // anything over 2000ms is logged and statTime restarts.
        if (mStartTime > postCard.statTime) {// 以 最后一次 3滑 或者 点击 为准
            between = System.currentTimeMillis() - mStartTime
        }
        if (between > 2 * 1000) {
            postCard.statTime = System.currentTimeMillis()
            ImpressionLogHelper.instance().add(postCard.rqt_id, pageName, postCard.post_id, between, mReferer, null)
        }
    }

    private fun userClickAction(userId: String) {
        IntentUtils.startUserPageActivity(activity, userId, pageName)
    }

    /**
     * 点击 视频
     */
    private fun videoClickAction(videoCard: VideoCard, intoDetail: Boolean, jumpToComment: Boolean) {

        // Beat films open in a vertical flow of all "new_film" cards in list order, starting at
        // the tapped one: with films at items 1, 4 and 6 and item 4 tapped, position is 1. The
        // inline player is stopped because the flow page plays on its own.
        if (videoCard.type == "new_film") {
            val fragment = this
            val list = ArrayList<VideoCard>()
            var position = 0
            for (it in mFeedListAdapter.items.withIndex()) {
                if (it.value.videoCard != null && it.value.videoCard?.type == "new_film") {
                    list.add(it.value.videoCard as VideoCard)
                    if (it.value.videoCard!!.vid == videoCard.vid) {
                        position = list.size - 1
                    }
                }
            }
            startActivity(BeatVideoFlowActivity.makeIntent(fragment.pageName, position, list))
            mVideoController.videoStop()
            return
        }

        var faceView = faceViewFromHolder(mCurrentVideoViewHolder)
        if (intoDetail) {//展开 详情
            var savedPosition = 0L
            // Playing or paused on the same ttVideoId counts as the same video: its position is
            // saved into the card and into the controller's last card, the inline player is hidden
            // and the cover reset, so the detail page can go on from that point.
            var isSameVid = (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused())
            if (isSameVid) {

                isSameVid = if (mVideoController.getVideoVid() == videoCard.ttVideoId) {
                    savedPosition = mVideoController.getCurrentPosition()
                    videoCard.savedPosition = savedPosition
                    mVideoController.setLastVideoCard(videoCard)
                    mVideoPlayerView?.visibility = View.INVISIBLE

                    faceView?.setFaceViewStatus(0)
                    true
                } else {
                    false
                }
            }

            val intent = VideoDetailActivity.makeIntent(this, videoCard.vid, videoCard.ttVideoId, videoCard, savedPosition, isSameVid, jumpToComment)
            intent.setClass(activity!!, VideoDetailActivity::class.java)
            startActivity(intent)

            activity?.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)

            // Inline playback is always stopped after opening the detail page, whether or not its
            // position was handed over.
            mVideoController.videoStop()
        } else {

            // Full-screen flow branch: the position is handed over only when the inline player
            // holds the same video; otherwise savedPosition stays 0 and the flow starts from the
            // beginning.
            val isSameVid = (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused())
            var savedPosition: Long = 0

            if (isSameVid) {

                if (mVideoController.getVideoVid() == videoCard.ttVideoId) {
                    mVideoPlayerView?.visibility = View.INVISIBLE
                    //进全屏播放
                    savedPosition = mVideoController.getCurrentPosition()
                    videoCard.savedPosition = savedPosition
                    mVideoController.setLastVideoCard(videoCard)

                    faceView?.setFaceViewStatus(0)
                }
            }

            VideoFlowActivity.start(this, videoCard, savedPosition)
            activity!!.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
        }
    }

    /**
     * Only feed video and course holders carry a face view; any other holder, or null, gives null,
     * so callers must tolerate no cover.
     */
    private fun faceViewFromHolder(holder: BaseViewHolder<*>?): VideoFaceView? {
        return (holder as? FeedVideoHolder)?.videoFaceView
                ?: (holder as? FeedCourseHolder)?.videoFaceView
    }

    /**
     * Only feed video holders give a card here; course holders give null even though they have a
     * face view.
     */
    private fun videoCardFromHolder(holder: BaseViewHolder<*>?): VideoCard? {
        return (holder as? FeedVideoHolder)?.item?.videoCard
    }

    private fun logVideoClick(videoCard: VideoCard, position: String) {
        LogFacade.videoClick(pageName, videoCard, position, null)
    }

    /**
     * The request carries the already-flipped liked state. On success with a body, a
     * VideoLikeEvent goes out (handled by this fragment too) and a points toast shows for a new
     * like with positive points. On failure the count moves back and the holder is redrawn with
     * the opposite of liked.
     */
    fun favorite(videoCard: VideoCard, viewHolder: RecommendBaseVideoViewHolder) {
        VideoHttpAgent.updateVideoLikeState(videoCard.vid, videoCard.liked,
                { success, postFavoriteResultModel ->
                    if (success) {
                        if (postFavoriteResultModel == null) {
                            return@updateVideoLikeState
                        }
                        EventBus.getDefault().post(VideoLikeEvent(videoCard.vid, videoCard.liked, videoCard.favorites, AccountManager.getSiteBase(), videoCard))
                        if (postFavoriteResultModel.point > 0 && videoCard.liked) {
                            ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, postFavoriteResultModel.point.toString()))
                        }
                    } else {
                        videoCard.favorites += if (videoCard.liked) -1 else 1
                        viewHolder.updateLike(!videoCard.liked, videoCard.favorites)
                    }
                }, this, pageName)
        // The like or dislike log is written when the request is sent, not when it succeeds.
        if (videoCard.liked) {
            logVideoClick(videoCard, "like")
        } else {
            logVideoClick(videoCard, "dislike")
        }

    }


    /**
     * Plays or resumes the tapped card in the shared player. Tapping the same slot with the same
     * video either starts it from idle, resumes it, or toggles the cover, depending on state and
     * source. A different slot moves the player there and starts a new playback.
     */
    private fun clickVideoHolderPlayVideo(holderView: View, holder: BaseViewHolder<*>, source: String) {

        if (holder !is FeedVideoHolder) return
        resetSelectedFragment()
        mVideoPlayerView?.setFaceViewCallback(this)
        val videoCard = holder.item?.videoCard ?: return
        mVideoController.videoCard = videoCard
        mCanTriggerStop = true
        // A missing author makes the site id the string "null", since toString is called on the
        // nullable value.
        val playModel = PlayModel(videoCard.ttVideoId,
                videoCard.vid,
                videoCard.author?.siteId.toString(),
                holder.position, videoCard)
        playModel.currentPosition = videoCard.savedPosition
        playModel.title = videoCard.title
        //是否开启内嵌流视频默认是否静音配置
        playModel.isMute = AppConsts.isVideoMuteInFeed

        val oldFaceViews = faceViewFromHolder(mOldVideoViewHolder)
        val faceViews = faceViewFromHolder(holder)

        // Same play area and same video: start it if idle, otherwise resume or toggle the cover
        if (mCurrentPlayArea == holderView && mVideoController.getVideoVid() == videoCard.ttVideoId) {

            mScrollDetector?.attach(holderView, holder.position)

            if (!mVideoController.isVideoPlaying() && !mVideoController.isVideoPaused()) {
                // The last card carries a position saved when the player left this video; it is
                // used only for the same vid and a non-negative position, and it is cleared either
                // way so it applies once.
                if (mVideoController.getLastVideoCard() != null) {
                    if (playModel.vid == mVideoController.getLastVideoCard()!!.vid) {
                        if (mVideoController.getLastVideoCard()!!.savedPosition >= 0) {
                            playModel.currentPosition = mVideoController.getLastVideoCard()!!.savedPosition
                        }
                    }
                    mVideoController.setLastVideoCard(null)
                }
                if ("no_wifi_play" == source) {
                    mVideoController.setNoWifiPlayStatus(true)
                }
                LogcatUtils.e(">>> Fragment - Follow -> resume2 with id: " + videoCard.vid +
                        " - ttVideoId: " + videoCard.ttVideoId + " - position: " + videoCard.savedPosition)
                mVideoController.playNewVideo(playModel, mVideoPlayerView)
                logVideoClick(videoCard, source)
                return
            }
            // Taps other than autoplay, the play icon or the no-wifi button on a running video
            // only toggle the cover controls.
            if ("auto_play" != source && "play_icon" != source && "no_wifi_play" != source) {
                mVideoPlayerView?.switchCoverViewStatus()
                return
            }
            if (mVideoController.getLastVideoCard() != null) {
                if (playModel.vid == mVideoController.getLastVideoCard()!!.vid) {
                    if (mVideoController.getLastVideoCard()!!.savedPosition >= 0) {
                        mVideoController.seekTo(mVideoController.getLastVideoCard()!!.savedPosition)
                    }
                }
                mVideoController.setLastVideoCard(null)
            }
            mVideoController.continuePlayVideo()
            mVideoPlayerView?.setCoverViewStatusManually(false)
            if ("no_wifi_play" == source) {
                mVideoController.setNoWifiPlayStatus(true)
            }
        } else {
            // The previous owner's cover goes back to state 0 and the new owner's to state 1
            // before the detector is attached to the new item view.
            mOldVideoViewHolder = mCurrentVideoViewHolder
            oldFaceViews?.setFaceViewStatus(0)
            faceViews?.setFaceViewStatus(1)

            mScrollDetector?.attach(holderView, holder.position)

            mCurrentPlayArea = holderView
            mCurrentVideoViewHolder = holder
            if (mVideoController.getLastVideoCard() != null) {
                if (videoCard.vid == mVideoController.getLastVideoCard()!!.vid) {
                    if (mVideoController.getLastVideoCard()!!.savedPosition >= 0) {
                        playModel.currentPosition = mVideoController.getLastVideoCard()!!.savedPosition
                    }
                }
                mVideoController.setLastVideoCard(null)
            }
            LogcatUtils.e(">>> Fragment - Follow -> resume3 with id: " + videoCard.vid +
                    " - ttVideoId: " + videoCard.ttVideoId + " - position: " + videoCard.savedPosition)
            mVideoController.playNewVideo(playModel, mVideoPlayerView)
            logVideoClick(videoCard, source)
        }

    }

    fun deleteBlogData(pPostId: String, referer: String) {
        // The delete request is answered by DeleteBlogResponseHandler, which gets this fragment
        // and the post id.
        FeedHttpAgent.deleteBlogData(pPostId, DeleteBlogResponseHandler(this, pPostId))
    }

    /**
     * Logged out, login opens with the post id; authors tapping reward on their own post get a
     * toast; anyone else opens the reward page and the click is logged.
     */
    fun rewardClickAction(postCard: PostCard?) {
        if (postCard == null) return
        if (!AccountManager.instance().isLogin) {
            IntentUtils.startLoginStartActivity(activity, pageName, pageName, postCard.post_id)
            activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            return
        }

        if (TextUtils.equals(AccountManager.instance().userId, postCard.author_id)) {
            ToastUtils.show("把打赏的机会留给别人吧!")
        } else {
            IntentUtils.startRewardActivity(activity, postCard, pageName)

            LogFacade.clickReward(postCard.author_id, postCard.post_id, "", pageName, "")
        }


    }

    /**
     * The card's collected flag is cleared only after the server confirms; the log entry is
     * written before the request.
     */
    fun potCollectDeletePost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, false)
        CollectHttpAgent.potCollectDeletePost(postCard.post_id,
                object : SimpleJsonResponseHandler() {
                    override fun lifecycle(): PageLifecycle? {
                        return this@FrequentVisitFragment
                    }

                    override fun success() {
                        postCard.isCollected = false
                    }
                })
    }

    fun postCollectPost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, true)
        // Collect result handling is done by PostCollectPostResponseHandler, which receives this
        // fragment and the card.
        CollectHttpAgent.postCollectPost(postCard.post_id, PostCollectPostResponseHandler(this, postCard))
    }

    /**
     * A null model is treated as failure and puts is_following back to its previous value; on
     * success a toast is shown and the follow event (handled below in this fragment) and a site
     * update event are posted.
     */
    internal fun updateSiteFollowState(follow: Boolean, site: SiteEntity) {
        UserHttpAgent.updateUserFollowState(this, follow, site.site_id.toString(), pageName) { model ->
            if (model == null) {
                site.is_following = !follow
            } else {
                ToastUtils.showCenter(model.isShowPoint())
                EventBus.getDefault().post(UserFollowStateEvent(follow, site.site_id, pageName))
                EventBus.getDefault().post(UserSiteUpdateEvent())
            }
        }
    }

    /**
     * Same flow as the SiteEntity overload but for a UserModel, with its numeric siteId turned
     * into a string.
     */
    fun updateSiteFollowState(follow: Boolean, user: UserModel) {
        UserHttpAgent.updateUserFollowState(this, follow, "${user.siteId}", pageName) {
            if (it == null) {
                user.isFollowing = !follow
            } else {
                ToastUtils.showCenter(it.isShowPoint())
                EventBus.getDefault().post(UserFollowStateEvent(follow, "${user.siteId}", pageName))
                EventBus.getDefault().post(UserSiteUpdateEvent())
            }
        }
    }

    /**
     * Pins or unpins a post by asking for the opposite of its current state; the card changes only
     * on success, after which the mine page is told to refresh and the pin event is posted.
     */
    fun updatePostTopWork(postCard: PostCard) {
        val topWork = !postCard.isWorkTop
        LogFacade.clickWorkTopPostAction(postCard, pageName, pageRefer, topWork)
        val post_id = postCard.post_id
        UserHttpAgent.updateUserPostTopWork(topWork, post_id, object : JsonResponseHandler<WorkTopModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@FrequentVisitFragment
            }

            override fun success(responseBean: WorkTopModel) {
                postCard.isWorkTop = topWork
                ToastUtils.showLowerCenter(if (topWork) "置顶成功" else "已取消置顶")
                EventBus.getDefault().post(RefreshMinePageEvent())
                EventBus.getDefault().post(UserOwnWorkTopEvent(postCard.isWorkTop, postCard.post_id))
            }

            override fun statusCodeFailed(result: StatusCodeFailedResult) {
                ToastUtils.showCenter(result.message)
            }
        })
    }

    /**
     * On a successful answer with a body, the like event is posted with the server's count, the
     * card takes that count, and a points toast shows for likes only; failures change nothing.
     */
    fun updatePostFavoriteState(isFavorite: Boolean, postId: String, postCard: PostCard) {
        DetailHttpAgent.updatePostLikeState(postId, isFavorite, { success,
                                                                  responseBean: PostFavoriteResultModel? ->
            if (success && responseBean != null) {
                EventBus.getDefault().post(LikePostEvent(postId, AccountManager.getSiteBase(), isFavorite, responseBean.favoriteCount, postCard))
                postCard.favorites = responseBean.favoriteCount
                if (responseBean.point > 0) {
                    if (isFavorite) {
                        ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first,
                                "${responseBean.point}"))
                    }
                }
            }
        }, this, pageName)
    }

    /**
     * Marks the card collected only when the server answers success; the holder was already
     * redrawn before the request.
     */
    private fun postCollectVideo(videoCard: VideoCard, recommendVideoViewHolder: RecommendBaseVideoViewHolder) {
        LogFacade.clickCollectVideoAction(videoCard, pageName, pageRefer, true)
        CollectHttpAgent.postCollectVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@FrequentVisitFragment
            }

            override fun success() {
                videoCard.isCollected = true
            }
        })
    }

    private fun potCollectDeleteVideo(videoCard: VideoCard) {
        LogFacade.clickCollectVideoAction(videoCard, pageName, pageRefer, false)
        CollectHttpAgent.postCollectDeleteVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@FrequentVisitFragment
            }

            override fun success() {
                videoCard.isCollected = false
            }
        })
    }

    private fun showPostCommentPopup(postCard: PostCard) {
        mDialogFactory.showCommentListDialog(pageName, pageRefer, postCard)
    }

    /**
     * Logged out, login opens and the checkbox is set back to the stored state; logged in, the
     * state flips at once and the request reverts is_following on failure.
     */
    private fun followForUserClickAction(postCard: PostCard, checkbox: CheckBox) {
        val site = postCard.site ?: return
        if (!AccountManager.instance().isLogin) {
            IntentUtils.startLoginStartActivity(activity, pageName, pageName, null)
            activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            checkbox.isChecked = site.is_following
            return
        }
        checkbox.isChecked = !site.is_following
        site.is_following = !site.is_following
        checkbox.setText(Utils.getFollowText(site.is_following, site.is_follower))
        updateSiteFollowState(site.is_following, site)
    }

    /**
     * Both arguments are ignored: a reload always scrolls to the top and fetches the first page
     * for the selected site.
     */
    override fun reLoad(topPostId: String, position: String) {
        mListView.scrollToPosition(0)
        getUserRecentWorkList(false)
    }

    /**
     * Loads only for a logged-in account; logged out, the list stays as it is.
     */
    override fun firstLoad() {
        if (AccountManager.isLogin) {
            getUserRecentWorkList(false)
        }
    }

    /**
     * When the player reports it can play, the current holder's cover goes to state 0.
     */
    override fun onPlayable() {
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)
    }

    /**
     * If the controller's video is the current holder's and it has stopped, that holder's cover is
     * reset; otherwise the stop is taken to come from the previous holder, whose cover is reset.
     */
    override fun onPlayStop() {
        val videoCard = videoCardFromHolder(mCurrentVideoViewHolder)
        val currentFaceView = faceViewFromHolder(mCurrentVideoViewHolder)
        val oldFaceView = faceViewFromHolder(mOldVideoViewHolder)
        if (mVideoController.getVideoVid() == videoCard?.ttVideoId) {
            if (mVideoController.isVideoStopped()) {
                currentFaceView?.setFaceViewStatus(0)
                return
            }
        }
        oldFaceView?.setFaceViewStatus(0)
    }

    /**
     * A finished video forgets its saved position so the next tap starts from 0, its cover goes to
     * state 3, and a landscape orientation is put back to portrait.
     */
    override fun onPlayCompletion() {
        (mCurrentVideoViewHolder as? FeedVideoHolder)?.item?.videoCard?.savedPosition = 0L
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(3)
        activity?.let {
            if (it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun onPlayNoWifiShow(videoModel: VideoModel) {
        faceViewFromHolder(mCurrentVideoViewHolder)?.showNoWifiView(videoModel)
    }

    /**
     * Inflates the player layout asynchronously into mContainerLayout. When it is done the player
     * view gets this page as its lifecycle and is added, and a ScrollDetector is built for the
     * list with a global layout listener and without autoplay-cancel events.
     */
    override fun handleMsg(msg: Message?) {
        if (msg == null) {
            return
        } else if (msg.what == MSG_DELAY_INFLATTE_VIDEO_PLAYER) {
            val startTime = System.currentTimeMillis()
            asyncLayoutInflater?.inflate(R.layout.layout_video_player, mContainerLayout,
                    AsyncLayoutInflater.OnInflateFinishedListener { view, _, _ ->
                        mVideoPlayerView = view.findViewById(R.id.video_player_view)
                        mVideoPlayerView?.lifecycle = this
                        mContainerLayout.addView(view)
                        mScrollDetector = activity?.let {
                            ScrollDetector(it, mVideoController, mListView, mContainerLayout, R.id.video_faceview).apply {
                                addGlobalLayoutListener = true
                                needSendAutoPlayCancelEvent = false
                            }
                        }
                    })
        } else if (msg.what == MSG_DELAY_REFRESH_LIST) {
            // A CreatePicBlogEvent in the message reloads the first page, but only once the view
            // exists.
            val obj = msg.obj
            if (obj != null && isViewCreated && obj is CreatePicBlogEvent) {
                getUserRecentWorkList(false)
            }
        }
    }

    /**
     * Sets up the shared user functions with this page's lifecycle and root container; share
     * results are logged by channel: social shares by video kind, downloads only for beat films,
     * and the "douyin" result only for beat films.
     */
    private fun initUserFunc() {
        mUserFunc.lifecycle = this
        mUserFunc.downloadStateContainer = mRootContainer
        mUserFunc.deleteVideoCallback = setDeleteVideoCallback@{ _, _ -> }
        mUserFunc.shareCallback = setShareCallback@{ videoCard: VideoCard, tp: String, success: Boolean, reason: String? ->
            if (ShareUtils.isCommonSocialShare(tp)) {
                if ("new_film" == videoCard.type) {
                    ShareLogHelper.clickShareActionForBeatVideo(pageName, tp, videoCard.vid, "", pageRefer)
                } else {
                    ShareLogHelper.clickShareActionForVideo(videoCard.vid, tp, pageName, pageRefer)
                }
            } else if (tp == "btn_video_download") {
                if ("new_film" == videoCard.type) {
                    LogFacade.beatVideoDownload(videoCard.vid, pageName, success, reason)
                }
            } else if (tp == "douyin" && videoCard.type == "new_film") {
                ShareLogHelper.shareResult(success, "douyin", "beatvideo", reason)
            }
        }
    }

    //更新当前用户佩戴的勋章
    fun onEventMainThread(event: UserMedalAdornEvent) {
        if (!AccountManager.isLogin) return
        val items = mFeedListAdapter.items
        items.forEachIndexed { index, cardModel ->
            if (cardModel.postCard != null) {
                val siteModel = cardModel.postCard?.site
                if (siteModel != null && siteModel.site_id == AccountManager.userId) {
                    siteModel.userMedalModel.wearMedalModel = event.adornMedal
                    mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount)
                }
            } else if (cardModel.videoCard != null) {
                val authorModel = cardModel.videoCard!!.author
                if (authorModel != null && "${authorModel.siteId}" == AccountManager.userId) {
                    authorModel.userMedalModel.wearMedalModel = event.adornMedal
                    mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount)
                }
            }
        }
    }

    // EventBus

    fun onEventMainThread(event: RewardSuccessEvent) {
        // Lets the user functions update the rewarded post with the given id.
        getUserFunctions().checkRewardPostWhenSuccess(event.id)
    }

    /**
     * Hides the system bars again when the window regains focus during full-screen play owned by
     * this page.
     */
    fun onEventMainThread(event: MainActivityOnWindowFocusChangedEvent) {
        if (mVideoController.isFullScreen()) {
            if (mVideoController.getPageTag() == mVideoController.getCurrentPageName()) {
                val window = activity?.window ?: return
                mVideoController.hideSystemUI(window)
            }
        }
    }

    /**
     * Only the first card with the post id is updated, and it is redrawn with the "downloads"
     * payload.
     */
    fun onEventMainThread(event: PicDownloadEvent) {
        val items = mFeedListAdapter.items
        val item = items.find { it.postCard?.post_id == event.postId } ?: return
        val postCard = item.postCard ?: return
        postCard.downloads = event.downloads
        itemChanged(item, items, "downloads")

    }

    /**
     * Only positive share counts are stored, and the row is not redrawn, so the new count shows on
     * the next bind.
     */
    fun onEventMainThread(event: PicShareEvent) {
        val post = getPostByPostId(event.postId) ?: return
        if (event.shareCount > 0) {
            post.shares = event.shareCount
        }
    }

    /**
     * Removes the disliked post's row; the notify position adds the header count to the list
     * index.
     */
    fun onEventMainThread(event: DislikeSuccessEvent) {
        val items = mFeedListAdapter.items
        val position = items.indexOfFirst {
            it.postCard?.post_id == event.id
        }
        if (position == -1) {
            return
        }
        items.removeAt(position)
        mFeedListAdapter.notifyItemRemoved(position + mFeedListAdapter.headerViewCount)
    }

    /**
     * Removes the deleted work; if this page owns the player and it is not released, playback
     * stops, since the removed row may have held it. Background music is muted when the deleted
     * post's music matches the last played one.
     */
    fun onEventMainThread(event: BlogDeleteEvent) {
        val items = mFeedListAdapter.items
        val position = items.indexOfFirst {
            event.isMatchFeed(it)
        }
        if (position == -1) {
            return
        }
        val feedCard = items[position]

        items.removeAt(position)
        if (mVideoController.getPageTag() == mVideoController.getCurrentPageName() && !mVideoController.isVideoReleased()) {
            mVideoController.videoStop()
        }

        mFeedListAdapter.notifyItemRemoved(position + mFeedListAdapter.headerViewCount)

        if (feedCard.postCard?.backgroundMusic?.musicId == mLastPostPlayMusic?.musicId) {
            musicPlayMute(true)
        }
    }

    fun onEventMainThread(event: DoubleClickTipShowEvent) {
        // The pic-post holder class finds and updates the matching row itself, using the list, its
        // items and the header offset.
        FeedPicPostViewHolder.handleDoubleClickTipShowEvent(mListView, mFeedListAdapter.items, mFeedListAdapter.headerViewCount, event)
    }

    /**
     * Acts only while this page is active: a key-up while muted unmutes and a key-down to minimum
     * while unmuted mutes. The new state goes to the player's icon and to the global flag used for
     * later playbacks.
     */
    fun onEventMainThread(event: VolumeChangeEvent) {
        if (!isActive) {
            return
        }
        LogcatUtils.e("Video Mute - ${AppConsts.isVideoMuteInFeed}" + ", " + "${mVideoController.isVideoMute()}, ${event.isKeyUp}")
        if ((mVideoController.isVideoMute() && event.isKeyUp || !mVideoController.isVideoMute() && event.isKeyDownToMin)) {
            mVideoController.muteClickAction()
            mVideoPlayerView?.setMuteStatus(mVideoController.isVideoMute())
            AppConsts.isVideoMuteInFeed = mVideoController.isVideoMute()
        }
    }

    /**
     * Copies the edited fields into the card already in the list instead of replacing it, so the
     * object stays the same and indexOf still finds it for the notify.
     */
    fun onEventMainThread(event: EditPicBlogEvent) {
        val items = mFeedListAdapter.items
        items?.let {
            val targetFeedCard = items.find { it.postCard?.post_id == event.postCard?.post_id } ?: return
            val postCard = targetFeedCard.postCard ?: return
            val newPostCard = event.postCard
            postCard.tags = newPostCard.tags
            postCard.title = newPostCard.title
            postCard.excerpt = newPostCard.excerpt
            postCard.content = newPostCard.content
            postCard.image_count = newPostCard.image_count
            postCard.images = newPostCard.images
            postCard.mItemList = newPostCard.mItemList
            postCard.backgroundMusic = newPostCard.backgroundMusic
            val position = items.indexOf(targetFeedCard)
            mFeedListAdapter.notifyItemChanged(mFeedListAdapter.headerViewCount + position)
        }
    }

    /**
     * A like adds the liking user at the front unless a user with that site_id is already listed;
     * an unlike removes that user object; then the flag and count are taken from the event and the
     * row is redrawn with the "like" payload.
     */
    fun onEventMainThread(event: LikePostEvent) {
        val items = mFeedListAdapter.items
        items?.let {
            val targetFeedCard = items.find { it.postCard != null && it.postCard?.post_id == event.postId } ?: return
            val postCard = targetFeedCard.postCard ?: return
            val siteBase = postCard.users.count { it.site_id == event.user.site_id }
            if (event.liked && siteBase <= 0) {
                postCard.users.add(0, event.user)
            } else if (!event.liked) {
                postCard.users.remove(event.user)
            }
            postCard.is_favorite = event.liked
            postCard.favorites = event.likes

            itemChanged(targetFeedCard, items, "like")
        }
    }

    /**
     * Updates only the first video card with the event's vid and stops there.
     */
    fun onEventMainThread(event: VideoLikeEvent) {
        val items = mFeedListAdapter.items
        for (i in items) {
            val videoCard = i?.videoCard
            if (videoCard != null && videoCard.vid == event.vid) {
                videoCard.liked = event.liked
                videoCard.favorites = event.likes
                itemChanged(i, items, "like")
                break
            }
        }
    }

    override fun getUserFunctions(): TCUserFunctions {
        return mUserFunc
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_frequent_visit
    }

    override val includeMainPacketView: Boolean get() {
        return true
    }

//不需要基类处理onbackpressed了
    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * The cover is reset before the video pauses; when the activity is finishing, a playing or
     * paused video is fully stopped instead of only paused.
     */
    override fun onPause() {
        super.onPause()

        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)

        if (mVideoController.getCurrentPageName() == mVideoController.getPageTag()) {
            pauseVideo()
        }

        if (activity?.isFinishing == true) {
            if (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused()) {
                mVideoController.videoStop()
            }
        }
        mScreenShotHelper?.stopScreenShotListen()
        resumeOrPauseFilm(mListView, false, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the user functions' resources together with the view.
        getUserFunctions().release()

        EventBus.getDefault().unregister(this)
        EventObserverUtils.unregisterRewardObserver()

        // If the listener was never used, this call creates it just to unregister it, so
        // mListView must already be set when the view is destroyed.
        CommentManager.instance().unregisterMessageListener(mCommentListener as CommentMessageListener)
    }

    /**
     * Copies the new comment count into the matching post and redraws it with the "comment"
     * payload.
     */
    fun onEventMainThread(event: CommentSuccessEvent) {
        val itemCard = mFeedListAdapter.items.find { it.postCard?.post_id == event.postId }
        if (itemCard?.postCard != null) {
            itemCard.postCard?.comments = event.comentCount
            itemChanged(itemCard, mFeedListAdapter.items, "comment")
        }
    }

    /**
     * Updates the pin flag on matching posts and videos without redrawing, so the change shows on
     * the next bind.
     */
    fun onEventMainThread(event: UserOwnWorkTopEvent) {
        mFeedListAdapter.items.forEach {
            val postTop = it.postCard?.post_id == event.id
            val videoTop = it.videoCard != null && it.videoCard?.vid == event.id
            if (postTop) {
                it.postCard?.isWorkTop = event.isTop
            }
            if (videoTop) {
                it.videoCard?.isWorkTop = event.isTop
            }
        }
    }

    fun onEventMainThread(event: FeedBannerPicPosChangeModel) {
        val indexOf = mFeedListAdapter.items.indexOfFirst { it.postCard == event.postCard }
        if (indexOf < 0) {
            return
        }
        // The event itself is the payload, so the holder can apply the banner position change
        // without a full rebind.
        mFeedListAdapter.notifyItemChanged(indexOf + mFeedListAdapter.headerViewCount, event)
    }

    fun onEventMainThread(event: WorksCollectEvent) {
        // Video events match cards by vid and post events by post_id; only the first match is
        // updated and redrawn with "collect".
        val items = mFeedListAdapter.items ?: return
            if (event.isVideo()) {
                val itemCard = items.find { it.videoCard?.vid == event.id }
                if (itemCard?.videoCard != null) {
                    itemCard.videoCard?.isCollected = event.isCollected
                    itemCard.videoCard?.collectNum = event.CollectNum
                    itemChanged(itemCard, items, "collect")
                }
            } else {
                val itemCard = items.find { it.postCard?.post_id == event.id }
                if (itemCard?.postCard != null) {
                    itemCard.postCard?.isCollected = event.isCollected
                    itemCard.postCard?.collectNum = event.CollectNum
                    itemChanged(itemCard, items, "collect")
                }
            }
    }

    /**
     * Finds the card by equality and redraws its row with the reason string as payload, so holders
     * can update just that part.
     */
    private fun itemChanged(itemCard: FeedCard, itemList: List<FeedCard>, reason: String) {
        val indexOf = itemList.indexOf(itemCard)
        mFeedListAdapter.notifyItemChanged(indexOf + mFeedListAdapter.headerViewCount, reason)
    }

    /**
     * A card matches by its video author's site id (compared as a string) or by the post's siteId
     * or site id; one card can be redrawn twice if both its video and its post match.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        val itemList = mFeedListAdapter.items
        itemList.forEachIndexed { _, feedCard ->
            val video = feedCard.videoCard
            val userId = if (video != null && video.author != null)
                video.author?.siteId
            else
                null
            if (userId.toString() == event.UserId) {
                feedCard.videoCard?.author?.isFollowing = event.followState
                itemChanged(feedCard, itemList, "follow")
            }
            if (feedCard.postCard?.siteId == event.UserId || feedCard.postCard?.site?.site_id == event.UserId) {
                feedCard.postCard?.isFollowing = event.followState
                feedCard.postCard?.site?.is_following = event.followState
                itemChanged(feedCard, itemList, "follow")
            }
        }
    }

    private fun getPostByPostId(postId: String): PostCard? {
        return mFeedListAdapter.items.find { it.postCard?.post_id == postId }?.postCard
    }

    /**
     * 判断fragment是否活动态，若是，尝试自动播放视频；否则暂停视频。
     */
    private fun tryHandleVideoStateWhenVisibleChanged() {
        if (!isViewCreated) {// if not create view, return.
            return
        }
        // When the page is not active the video is paused and the current card becomes the
        // controller's last card, so a later tap on it resumes from the saved position.
        if (!isActive()) {
            pauseVideo()
            (mCurrentVideoViewHolder as? FeedVideoHolder)?.item?.videoCard?.let {
                mVideoController.setLastVideoCard(it)
            }
            return
        }
        if (activity == null || isDestroyed) {
            return
        }

        if (activity!!.isFinishing){
            return
        }
        // Autoplay is asked of the scroll detector only when no load is running, as a running load
        // is about to change the rows under it.
        if (!mIsLoading) {
            mScrollDetector?.onScrollStateIdle(false)
        }
    }

    override fun onPlayPause() {
    }

    override fun onStalled() {

    }

    /**
     * The position is saved before pausing, then the detector is detached so scrolling does not
     * move the player, and finally the cover is reset.
     */
    private fun pauseVideo(){
        mScrollDetector?.savePositionAction?.action()
        mVideoController.pausedVideo()
        mScrollDetector?.detach(false)
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Ignored while the page is inactive or before the player has been inflated; otherwise the
        // controller relayouts the player and container for the new orientation.
        if (!isActive || mVideoPlayerView == null) {
            return
        }
        activity?.apply {
            mVideoController.onConfigurationChanged(this, newConfig, mVideoPlayerView, mContainerLayout)
            mScrollDetector?.apply {
                // 全屏时关闭全局布局监听
                enableGlobalLayout = !isFullScreen
            }
        }
    }
}
