/*
 * Shows a full-screen, swipeable viewer over the images of a list of posts, one pager position per
 * image, with a header panel and a detail panel bound to whichever post and image is selected.
 * Callers build the launch intent with makeIntent, which hands the post list over as a sticky
 * PostListEvent keyed by a fresh target id. loadFromIntent claims that event, and saveState parks
 * it in a static map so a recreated activity can find it again. setupActions then wires every
 * panel and pager callback, and onPageSelected keeps postIndex and imageIndex in step with the
 * pager, driving paging, related-post loading, EXIF loading and read logging. Likes, follows,
 * collects, comments, wallpaper downloads and sharing go to the server and are mirrored locally
 * and through EventBus events, which the onEventMainThread handlers also consume.
 */
package com.ss.android.evvidex.detail.controller

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.bytedance.common.utility.collection.WeakHandler
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.controller.PostCommentListViewWrapper
import com.ss.android.evvidex.comment.model.CreateCommentEventModel
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.ImpressionLogHelper
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.applog.monitor.MonitorHelper
import com.ss.android.evvidex.common.applog.monitor.bean.ImageIdExtraBean
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFunc
import com.ss.android.evvidex.common.dialog.model.DialogHttpAgent
import com.ss.android.evvidex.common.dialog.model.ImageExifTypicalResult
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.SiteBase
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.WallpaperUtil
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.explore.HeaderUtils
import com.ss.android.evvidex.detail.circle.CircleStarDialog
import com.ss.android.evvidex.detail.model.PicListPagerAdapter
import com.ss.android.evvidex.detail.model.PostCommentResultModel
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel
import com.ss.android.evvidex.detail.view.PicDetailPanelView
import com.ss.android.evvidex.detail.view.PicDetailPopupView
import com.ss.android.evvidex.detail.view.PicHeaderPanelView
import com.ss.android.evvidex.mine.controller.UserRecommendDialogFragment
import com.ss.android.evvidex.publish.model.BasicPostInfo
import com.ss.android.evvidex.reward.controller.RewardActivity
import com.ss.android.evvidex.topic.model.TagInfoModel
import com.ss.android.evvidex.wallpaper.model.WallpaperLimitModel
import de.greenrobot.event.EventBus
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.FuncN
import platform.android.extension.density
import platform.android.extension.fullScreen
import platform.android.extension.isFullScreen
import platform.android.extension.visible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.FileResponseHandler
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.http.result.StatusCodeFailedResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3
import com.ss.android.evvidex.detail.controller.CommentDialog
import com.ss.android.evvidex.detail.controller.CommentSyncEvent
import com.ss.android.evvidex.detail.controller.SiteFollowEvent
import com.ss.android.evvidex.comment.controller.CommentAddedEvent
import com.ss.android.evvidex.detail.controller.IHasContentId as PageHost
import com.ss.android.evvidex.detail.controller.StarWorkHelper
import com.ss.android.evvidex.detail.controller.PostApi
import com.ss.android.evvidex.detail.controller.PostUpdatedEvent
import com.ss.android.evvidex.comment.controller.PostFavoriteEvent
import com.ss.android.evvidex.detail.controller.PostDownloadEvent
import com.ss.android.evvidex.detail.controller.PostShareEvent
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.detail.controller.PhotoApi
import com.ss.android.evvidex.detail.controller.PostListEvent
import com.ss.android.evvidex.feed.model.RewardSuccessEvent
import com.ss.android.evvidex.detail.controller.TagApi
import com.ss.android.evvidex.detail.controller.WorkTopChangedEvent
import com.ss.android.evvidex.detail.controller.FollowHelper
import com.ss.android.evvidex.detail.controller.MediaScanner
import com.ss.android.evvidex.detail.controller.CollectApi
import com.ss.android.evvidex.detail.controller.ShareUrlBuilder
import com.ss.android.evvidex.detail.controller.ClipboardUtils
import widget.TipView
import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.PhotoUtils
import com.ss.android.evvidex.publish.controller.PhotoEditPublishActivity
import com.ss.android.evvidex.comment.controller.BlogDeletedEvent

/**
 * Activity holding the shared post list and cursor state. Nearly every handler reads
 * posts.getOrNull(postIndex), so a missing current post makes that handler do nothing instead of
 * throwing.
 */
@PageName("page_picture")
class PicDetailActivity : BaseActivity(), PageHost, WeakHandler.IHandler {
    val logTag: String = "PicDetailActivity"

    /**
     * Message code that WallpaperChangeReceiver posts to the WeakHandler; handleMsg reacts only to
     * this value.
     */
    val wallpaperMsg = 1

    /**
     * True until the first onPageSelected after onCreate or onNewIntent, so the initial selection
     * is not logged as a slide.
     */
    private var firstPage: Boolean = true

    /**
     * Post and image ids bound while the page is visible; cleared in onResume and reported as
     * counts by onPause. Being sets, revisiting an image does not raise the counts.
     */
    private val viewedPostIds = HashSet<String>()
    private val viewedImageIds = HashSet<String>()
    /**
     * Start of the current post's stay. updateReadStats measures from here and resets it whenever
     * the selected post changes, and onResume resets it too.
     */
    private var pageEnterTime: Long = System.currentTimeMillis()

    /**
     * Posts shown in the pager, with entries of type "text" filtered out both on load and on
     * paging; postIndex indexes into this list.
     */
    private lateinit var posts: ArrayList<PostCard>
    private lateinit var myUid: String

    private lateinit var viewPager: ViewPagerFixed
    private lateinit var detailPanel: PicDetailPanelView
    private lateinit var headerPanel: PicHeaderPanelView

    private lateinit var pagerAdapter: PicListPagerAdapter
    /**
     * Index of the selected post in posts; updated by onPageSelected and by PostUpdatedEvent.
     */
    private var postIndex = 0
    /**
     * Index of the selected image inside the selected post's images, not a pager position.
     */
    private var imageIndex = 0
    /**
     * Page number handed to PostPager.loadMore; incremented after each successful page load.
     */
    private var pageNumber = 1
    /**
     * Paging cursor passed by the caller; checkLoadNextPage writes the last post id into it under
     * "last". When present, setupActions reads "index" from it to pick the starting post.
     */
    private var cursor: Bundle? = null
    /**
     * Pager instantiated from the class stored under "pager"; paging runs only when both this and
     * cursor are non-null.
     */
    private var postPager: PostPager? = null
    /**
     * Origin type passed to makeIntent. restorePagerState reads it with getInt, so a bundle
     * without it yields 0, not -1.
     */
    private var fromType: Int = -1
    /**
     * Compared in onBackPressed with the current post's like state to decide whether to return a
     * result.
     */
    private var wasFavorite = false

    /**
     * Whether the header and detail panels are collapsed; toggled by a tap on the pager through
     * setPanelsHidden.
     */
    private var panelsHidden = false

    /**
     * Guards checkLoadNextPage so only one loadMore request runs at a time; cleared in both the
     * success and the failure callback.
     */
    private var loadingMore: Boolean = false
    private var scrollState = 0

    /**
     * Key that links this activity to its PostListEvent, both in the sticky event and in
     * pendingEvents; -1 when the bundle has none.
     */
    private var targetId: Long = -1
    /**
     * Image id to open on; when non-empty, setupActions starts at that image's index in the first
     * post instead of reading the cursor index.
     */
    private var imageId: String = ""
    /**
     * Id of the post shown at creation, used as the post id in the stay log written by onPause.
     */
    private var postId: String = ""
    private lateinit var handler: WeakHandler

    /**
     * Last wallpaper limit fetched by showWallpaperPopup. downloadWithFollow, downloadWithReward
     * and the RewardSuccessEvent handler do nothing while it is null.
     */
    private var wallpaperLimit: WallpaperLimitModel? = null

    /**
     * Set when downloadWithReward opens RewardActivity. The RewardSuccessEvent handler continues
     * the download only while this is set, then clears it so a second event is ignored.
     */
    private var rewardLaunched: Boolean = false

    /**
     * Comment dialog reused while it belongs to the current post; released when replaced and in
     * onDestroy.
     */
    private var commentDialog: CommentDialog? = null

    private var tipView: TipView? = null

    /**
     * Confirms a circle star from the circle dialog by starring the current post with the chosen
     * tag and logging the action.
     */
    private val circleStarListener = object : CircleStarDialog.OnConfirmStarWorkListener {
        override fun onConfirmStarWork(tagModel: TagModel) {
            posts.getOrNull(postIndex)?.let {
                submitStarWork(it, true, tagModel)
                CirclesLogHelper.circleStar(it.post_id, tagModel.tagId.toString(), pageRefer, true, true)
            }
        }
    }
    /**
     * Handles item clicks in the share, card and more-menu dialogs; see ShareItemListener.
     */
    val shareListener: ShareDialogFragment.ShareDialogListener = ShareItemListener(this)

    /**
     * PostListEvent whose posts were loaded; saveState stores it in pendingEvents so restoration
     * can recover the list without putting it in the bundle.
     */
    private var currentEvent: PostListEvent? = null
    /**
     * Returns the current post id, or an empty string when posts has no entry at postIndex.
     */
    override fun getPageId(): String {
        return posts.getOrNull(postIndex)?.post_id ?: ""
    }

    /**
     * The post list itself is not written to the bundle; saveState only stores its key and the
     * paging state.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        saveState(outState)
    }

    /**
     * Weak reference to the last shown share dialog. The share listeners read its chooseIndex and
     * photoPath, and openMoreMenu clears it so more-menu shares fall back to shareBlog.
     */
    private var shareDialogRef: WeakReference<ShareDialogFragment>? = null

    /**
     * Listener for the share dialog that opens after a wallpaper has been set; see
     * WallpaperShareListener.
     */
    private val commonShareListener: ShareDialogFragment.ShareDialogListener = WallpaperShareListener(this)

    /**
     * Runs on the WeakHandler after WallpaperChangeReceiver's delay, opening the wallpaper share
     * dialog for the current post and image and keeping a weak reference to it.
     */
    override fun handleMsg(msg: Message?) {
        if (msg?.what == wallpaperMsg) {
            // The message arrives 1200 ms after the broadcast, so the activity may already be
            // finishing or destroyed; showing a dialog then is skipped.
            if (isFinishing || isDestroyed) return
            val post = posts.getOrNull(postIndex) ?: return
            mDialogFactory.showShareCommonWallpaperDialog(commonShareListener, BasicPostInfo.from(post, imageIndex)).let {
                shareDialogRef = WeakReference(it)
            }
        }
    }


    /**
     * Reloads the activity from a new launch intent. If the bundle is missing or its post list
     * cannot be claimed, the activity finishes. If the new intent has no target_id, loadFromIntent
     * keeps the previous currentEvent and its posts.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        firstPage = true
        val bundle = intent?.extras
        if (bundle == null || !loadFromIntent(bundle, false)) {
            finish()
            return
        }

        // Start again from the first post before setupActions rebuilds the adapter and positions
        // the pager.
        if (postIndex > 0) {
            postIndex = 0
        }
        // setupActions replaces the WeakHandler, the adapter and the page listeners;
        // clearOnPageChangeListeners inside it keeps a second listener from being added.
        setupActions()
    }

    /**
     * Applies a follow change to every loaded post by the same site, since several cards can share
     * one site object id.
     */
    private fun updateSiteFollowState(siteId: String, isFollowing: Boolean) {
        posts.forEach {
            val site = it.site
            if (site?.site_id == siteId) {
                site.is_following = isFollowing
            }
        }
    }

    /**
     * Updates the share count of the first loaded post with the event's id and writes that count
     * to the detail panel.
     */
    fun onEventMainThread(event: PostShareEvent) {
        posts.firstOrNull { event.postId == it.post_id }?.run {
            setShares(event.shares)
            detailPanel.setShareCount(getShares())
        }
    }

    /**
     * Copies the edited fields of an updated post into the loaded card with the same id. It then
     * reloads the adapter and jumps to that post's first image, so the pager shows the new image
     * list. Events for posts not in the list are ignored.
     */
    fun onEventMainThread(event: PostUpdatedEvent) {
        event.post?.let { updated ->
            posts.indexOfFirst { updated.getPost_id() == it.post_id }.takeIf { it != -1 }?.let { indexOfFirst ->
                posts[indexOfFirst].run {
                    setTitle(updated.getTitle())
                    content = updated.getContent()
                    setTags(updated.getTags())
                    setExcerpt(updated.getExcerpt())
                    setImage_count(updated.getImage_count())
                    setImages(updated.getImages())
                    mItemList = updated.mItemList
                }
                // The adapter is given the list again so it recomputes its positions from the
                // changed image counts before positionOf is called.
                pagerAdapter.posts = posts
                postIndex = indexOfFirst
                imageIndex = 0
                viewPager.currentItem = pagerAdapter.positionOf(postIndex, imageIndex)
                updateCurrentImageView()
            }
        }
    }

    /**
     * Completes a reward-gated wallpaper download. It acts only when the event is for the current
     * post, a reward was launched from here and a wallpaper limit has been fetched. The URL uses
     * the current image and the "reward" source.
     */
    fun onEventMainThread(event: RewardSuccessEvent) {
        posts.getOrNull(postIndex)?.let { post ->
            if (event.id != post.post_id) {
                return@let
            }
            if (!rewardLaunched) {
                return@let
            }
            // Cleared before downloading, so a repeated event cannot start a second download.
            rewardLaunched = false
            val msg = "感谢你支持${post.site?.name}的原创作品，让摄影师的努力更有意义！"
            if (wallpaperLimit != null) {
                downloadWallpaper(post, ShareUrlBuilder.buildWallpaperUrl(
                        post.post_id, post.images[imageIndex].img_id, "reward"), msg)
            }
        }
    }

    /**
     * Inserts a comment added elsewhere at the top of the current post's list, takes the count
     * from the event and rebinds the detail panel. Events for other posts are ignored.
     */
    fun onEventMainThread(event: CommentAddedEvent) {
        posts.getOrNull(postIndex)?.let { post ->
            if (event.postId != post.post_id) {
                return@let
            }
            post.commentList.add(0, event.comment)
            post.setComments(event.commentCount)
            detailPanel.bind(this, post, myUid)
        }
    }

    fun onEventMainThread(event: CommentSyncEvent) {
        // Only confirmed events with position type 3, the type showCommentInput sets, and with the
        // current post's id lead to submitComment, so comment dialogs elsewhere do not post here.
        posts.getOrNull(postIndex)?.let { post ->
            if (event.confirmed && event.positionType == 3
                    && TextUtils.equals(post.post_id, event.model.content_id)) {
                submitComment(event.model)
            }
        }
    }

    /**
     * Mirrors a like change onto any loaded post with the event's id, including this activity's
     * own PostFavoriteEvent from toggleFavorite.
     */
    fun onEventMainThread(event: PostFavoriteEvent) {
        posts.firstOrNull { it.post_id == event.postId }?.let {
            it.is_favorite = event.isFavorite
            it.setFavorites(event.favorites)
            detailPanel.setFavorite(event.isFavorite, event.favorites)
        }
    }

    /**
     * Events tagged with this page's key are skipped; other pages' follow changes are applied to
     * every loaded post by that site.
     */
    fun onEventMainThread(event: SiteFollowEvent) {
        if (pageKey() != event.pageName) {
            updateSiteFollowState(event.siteId, event.isFollowing)
        }
    }

    /**
     * Order matters: views are found before loadFromIntent and setupActions bind them, and posts
     * must be loaded before the read count, the wallpaper receiver, related posts and bubbles use
     * the current post.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the full-screen flags are set before the base class
        // inflates the layout.
        fullScreen()
        super.onCreate(savedInstanceState)
        firstPage = true
        // Registered first so the comment, like, share and reward events that arrive later reach
        // this activity; unregistered in onDestroy.
        EventBus.getDefault().register(this)
        initViews()
        // A saved state wins over the launch extras, and its non-null value tells loadFromIntent
        // to read pendingEvents instead of the sticky event.
        val bundle = savedInstanceState ?: intent.extras
        if (bundle == null || !loadFromIntent(bundle, savedInstanceState != null)) {
            finish()
            return
        }
        setupActions()
        // Records the starting post id for onPause's stay log and counts one read for it.
        posts.getOrNull(postIndex)?.let {
            postId = it.post_id
            MonitorHelper.sendPostReadCount(it.post_id)
        }
        // The receiver reacts to the next system wallpaper change, which a wallpaper set from this
        // screen triggers.
        registerWallpaperReceiver()
        ClipboardUtils.init()
        // Loads related author and equipment posts for the first post; onPageSelected repeats this
        // on each selection.
        loadRelatedPosts()
        showBubbles()
    }

    /**
     * Shows at most one onboarding bubble, 300 ms after creation, via postDelayed on detailPanel.
     * The put-on-top bubble appears once for the post's author; otherwise the next-group bubble
     * appears once, and only for posts that cannot be star-worked. Each bubble flips its
     * preference so it is not shown again.
     */
    private fun showBubbles() {
        detailPanel.postDelayed({
            posts.getOrNull(postIndex)?.let { post ->
                val topBubbleShow = AccountManager.instance().isLogin && TextUtils.equals(AccountManager.instance().userId, post.author_id) && SharedPrefHelper.getInstance().getBoolean("pic_detail_top_bubble", true)
                val groupBubbleShow = !topBubbleShow && SharedPrefHelper.getInstance().getBoolean("pic_detail_next_group", true)
                if (topBubbleShow) {
                    mDialogFactory.showPicDetailPutTopBubble(this, detailPanel)
                    SharedPrefHelper.getInstance().editor.putBoolean("pic_detail_top_bubble", false).apply()
                }

                // TestingEnvManager.isBubbleAlways bypasses the preference, but the canStarWork
                // check still applies.
                if (groupBubbleShow || TestingEnvManager.isBubbleAlways) {
                    if (!post.canStarWork()) {
                        mDialogFactory.showPicDetailNextGroupBubble(this, detailPanel)
                        SharedPrefHelper.getInstance().editor.putBoolean("pic_detail_next_group", false).apply()
                    }
                }
            }
        }, 300)
    }

    companion object {
        /**
         * Holds the PostListEvent of each live instance by target id so a recreated activity can
         * recover its posts. It is filled in saveState, emptied in loadFromIntent and, when
         * finishing, in onDestroy. It lives only as long as the process, so after process death
         * loadFromIntent finds nothing and the activity finishes.
         */
        private val pendingEvents = HashMap<Long, PostListEvent>()

        /**
         * Builds the launch intent. The post list is too large for extras, so it is posted as a
         * sticky PostListEvent tagged with System.nanoTime() as the target id. Only that id and
         * the small paging values go into the extras. pagerClass must be a PostPager with a
         * no-argument constructor, because restorePagerState creates it with newInstance.
         */
        @JvmStatic @JvmOverloads
        fun makeIntent(activity: Activity, referer: String, imageId: String, posts: ArrayList<PostCard>,
                         page: Int = 0, bundle: Bundle? = null, pagerClass: Class<*>? = null,
                         fromType: Int = -1, model: TagInfoModel? = null): Intent {
            val intent = Intent(activity, PicDetailActivity::class.java)
            val extras = Bundle()
            extras.putString("referer", referer)
            extras.putString("imageid", imageId)
            val targetId = System.nanoTime()
            extras.putLong("target_id", targetId)
            // Only one sticky PostListEvent is kept, so a second makeIntent before the first
            // activity reads it replaces the first list, and loadFromIntent then rejects the first
            // launch on the id mismatch.
            EventBus.getDefault().postSticky(PostListEvent(targetId, posts))
            extras.putInt("page", page)
            extras.putInt("from_type", fromType)
            extras.putBundle("cursor", bundle)
            // The class, not an instance, is stored so that the bundle holds only a Serializable
            // Class object.
            pagerClass?.run {
                extras.putSerializable("pager", this)
            }
            intent.putExtras(extras)
            return intent
        }
    }
    /**
     * Unregistering stops event delivery. When the activity is finishing, its pendingEvents entry
     * is dropped; on recreation it is kept for the next instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (isFinishing) {
            pendingEvents.remove(targetId)
        }

        commentDialog?.release()

        unregisterWallpaperReceiver()
    }

    /**
     * Both orientations rebuild the header layout; other orientation values are ignored.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogcatUtils.e("onConfigurationChanged ${newConfig.orientation} ${hashCode()}")
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT,
            Configuration.ORIENTATION_LANDSCAPE -> {
                headerPanel.updateLayout()
            }
        }
    }

    /**
     * Claims the post list for this activity and reports whether there is anything to show. On a
     * fresh start it takes the sticky PostListEvent, but only if its target id matches and its
     * list is non-empty. On restore it takes the entry from pendingEvents. Text posts are dropped,
     * so a list of only text posts still returns true, with posts empty.
     */
    private fun loadFromIntent(bundle: Bundle, restore: Boolean): Boolean {
        imageId = bundle.getString("imageid", "")
        targetId = bundle.getLong("target_id", -1)
        // Without a target_id nothing is claimed and any earlier currentEvent is reused, which
        // happens when onNewIntent receives such an intent.
        if (targetId != -1L) {
            currentEvent = if (!restore) {
                val event = EventBus.getDefault().getStickyEvent(PostListEvent::class.java)
                if (event == null || event.targetId != targetId || event.posts.isEmpty()) {
                    return false
                }
                // Removed once claimed, so a later launch cannot pick up the same list.
                EventBus.getDefault().removeStickyEvent(event)
                event
            } else {
                pendingEvents[targetId]
                        ?.takeIf { it.posts.isNotEmpty() }
                        ?: return false
            }
            // The map entry is consumed here; saveState puts it back on the next save.
            pendingEvents.remove(targetId)
        }
        currentEvent?.posts?.let {
            posts = ArrayList(it.filter { it.type != "text" })
            restorePagerState(bundle)
            return true
        }
        // posts is a lateinit field, so it is set to an empty list even on failure because later
        // lifecycle callbacks read it.
        posts = ArrayList()
        restorePagerState(bundle)
        return false
    }

    /**
     * Reads the paging state. Missing "page" and "from_type" become 0, and a missing or
     * non-PostPager "pager" class leaves postPager null, which turns paging off.
     */
    private fun restorePagerState(bundle: Bundle) {
        pageNumber = bundle.getInt("page")
        cursor = bundle.getBundle("cursor")
        // The stored Class is instantiated reflectively; the safe cast yields null when the
        // instance is not a PostPager.
        postPager = (bundle.getSerializable("pager") as Class<*>?)?.newInstance() as? PostPager
        fromType = bundle.getInt("from_type")
    }

    /**
     * Writes the image id, paging state and target id to the bundle and puts currentEvent into
     * pendingEvents under the same id. A later loadFromIntent with restore true finds the list
     * there.
     */
    private fun saveState(bundle: Bundle?) {
        bundle?.putString("imageid", imageId)
        currentEvent?.let { pendingEvents[targetId] = it }
        bundle?.putInt("page", pageNumber)
        bundle?.putBundle("cursor", cursor)
        bundle?.putSerializable("pager", postPager?.javaClass)
        bundle?.putLong("target_id", targetId)
    }

    /**
     * Animates both panel heights over one 0-to-1 animation: hiding shrinks from the measured
     * height to zero, showing grows from zero to it. At the end, the header height is fixed at 50
     * dp, the detail panel returns to WRAP_CONTENT and visibility is set. With a 150 px header, a
     * value of 0.4 gives 90 px when hiding and 60 px when showing.
     */
    private fun animatePanels(hide: Boolean) {
        // Heights are captured once at the start; the panels end INVISIBLE rather than GONE, so
        // they keep measured sizes for the next show.
        val headerHeight = headerPanel.measuredHeight
        val detailHeight = detailPanel.measuredHeight
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            val value = (it.animatedValue as Float)
            val headerDiff = headerHeight * value
            val detailDiff = value * detailHeight
            val headerParams = headerPanel.layoutParams
            headerParams.height = if (hide) (headerHeight - headerDiff).toInt() else headerDiff.toInt()
            headerPanel.layoutParams = headerParams
            headerPanel.visibility = View.VISIBLE

            val detailParams = detailPanel.layoutParams
            detailParams.height = if (hide) (detailHeight - detailDiff).toInt() else detailDiff.toInt()
            detailPanel.layoutParams = detailParams
            detailPanel.visibility = View.VISIBLE

            headerPanel.invalidate()
            detailPanel.invalidate()
        }
        // Restoring fixed layout sizes at the end keeps the next animation measuring full panels
        // instead of the collapsed zero heights.
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                val headerParams = headerPanel.layoutParams
                headerParams.height = (50 * this@PicDetailActivity.density).toInt()
                headerPanel.layoutParams = headerParams
                headerPanel.visibility = if (hide) View.INVISIBLE else View.VISIBLE

                val detailParams = detailPanel.layoutParams
                detailParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                detailPanel.layoutParams = detailParams
                detailPanel.visibility = if (!hide) View.VISIBLE else View.INVISIBLE

                headerPanel.invalidate()
                detailPanel.invalidate()
            }
        })
        animator.start()
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_pic_detail
    }

    /**
     * Constant page key used for logging, login redirects and matching SiteFollowEvent names.
     */
    private fun pageKey(): String {
        return "page_picture"
    }

    /**
     * Binds the panels to the current post and wires all header, detail and pager actions. It then
     * creates the pager adapter over posts, installs the page listener and sets the starting pager
     * position. Called from onCreate and onNewIntent. The whole body is skipped when posts has no
     * entry at postIndex, so an empty list leaves the pager without an adapter.
     */
    private fun setupActions() {
        myUid = AccountManager.instance().userId
        // The WeakHandler holds this activity through a weak reference, and handleMsg receives its
        // messages.
        handler = WeakHandler(this)
        posts.getOrNull(postIndex)?.let { post ->
            headerPanel.updateLayout()
            headerPanel.bind(this, post)
            headerPanel.closeAction = Action0 {
                onBackPressed()
            }
            headerPanel.avatarClickAction = Action0 {
                posts.getOrNull(postIndex)?.let { current ->
                    FeedLogHelper.feedRecommendEvent(current, "author")
                    FeedLogHelper.postRecommendPostUserAction(current, "author")
                    IntentUtils.startUserPageActivity(this@PicDetailActivity, current.site?.site_id ?: "", pageKey())
                }
            }
            headerPanel.followAction = Action0 {
                toggleFollow("")
            }

            headerPanel.playAction = Action0 {
                openMusicBlog()
            }

            headerPanel.moreAction = Action0 {
                openMoreMenu()
            }
            detailPanel.bind(this, post, myUid)
            detailPanel.commentInputAction = Action0 {
                showCommentInput()
                FeedLogHelper.feedRecommendEvent(detailPanel.post, "comment")
            }
            // Likes need a login. The logged value is the new state, because toggleFavorite only
            // changes the panel until the server replies, so post.is_favorite still holds the old
            // state here.
            detailPanel.likeAction = Action0 {
                if (!AccountManager.instance().isLogin) {
                    IntentUtils.startLoginStartActivity(this, this@PicDetailActivity.mReferer)
                    return@Action0
                }
                toggleFavorite()
                LogFacade.interactiveLike(post, pageRefer, pageKey(), !post.is_favorite)
            }
            detailPanel.commentAction = Action0 {
                openCommentList(null)
                FeedLogHelper.feedRecommendEvent(detailPanel.post, "comment")
            }
            detailPanel.shareAction = Action0 {
                posts.getOrNull(postIndex)?.run {
                    val info = BasicPostInfo.from(this, imageIndex)
                    FeedLogHelper.feedRecommendEvent(post, "share")
                    mDialogFactory.showSharePostImageCardDialog(shareListener, info).also {
                        shareDialogRef = WeakReference(it)
                    }
                }
            }
            detailPanel.openDetailAction = Action0 {
                posts.getOrNull(postIndex)?.let { current ->
                    startActivity(BlogDetailActivity.createIntent(this, this, current.getPost_id(), current))
                }
            }

            detailPanel.wallpaperAction = Action0 {
                wallpaperAction(false)
            }
            // Moves to the first image of the next post. getImageStartIndex returns -1 past the
            // last post or for a post without images, and then the pager stays put.
            detailPanel.nextGroupAction = Action0 {
                val index = getImageStartIndex(postIndex + 1)
                LogFacade.pictureAction("next_photos")
                if (index >= 0) {
                    viewPager.currentItem = index
                }
            }

            // Without a login it opens the login page; otherwise StarWorkHelper shows the star
            // dialog for the current post, with submitStarWork as its result handler.
            detailPanel.starAction = Action0 {
                if (!AccountManager.instance().isLogin) {
                    IntentUtils.startLoginStartActivity(this@PicDetailActivity, pageKey())
                } else {
                    posts.getOrNull(postIndex)?.let {
                        StarWorkHelper.showStarDialog(it, pageRefer, mDialogFactory, circleStarListener,
                                Action3<PostCard, Boolean, TagModel> { starPost, isToStarWork, tagModel ->
                                    submitStarWork(starPost, isToStarWork, tagModel)
                                })
                    }
                }
            }

            detailPanel.collectAction = Action0 {
                toggleCollect()
            }

            detailPanel.workTopAction = Action0 {
                toggleWorkTopOfCurrent()
            }

            val images = post.images
            // Picks the starting image inside the first post: the index of imageId, or 0 when the
            // id is empty or not found.
            imageIndex = if (imageId != "") {
                val index = images.indexOfFirst { it.img_id == imageId }
                if (index == -1) {
                    0
                } else {
                    index
                }
            } else {
                0
            }

            // The adapter reports taps, long presses, scroll states and related-post clicks back
            // through these actions. Its posts are set last, after every action is installed.
            pagerAdapter = PicListPagerAdapter(this, this).also { adapter ->
                adapter.setScrollStateAction(Action1<Int> { state ->
                    scrollState = state
                    // State 1 is logged as an upward swipe on the current post; every state change
                    // also dismisses the tip view.
                    if (state == 1) {
                        val current = posts.getOrNull(postIndex) ?: return@Action1
                        var type = "photo"
                        if (current.type == "text") {
                            type = "text"
                        }
                        LogFacade.gestureAction(current.post_id, type, "upglide_photo")
                    }
                    tipView?.dismiss()
                })
                // A tap toggles both panels; setPanelsHidden ignores calls that would not change
                // the state.
                adapter.clickAction = (Action0 {
                    setPanelsHidden(!panelsHidden)
                })
                adapter.longClickAction = (Action0 {
                    showWallpaperMenu()
                })
                adapter.setDoubleClickAction(Action0 { })
                adapter.setTitleVisibleAction(Action1<Boolean> { visible ->
                    detailPanel.setTitleVisibleOrNot(visible)
                    if (!visible) {
                        posts.getOrNull(postIndex)?.let {
                            FeedLogHelper.feedRecommendEvent(it, "slide_up")
                        }
                    }
                })
                adapter.commentAction = (Action0 {
                    openCommentList(null)
                })
                adapter.setMoreWorksAction(Action1<PostCard> {
                    if (it.equip != null) {
                        startActivity(TagPageActivity.createEquipIntent(pageName, it.equip.equipId, it.equip.displayName, true))
                        ButtonClickLogHelper.clickMoreSameWorks(pageName, pageRefer)
                    }
                })
                adapter.setMoreUserAction(Action1<PostCard> {
                    IntentUtils.startUserPageActivity(this, it.site?.site_id ?: "", pageKey())
                    ButtonClickLogHelper.clickMoreSameUsers(pageName, pageRefer)
                })
                // An index outside the list is ignored. Type 0 opens the author's list with no
                // pager, so it does not page. Type 1 opens the equipment list with EquipListPager
                // and the tag id in the cursor, so it can page.
                adapter.setRelatedPostAction(Action3<Int, Int, List<PostCard>> { type, index, relatedPosts ->
                    if (index < relatedPosts.size) {
                        val card = relatedPosts[index]
                        if (type == 0) {
                            LogFacade.pictureAction("click_author_photo")
                            val bundle = Bundle()
                            bundle.putInt("index", index)
                            startActivity(makeIntent(this@PicDetailActivity, pageName, "", relatedPosts as ArrayList<PostCard>, 1, bundle, null, 0))
                            ButtonClickLogHelper.clickSameUserForPostCard(card, pageName, "")
                        } else if (type == 1) {
                            LogFacade.pictureAction("click_equipment")
                            if (card.equip != null) {
                                val bundle = Bundle()
                                bundle.putString("tag_id", card.equip.equipId)
                                bundle.putInt("index", index)
                                startActivity(makeIntent(this@PicDetailActivity, pageName, "", relatedPosts as ArrayList<PostCard>, 1, bundle, TagPageListFragment.EquipListPager::class.java))
                                ButtonClickLogHelper.clickSameWorkForPostCard(card, pageName, "")
                            }
                        }
                    }
                })
                adapter.posts = posts
            }
            // Cleared first because setupActions can run again from onNewIntent on the same pager.
            viewPager.clearOnPageChangeListeners()
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Converts the pager position into post and image indexes and drives everything
                // tied to the selection. Positions the adapter cannot map are ignored.
                override fun onPageSelected(position: Int) {
                    val pair = pagerAdapter.indexesAt(position) ?: return
                    // Runs before postIndex changes, so the stay time is logged for the post being
                    // left.
                    if (postIndex != pair.first) {
                        //页面翻页 日志统计
                        updateReadStats()
                    }
                    postIndex = pair.first
                    imageIndex = pair.second
                    // Pages the adapter created without data are bound now to the selected post
                    // and image.
                    pagerAdapter.viewAt(position)?.run {
                        if (post == null) {
                            bind(this@PicDetailActivity, posts[postIndex], imageIndex)
                        }
                    }
                    scrollState = 0
                    checkLoadNextPage(postIndex)
                    loadRelatedPosts()
                    loadImageExif()
                    updateCurrentImageView()
                    // The first selection after setup is the initial position, not a user slide,
                    // so only later selections log slidePhoto.
                    if (!firstPage) {
                        if (postIndex in 0 until posts.size) {
                            LogFacade.slidePhoto(posts[postIndex].post_id)
                        }
                    }
                    firstPage = false
                    if (fromType == 0 && position == pagerAdapter.count) {
                        LogFacade.pictureAction("last_photo")
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
            // Setting the adapter before currentItem lets the following position changes map to
            // real pages.
            viewPager.adapter = pagerAdapter
            // Without an image id, the cursor's "index" picks the starting post (negative or
            // missing values fall back to 0). The pager position is the sum of the image counts
            // before it: with posts of 3, 2 and 4 images, index 2 starts at position 5.
            if (TextUtils.isEmpty(imageId)) {
                if (cursor != null) {
                    postIndex = cursor!!.getInt("index", -1)
                    if (postIndex < 0) {
                        postIndex = 0
                    }
                }

                var startImageIndex = 0

                if (postIndex >= 0 && imageIndex >= 0 && postIndex < posts.size
                        && posts[postIndex].images.size > 0) {
                    for (i in 0 until postIndex) {
                        startImageIndex += posts[i].images.size
                    }
                }

                viewPager.currentItem = startImageIndex
                checkLoadNextPage(postIndex)

            } else {
                // postIndex is 0 on this path, so the image index inside the first post is also
                // its pager position.
                viewPager.currentItem = imageIndex
                checkLoadNextPage(postIndex)
            }
        }
    }

    /**
     * Runs the animation only when the requested state differs from the current one, so repeated
     * calls do not restart it.
     */
    private fun setPanelsHidden(hidden: Boolean) {
        if (panelsHidden != hidden) {
            panelsHidden = hidden
            animatePanels(hidden)
        }

    }

    /**
     * Must run before loadFromIntent and setupActions, which bind these lateinit views.
     */
    private fun initViews() {
        viewPager = findViewById<ViewPagerFixed>(R.id.content_viewpager)
        detailPanel = findViewById<PicDetailPanelView>(R.id.detail_panel)
        headerPanel = findViewById<PicHeaderPanelView>(R.id.header_panel)
        popupLayer = findViewById<FrameLayout>(R.id.fl_popup)
    }

    /**
     * Logs a read and the stay time for the post at postIndex, measured from pageEnterTime, and
     * restarts the timer for the next post.
     */
    private fun updateReadStats() {
        val duration = System.currentTimeMillis() - pageEnterTime
        posts.getOrNull(postIndex)?.let {
            MonitorHelper.sendPostReadCount(it.post_id)
            StayPageLogHelper.stayPage(pageEnterTime, duration, it.post_id, "page_picture", pageRefer)
        }
        pageEnterTime = System.currentTimeMillis()
    }

    /**
     * Starts loading the next page when the selected post is one of the last two: with 10 posts,
     * indexes 8 and 9 trigger it. Nothing happens while a load runs or without both a cursor and a
     * pager. On success the new non-text posts are appended and the adapter reloaded; on failure
     * only the flag is cleared and a toast shown.
     */
    private fun checkLoadNextPage(postIndex: Int) {
        if (loadingMore) return
        if (postIndex >= posts.size - 2) {
            if (cursor != null && postPager != null) {
                loadingMore = true
                // The pager receives the id of the last loaded post in the cursor under "last";
                // with no posts it is null.
                cursor!!.putString("last", posts.lastOrNull()?.post_id)

                val action = Action1<List<PostCard>> { list ->
                    Log.i(logTag, "needLoadNextAction success")
                    loadingMore = false
                    // The page number advances only on success, so a failed load retries the same
                    // page next time.
                    pageNumber++
                    posts.addAll(list.filter { it.type != "text" })
                    pagerAdapter.posts = posts
                }
                val failAction = Action0 {
                    loadingMore = false
                    ToastUtils.show("加载失败...")
                }
                // The request is not retried automatically; the next selection near the end calls
                // this method again.
                postPager!!.loadMore(cursor!!, pageNumber, this, action, failAction)
                detailPanel.setTitleVisibleOrNot(true)
                posts.getOrNull(this.postIndex)?.let {
                    val isFollowing = it.site?.is_following
                    headerPanel.bind(this, it)
                }

            }
        }
    }

    /**
     * Shows the current image's typical EXIF on the pager view at the current position. A cached
     * value on the image is used directly; otherwise it is fetched once and cached on the image.
     */
    private fun loadImageExif() {
        // Captured before the request so the result goes to the view at the position where it was
        // requested.
        val index = viewPager.currentItem
        posts.getOrNull(postIndex)?.let { post ->
            post.images?.getOrNull(imageIndex)?.let { image ->
                if (image.typicalExif != null) {
                    pagerAdapter.viewAt(index)?.setExif(image.typicalExif)
                } else {
                    DialogHttpAgent.getImageExifTypical(image.img_id, object : JsonResponseHandler<ImageExifTypicalResult>() {
                        override fun lifecycle(): PageLifecycle? {
                            return this@PicDetailActivity
                        }

                        override fun success(data: ImageExifTypicalResult) {
                            // If the post's image list has shrunk below imageIndex meanwhile, the
                            // result is dropped.
                            if (imageIndex >= post.images.size) return
                            image.typicalExif = data
                            pagerAdapter.viewAt(index)?.setExif(image.typicalExif)
                        }

                        // The failure is marked handled before it goes to the base handler.
                        override fun failed(result: FailedResult) {
                            result.setIsHandled(true)
                            super.failed(result)
                        }
                    })
                }
            }
        }
    }

    /**
     * Returns the pager position of a post's first image as the sum of the image counts of all
     * earlier posts, or -1 for an index outside posts or a post without images.
     */
    private fun getImageStartIndex(postIndex: Int): Int {
        if (postIndex >= 0 && postIndex < posts.size && posts[postIndex].images.size > 0) {
            var startIndex = 0
            for (i in 0 until postIndex) {
                startIndex += posts[i].images.size
            }
            return startIndex
        } else {
            return -1
        }
    }

    /**
     * Emits exactly one value: a pair of type 1 and the weekly posts of the current post's
     * equipment tag, or null when the post has no equipment id or the request fails.
     * loadRelatedPosts relies on that one value to complete the zip.
     */
    private fun loadEquipPosts(): Observable<Pair<Int, TagBlogListResult>> {
        return Observable.create(Observable.OnSubscribe<Pair<Int, TagBlogListResult>> { subscriber ->
            val post = posts.getOrNull(postIndex)
            if (post?.equip == null || TextUtils.isEmpty(post.equip.equipId)) {
                subscriber.onNext(null)
            } else {
                val pager = Pager()
                val equip = post.equip.equipId!!
                TagApi.getTagPosts(pager, equip, "weekly", object : JsonResponseHandler<TagBlogListResult>() {
                    override fun success(data: TagBlogListResult) {
                        subscriber.onNext(Pair(1, data))
                    }

                    override fun failed(result: FailedResult) {
                        super.failed(result)
                        subscriber.onNext(null)
                    }

                    override fun lifecycle(): PageLifecycle? {
                        return this@PicDetailActivity
                    }

                })
            }
        })
    }

    /**
     * Emits exactly one value: a pair of type 0 and the author's other posts, or null when the
     * post has no site or author, the viewer is its author, or the request fails.
     */
    private fun loadAuthorPosts(): Observable<Pair<Int, TagBlogListResult>> {
        return Observable.create(Observable.OnSubscribe<Pair<Int, TagBlogListResult>> { subscriber ->
            val post = posts.getOrNull(postIndex)
            if (post?.site == null || TextUtils.isEmpty(post.author_id)) {
                subscriber.onNext(null)
            } else {
                if (AccountManager.instance().isLogin && TextUtils.equals(AccountManager.instance().userId, post.author_id)) {
                    subscriber.onNext(null)
                } else {
                    PostApi.getAuthorPosts(post.author_id, post.post_id, object : JsonResponseHandler<TagBlogListResult>() {
                        override fun success(data: TagBlogListResult) {
                            // The author row is offered only when at least nine posts come back;
                            // fewer emits null.
                            if (data.post_list != null && data.post_list.size >= 9) {
                                subscriber.onNext(Pair(0, data))
                            } else {
                                subscriber.onNext(null)
                            }
                        }

                        override fun failed(result: FailedResult) {
                            super.failed(result)
                            subscriber.onNext(null)
                        }

                        override fun lifecycle(): PageLifecycle? {
                            return this@PicDetailActivity
                        }

                    })
                }
            }
        })
    }

    /**
     * Zips the author and equipment lookups so both results reach the current pager view together
     * as one list, in the order author, equipment. Entries may be null. Because each source emits
     * once, the zip emits once.
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadRelatedPosts() {
        val sources = listOf(loadAuthorPosts(), loadEquipPosts())
        Observable.zip(sources, FuncN { args ->
            args.mapTo(ArrayList<Pair<Int, TagBlogListResult>?>()) { it as Pair<Int, TagBlogListResult>? }
        }).subscribe(rx.functions.Action1<ArrayList<Pair<Int, TagBlogListResult>?>> { list ->
            posts.getOrNull(postIndex)?.let {
                pagerAdapter.viewAt(viewPager.currentItem)?.setRelatedPosts(list, it)
            }
        })
    }

    /**
     * Requires a login, then opens the create-comment dialog for the current post. Position type 3
     * marks the CommentSyncEvent that submitComment handles when the user confirms.
     */
    private fun showCommentInput() {
        if (!AccountManager.instance().isLogin) {
            IntentUtils.startLoginStartActivity(this, mReferer)
            return
        }
        posts.getOrNull(postIndex)?.let { post ->
            val model = CreateCommentEventModel()
            model.pageType = "post"
            model.positionType = 3
            model.content_id = post.post_id
            model.parent_note_id = "0"
            model.reply_note_id = "0"
            model.replyAuthorId = ""
            model.userName = ""
            mDialogFactory?.showCreateCommentDialog(model)
        }
    }

    /**
     * Updates the like button optimistically, plus or minus one on the count, then sends the
     * toggle. A reply with a status other than "favorite" or "unfavorite" restores the panel from
     * the post and shows a toast. A valid reply stores the server's state and count, shows any
     * points earned and posts a PostFavoriteEvent.
     */
    private fun toggleFavorite() {
        if (!AccountManager.instance().isLogin) {
            IntentUtils.startLoginStartActivity(this, pageKey())
        } else {
            val post = posts.getOrNull(postIndex) ?: return
            val favorite = !post.is_favorite
            // The post object itself keeps the old state here; only the panel changes until the
            // server replies.
            detailPanel.setFavorite(favorite, post.getFavorites() + (if (favorite) 1 else -1))
            PostApi.likePost(post.post_id, !post.is_favorite, { isSuccess: Boolean, postFavoriteResultModel: PostFavoriteResultModel? ->
                if (isSuccess && postFavoriteResultModel != null) {
                    if (postFavoriteResultModel.favoriteStatus != "favorite"
                            && postFavoriteResultModel.favoriteStatus != "unfavorite") {
                        detailPanel.setFavorite(post.is_favorite, post.getFavorites())
                        ToastUtils.show("添加喜欢失败")
                    } else {
                        val favoriteStatus = postFavoriteResultModel.favoriteStatus == "favorite"
                        post.setIs_favorite(favoriteStatus)
                        post.setFavorites(postFavoriteResultModel.favoriteCount)
                        detailPanel.setFavorite(post.is_favorite, post.getFavorites())
                        if (postFavoriteResultModel.point > 0 && favoriteStatus) {
                            ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, postFavoriteResultModel.point.toString()))
                        }

                        // The event carries a SiteBase built from the logged-in user as the liker.
                        val site = SiteBase()
                        site.setSite_id(AccountManager.instance().userId)
                        site.icon = AccountManager.instance().icon
                        EventBus.getDefault().post(PostFavoriteEvent(post.post_id, site, favoriteStatus, post.getFavorites(), post))
                    }
                }
            }, this, pageName, pageName)

        }
    }

    /**
     * Opens the comment dialog for the current post.
     */
    private fun openCommentList(noteId: String?) {
        posts.getOrNull(postIndex)?.let {
            showCommentDialog(it)
        }
    }

    /**
     * Reuses the existing dialog while it belongs to the same post id; otherwise it releases the
     * old one and creates a new one, so at most one dialog is held.
     */
    private fun showCommentDialog(post: PostCard) {
        val dialog = commentDialog
        if (dialog == null || !TextUtils.equals(dialog.post.post_id, post.post_id)) {
            commentDialog?.release()
            commentDialog = CommentDialog(this, PostCommentListViewWrapper.CommentTheme.DARK, post, false, null, pageName, null)
        }
        commentDialog!!.show()
    }

    private fun toggleFollow(source: String?) {
        // Posts without a site cannot be followed. After login, it sends the inverse of the
        // current follow state. Local state, the header, other cards by the same site and the
        // EventBus listeners change only when the callback gets a non-null response.
        posts.getOrNull(postIndex)?.let { post ->
            val site = post.site ?: return
            if (!AccountManager.instance().isLogin) {
                IntentUtils.startLoginStartActivity(this@PicDetailActivity, mReferer)
            } else {
                val newValue = !site.is_following
                FollowHelper.follow(this, newValue, site.site_id, pageKey()) { response ->
                    if (response != null) {
                        site.is_following = newValue
                        headerPanel.bind(this, post)
                        updateSiteFollowState(site.site_id, newValue)
                        ToastUtils.showCenter(response.isShowPoint())
                        EventBus.getDefault().post(UserSiteUpdateEvent())
                        EventBus.getDefault().post(SiteFollowEvent(newValue, site.site_id, pageName))
                    }
                }
                // Logging and the user recommendation popup are triggered right away for a follow,
                // before the server reply.
                if (newValue) {
                    FeedLogHelper.feedRecommendEvent(post, "follow")
                    LogFacade.follow(site.site_id, "Y", source, "page_picture", pageRefer)
                    showUserRecommend(headerPanel.followView)
                } else {
                    LogFacade.follow(site.site_id, "N", "", "page_picture", pageRefer)
                }
            }
        }
    }

    /**
     * Collects a post. On success it marks the card and posts WorksCollectEvent, then offers like
     * and follow shortcuts unless the post is already both liked and followed.
     */
    private fun collectPost(post: PostCard) {
        LogFacade.clickCollectPostAction(post, pageKey(), pageRefer, true)
        CollectApi.collect(post.post_id, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? = this@PicDetailActivity
            override fun success() {
                post.isCollected = true
                EventBus.getDefault().post(WorksCollectEvent(post.post_id, true, 0, "post"))

                if (post.is_favorite && post.site?.is_following == true) {
                    return
                }
                // Each shortcut button calls toggleFavorite or toggleFollow for the current post.
                mDialogFactory.showCollectSuccessDialog(post.is_favorite, post.site?.is_following ?: false, object : CollectDialogFragment.CollectDialogListener {
                    override fun onLikeClick(isLike: Boolean) {
                        toggleFavorite()
                        ToastUtils.show(getText(R.string.text_like_success_tip))
                        LogFacade.interactiveLike(post, mReferer, pageKey(), true, "collect")
                    }

                    override fun onFollowClick(isFollowing: Boolean) {
                        toggleFollow("collect")
                    }
                })
            }
        })
    }

    /**
     * Uncollects a post and, on success, marks the card and posts WorksCollectEvent with false.
     */
    private fun uncollectPost(post: PostCard) {
        LogFacade.clickCollectPostAction(post, pageKey(), pageRefer, false)
        CollectApi.uncollect(post.post_id, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? = this@PicDetailActivity
            override fun success() {
                post.isCollected = false
                EventBus.getDefault().post(WorksCollectEvent(post.post_id, false, 0, "post"))
            }
        })
    }

    /**
     * Toggles the post's pinned state on the server. Only on success are the card and panel
     * updated, a toast shown and WorkTopChangedEvent posted. A status-code failure shows the
     * server message.
     */
    private fun toggleWorkTop(post: PostCard) {
        val workTop = !post.isWorkTop
        LogFacade.clickWorkTopPostAction(post, pageName, pageRefer, workTop)
        FollowHelper.setWorkTop(workTop, post.post_id, object : JsonResponseHandler<WorkTopModel>() {
            override fun success(data: WorkTopModel) {
                post.isWorkTop = workTop
                detailPanel.workTop = workTop
                ToastUtils.showLowerCenter(if (workTop) "置顶成功" else "已取消置顶")
                EventBus.getDefault().post(WorkTopChangedEvent())
            }

            override fun lifecycle(): PageLifecycle? = this@PicDetailActivity

            override fun statusCodeFailed(result: StatusCodeFailedResult) {
                ToastUtils.showCenter(result.message)
            }
        })
    }

    private fun toggleWorkTopOfCurrent() {
        posts.getOrNull(postIndex)?.let {
            toggleWorkTop(it)
        }
    }

    private fun fetchPostById(postId: String) {
        PhotoApi.getPost(postId, object : JsonResponseHandler<PostCard>() {
            override fun lifecycle(): PageLifecycle? = this@PicDetailActivity

            override fun success(data: PostCard) {
            }
        })
    }

    /**
     * Requests storage permission. When granted, it likes the post if not yet liked and sets the
     * wallpaper from imageUrl. In the completion callback it dismisses the progress dialog and,
     * only for a non-empty toastMsg, counts the download and shows the message.
     */
    private fun downloadWallpaper(post: PostCard, imageUrl: String, toastMsg: String) {
        mPermissionDelegate.doubleRequestPermission(this, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (it) {
                if (!post.is_favorite) {
                    toggleFavorite()
                    LogFacade.interactiveLike(post, mReferer, pageKey(), true, "wallpaper")
                }
                WallpaperUtil.setWallpaper(this, imageUrl, post.site?.name ?: "", post.title, Action0 {
                    mDialogFactory.dissProgressDialog()
                    if (toastMsg != "") {
                        // Negative download counts are left unchanged and no PostDownloadEvent is
                        // posted; the panel still shows the value.
                        if (post.downloads >= 0) {
                            post.setDownloads(post.downloads + 1)
                            EventBus.getDefault().post(PostDownloadEvent(post.post_id))
                        }

                        detailPanel.setDownloadCount(post.downloads)
                        ToastUtils.show(toastMsg, 1)
                    }
                })
            }
        }
    }

    /**
     * Stars or unstars a post through StarWorkHelper.
     */
    private fun submitStarWork(post: PostCard, isToStarWork: Boolean, tagModel: TagModel) {
        // Success shows the requested state. Failure shows the opposite state, but only if the
        // same post is still current, so a late failure does not overwrite another post's panel.
        StarWorkHelper.starWork(this, post, isToStarWork, tagModel, Action1<Boolean> {
            detailPanel.starred = isToStarWork
        }, Action2<PostCard, Boolean> { _, _ ->
            if (posts.getOrNull(postIndex) == post) {
                detailPanel.starred = !isToStarWork
            }
        })
    }

    /**
     * Posts a confirmed comment on the current post, passing the reply ids from the dialog model
     * and the post's rqt_id, or "" when missing. The interaction is logged as soon as the request
     * is sent, not after it succeeds.
     */
    private fun submitComment(model: CreateCommentEventModel) {
        posts.getOrNull(postIndex)?.let { post ->
            PostApi.postComment(post.post_id, model.content, model.reply_note_id, model.parent_note_id, model.replyAuthorId ?: "",
                    post.rqt_id ?: "", object : JsonResponseHandler<PostCommentResultModel>() {
                override fun lifecycle(): PageLifecycle? {
                    return this@PicDetailActivity
                }

                // A success without a comment object changes nothing. Otherwise the comment is
                // inserted at the top, the count grows by one, the panel is rebound, the saved
                // input draft is cleared, the comment list opens and the push prompt is shown.
                override fun success(data: PostCommentResultModel) {
                    val comment = data.comment ?: return
                    if (data.point > 0) {
                        ToastUtils.show("评论成功！+" + data.point + "贡献分")
                    }
                    post.commentList.add(0, comment)
                    post.setComments(post.getComments() + 1)
                    detailPanel.bind(this@PicDetailActivity, post, myUid)
                    AccountManager.instance().modify("user_comment_input_data", "")
                    openCommentList(comment.noteId)
                    mDialogFactory.showPushHitDialog(this@PicDetailActivity.pageName, getString(R.string.push_text_3))
                }

            })

            LogFacade.interactiveComment(if (model.hasReplyNoteId()) "reply" else "comment", post, pageRefer, pageName, model.isSpeedy, model.content)
        }
    }

    private fun openMusicBlog() {
        IntentUtils.startDisplayMusicBlogActivity(this, posts[postIndex], pageKey())
    }

    /**
     * Opens the more menu for the current post. When an action there reports success and the post
     * has a toTopTag, it opens that tag page with CLEAR_TOP and finishes this activity.
     */
    private fun openMoreMenu() {
        posts.getOrNull(postIndex)?.let { post ->
            val actionStateListener = object : ShareDialogFunc.OnActionStateListener {
                override fun onActionStart(shareDataInfo: ShareDataInfo) {
                    //do nothing
                }

                override fun onActionDone(shareDataInfo: ShareDataInfo, success: Boolean) {
                    if (success && post.toTopTag != null) {
                        val intent = TagPageActivity.createTagIntent(this@PicDetailActivity.pageName, post.toTopTag.tag_id, post.toTopTag.tag_name)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        finish()
                    }
                }
            }
            mDialogFactory.showMorePostDialog(post, shareListener, actionStateListener)
            // Cleared so that ShareItemListener does not treat a share from this menu as a card
            // share and calls shareBlog instead.
            shareDialogRef = null
            FeedLogHelper.feedRecommendEvent(post, "more")
        }
    }

    /**
     * Shows the user recommendation popup for the post's author, anchored 6 dp below the follow
     * button.
     */
    private fun showUserRecommend(anchor: View) {
        posts.getOrNull(postIndex)?.let { post ->
            val offset = HeaderUtils.dp2px(EvviDexApplication.instance(), 6f)
            val fragment = UserRecommendDialogFragment.Builder(post.author_id, anchor,
                    UserRecommendDialogFragment.ControlPoint.Bottom, offsetY = offset,
                    referer = pageRefer, pageName = pageKey(), isFullScreen = isFullScreen()).build()
            mDialogFactory.showUserRecommendDialog(fragment)
        }
    }

    /**
     * Requires a login, flips the collect button at once, then calls collectPost or uncollectPost
     * by the new state. The card's isCollected changes only on success.
     */
    private fun toggleCollect() {
        if (!AccountManager.instance().isLogin) {
            IntentUtils.startLoginStartActivity(this, pageKey())
        } else {
            posts.getOrNull(postIndex)?.let { post ->
                val newValue = !post.isCollected
                // The button is not reverted on failure; the card keeps its old value until a
                // request succeeds.
                detailPanel.setCollected(newValue)
                if (newValue) {
                    collectPost(post)
                } else {
                    uncollectPost(post)
                }
            }
        }
    }

    /**
     * Rebinds both panels to the current post and image, sets the panel's image index and records
     * the ids as viewed for onPause's log.
     */
    private fun updateCurrentImageView() {
        posts.getOrNull(postIndex)?.let {
            val images = it.images?.size ?: 0
            if (images > 0 || imageIndex < images) {
                it.images?.get(imageIndex)?.let { image ->
                    headerPanel.bind(this, it)
                    detailPanel.bind(this, it, myUid)
                    detailPanel.imageIndex = imageIndex
                    viewedPostIds.add(it.post_id)
                    viewedImageIds.add(image.img_id)
                }
            }
        }
    }

    /**
     * Starts a fresh viewing session: the viewed-id sets and pageEnterTime are reset, and EXIF and
     * panel bindings are refreshed for the current image.
     */
    override fun onResume() {
        super.onResume()
        viewedPostIds.clear()
        viewedImageIds.clear()
        loadImageExif()
        updateCurrentImageView()
        pageEnterTime = System.currentTimeMillis()
    }

    /**
     * Counts a read of the current post. Stays of at least three seconds, measured from enterTime,
     * are logged with whole seconds: 7450 ms becomes 7.
     */
    override fun onPause() {
        super.onPause()
        posts.getOrNull(postIndex)?.let {
            MonitorHelper.sendPostReadCount(it.post_id)
        }
        val duration: Long = System.currentTimeMillis() - enterTime

        //停留3秒及以上才记录停留时长
        if (duration >= 3 * 1000) {
            LogFacade.stayPicture(this.viewedPostIds.size, this.viewedImageIds.size, (duration / 1000).toInt(), postId, pageRefer)
        }
    }

    /**
     * Logs an impression of the current post with all its image ids and the time since enterTime.
     * Exceptions from the logging are caught and printed, so stopping never fails here.
     */
    override fun onStop() {
        super.onStop()
        val duration: Long = System.currentTimeMillis() - enterTime

        try {
            val post = posts.getOrNull(postIndex) ?: return
            if (post.images.size > 0) {
                val extra = ImageIdExtraBean()
                extra.setExtraType("image_id")
                extra.img_id = post.images.map { it.img_id.toString() }.toSet()
                ImpressionLogHelper.instance()
                        .add(post.rqt_id, pageKey(), post.post_id, duration, mReferer, extra)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun firstLoad() {
    }

    /**
     * Finishes with a custom exit transition, returning the current post's id, like state and
     * count when the like state changed.
     */
    override fun onBackPressed() {
        posts.getOrNull(postIndex)?.let { post ->
            if (wasFavorite != post.is_favorite) {
                val bundle = Bundle()
                bundle.putString("postid", post.post_id)
                bundle.putBoolean("favorite", post.is_favorite)
                bundle.putInt("favorites", post.getFavorites())
                val intent = Intent()
                intent.putExtras(bundle)
                // A result is set only when the like state differs from wasFavorite.
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
            this.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_alpha)
        }
    }

    private fun wallpaperAction(isOriginDownloadRequest: Boolean) {
        // The owner of the post, matched by site id against myUid, downloads the original
        // directly. Anyone else gets the wallpaper popup with its follow, reward and request
        // options. Both paths need a login.
        posts.getOrNull(postIndex)?.let { post ->
            if (post.site?.site_id ?: "" == myUid) {
                if (!AccountManager.instance().isLogin) {
                    IntentUtils.startLoginStartActivity(this, mReferer)
                } else {
                    LogFacade.clickWallpaper(pageKey(), post, true, isOriginDownloadRequest)
                    checkAndDownloadOriginal()
                }
            } else {
                if (!AccountManager.instance().isLogin) {
                    IntentUtils.startLoginStartActivity(this@PicDetailActivity, mReferer)
                } else {
                    post.type == "text"
                    LogFacade.clickWallpaper(pageKey(), post, false, isOriginDownloadRequest)
                    showWallpaperPopup()
                }
            }
        }
    }

    /**
     * Long-press menu with one item, labelled download original for the owner or set as wallpaper
     * otherwise. Either label calls wallpaperAction(true).
     */
    private fun showWallpaperMenu() {
        if (isDestroyed) return
        posts.getOrNull(postIndex)?.let { post ->
            val text = if (post.site?.site_id ?: "" == myUid) "下载原图" else "设为壁纸"
            val items = ArrayList<CustomListDialogFragment.CustomListDialogModel>()
            items.add(CustomListDialogFragment.CustomListDialogModel(text, 1))
            getDialogFactory().showWallpaperOperationDialog(items, object : CustomListDialogFragment.ListDialogListener<String> {
                override fun onCustomListDialogItemClicked(position: Int, data: String?) {
                    wallpaperAction(true)
                }
            })
        }
    }

    /**
     * Requests storage permission, then saves the original. On mobile data, a dialog asks first
     * unless the user chose not to be asked again. Continue saves, cancel does nothing, and the
     * neutral button saves and stores the do-not-ask preference.
     */
    private fun checkAndDownloadOriginal() {
        mPermissionDelegate.doubleRequestPermission(this, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (it) {
                if (!Utils.isWIFI(this)) {
                    val sharedPrefHelper = SharedPrefHelper.getInstance()
                    if (!sharedPrefHelper.getBoolean("app_dont_notify_when_download_wallpaper", false)) {
                        AlertDialog.Builder(this)
                                .setTitle("非WIFI网络，是否继续下载？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("继续下载", DialogInterface.OnClickListener { _, _ ->
                                    saveImageToAlbum()
                                }).setNeutralButton("不再提示", DialogInterface.OnClickListener { _, _ ->
                            saveImageToAlbum()
                            val editor = sharedPrefHelper.editor
                            editor.putBoolean("app_dont_notify_when_download_wallpaper", true)
                            editor.apply()
                        }).show()
                    } else {
                        saveImageToAlbum()
                    }
                } else {
                    saveImageToAlbum()
                }
            }
        }

    }

    /**
     * Downloads the current image's original into the storage directory under a name made from the
     * current date and hour plus the URL's hash code, for example a yyyyMMdd-HH- prefix followed
     * by the hash and ".jpg". The same image in the same hour therefore maps to the same file.
     */
    private fun saveImageToAlbum() {
        posts.getOrNull(postIndex)?.let { post ->
            post.images?.getOrNull(imageIndex)?.let {
                val url = "https://photos.example/photo/${it.img_id}/download/"
                val formater = SimpleDateFormat("yyyyMMdd-HH-", Locale.ENGLISH)
                val fileName = formater.format(Date()) + "${url.hashCode()}.jpg"
                val directory = ClipboardUtils.getStorageDir(true)
                // A null or empty storage directory aborts with a toast before any download
                // starts.
                if (directory == null || directory.isEmpty()) {
                    ToastUtils.show("壁纸设置失败，请查看应用是否存储权限是否关闭\n如关闭，请打开存储权限")
                    return
                }
                val destinationFile = File(directory, fileName).absolutePath
                PostApi.downloader.download(url, object : FileResponseHandler(destinationFile) {
                    override fun success() {
                        ToastUtils.show("您的作品已保存到手机相册", 1)
                        // Passing the saved file to MediaScanner makes it appear in the gallery.
                        MediaScanner(this@PicDetailActivity.applicationContext, arrayListOf(File(destinationFile)))
                    }

                    override fun begin() {
                        mDialogFactory.showProgressDialog("下载中", false)
                    }

                    override fun end(result: IResult) {
                        // The progress dialog is dismissed only while the activity still exists,
                        // since the download can outlive it.
                        if (!this@PicDetailActivity.isDestroyed) {
                            mDialogFactory.dissProgressDialog()
                        }
                    }
                })
            }
        }
    }

    /**
     * Fetches the wallpaper limit for the current image, stores it in wallpaperLimit and shows a
     * centered PicDetailPopupView in popupLayer, with its download options wired to the three
     * handlers below. A tap on the surrounding layer or the close button hides it.
     */
    private fun showWallpaperPopup() {
        posts.getOrNull(postIndex)?.let { post ->
            post.images?.getOrNull(imageIndex)?.let {
                PostApi.getWallpaperLimit(post.post_id, it.img_id, object : JsonResponseHandler<WallpaperLimitModel>() {
                    override fun success(data: WallpaperLimitModel) {
                        // Stored before the popup is shown, because the popup's actions and a
                        // later RewardSuccessEvent read it.
                        wallpaperLimit = data
                        val pop = PicDetailPopupView(this@PicDetailActivity)
                        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        layoutParams.gravity = Gravity.CENTER
                        pop.layoutParams = layoutParams

                        pop.bind(this@PicDetailActivity, post, data)
                        pop.downloadWithFollowAction = Action0 {
                            downloadWithFollow()
                        }

                        pop.downloadWithRewardAction = Action0 {
                            downloadWithReward()
                        }

                        pop.requestForDownloadAction = Action0 {
                            requestForDownload()
                        }
                        pop.closeAction = Action0 {
                            hidePopup()
                        }
                        popupLayer.setOnClickListener { hidePopup() }
                        popupLayer.visible = true
                        popupLayer.removeAllViews()
                        popupLayer.addView(pop)
                    }

                    override fun lifecycle(): PageLifecycle? {
                        return this@PicDetailActivity
                    }

                    override fun begin() {
                        // The progress dialog is shown only while the activity is active; end
                        // dismisses it in every case.
                        if (this@PicDetailActivity.isActive) {
                            mDialogFactory.showProgressDialog("加载中", false)
                        }
                    }

                    override fun end(result: IResult) {
                        mDialogFactory.dissProgressDialog()
                    }
                })
            }
        }
    }

    /**
     * Wallpaper download gated on following. If the limit says the user already follows, it
     * downloads at once. Otherwise it follows first and downloads only after a non-null follow
     * response, updating the header and posting the follow events. Either way the popup closes and
     * the URL carries the "follow" source.
     */
    private fun downloadWithFollow() {
        posts.getOrNull(postIndex)?.let { post ->
            post.site?.let { site ->
                wallpaperLimit?.let { limit ->
                    var type = "photo"
                    if (post.type == "text") {
                        type = "text"
                    }
                    LogFacade.wallpaperFollow(post.post_id, type, site.site_id, limit.isFollowing)
                    hidePopup()
                    val imageUrl = ShareUrlBuilder.buildWallpaperUrl(post.post_id, post.images[imageIndex].img_id
                            , "follow")
                    if (limit.isFollowing) {
                        val msg = "感谢您支持原创作品，壁纸已成功保存到手机相册"
                        downloadWallpaper(post, imageUrl, msg)
                    } else {
                        LogFacade.follow(site.site_id, "Y", "wallpaper", pageKey(), pageRefer)
                        FollowHelper.follow(this@PicDetailActivity, true, site.site_id, pageKey()) {
                            if (it != null) {
                                ToastUtils.show("关注成功")
                                site.is_following = true
                                headerPanel.bind(this@PicDetailActivity, post)
                                EventBus.getDefault().post(SiteFollowEvent(true, site.site_id, pageName))
                                EventBus.getDefault().post(UserSiteUpdateEvent())
                                val msg = "恭喜您获得${site.name}的粉丝福利，壁纸已成功保存到手机相册"
                                downloadWallpaper(post, imageUrl, msg)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Wallpaper download gated on a reward. If the limit says the user has rewarded, it downloads
     * at once with the "reward" source. Otherwise it opens RewardActivity and sets rewardLaunched,
     * so the RewardSuccessEvent handler finishes the download.
     */
    private fun downloadWithReward() {
        posts.getOrNull(postIndex)?.let { post ->
            post.site?.let { site ->
                wallpaperLimit?.let { limit ->
                    var type = "photo"
                    if (post.type == "text") {
                        type = "text"
                    }
                    LogFacade.wallpaperReward(post.post_id, type, site.site_id, limit.isReward)
                    hidePopup()
                    if (limit.isReward) {
                        val imageUrl = ShareUrlBuilder.buildWallpaperUrl(post.post_id, post.images[imageIndex].img_id
                                , "reward")
                        val msg = "感谢您支持原创作品，壁纸已成功保存到手机相册"
                        downloadWallpaper(post, imageUrl, msg)
                    } else {
                        LogFacade.clickReward(site.site_id, post.post_id, "wallpaper", pageKey(), pageRefer)
                        val bundle = newBundle()
                        bundle.putSerializable("referer", pageKey())
                        bundle.putSerializable("post", post)
                        bundle.putString("post_id", post.post_id)
                        val intent = Intent(this, RewardActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        rewardLaunched = true
                    }
                }
            }
        }
    }

    /**
     * Asks the author for the original image. The popup closes when the request begins. On success
     * it shows a toast, likes the post if not yet liked and, one second later on the main thread,
     * shows the push prompt if the activity is still active.
     */
    private fun requestForDownload() {
        posts.getOrNull(postIndex)?.let { post ->
            post.site?.let { site ->
                var type = "photo"
                if (post.type == "text") {
                    type = "text"
                }
                LogFacade.apply4Wallpaper(post.post_id, type, site.site_id, post.is_favorite)
                //请求原图
                PostApi.requestOriginalPhoto(site.site_id, object : SimpleJsonResponseHandler() {
                    override fun lifecycle(): PageLifecycle? = this@PicDetailActivity

                    override fun success() {
                        ToastUtils.showCenter("小助手已帮您转达给作者，稍后再来看看吧")
                        if (!post.is_favorite) {
                            toggleFavorite()
                            LogFacade.interactiveLike(post, pageRefer, pageKey(), !post.is_favorite, "wallpaper")
                        }
                        // Errors from the timer are swallowed by the empty error action.
                        Observable.timer(1000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(rx.functions.Action1<Long> {
                                    if (this@PicDetailActivity.isActive) {
                                        mDialogFactory.showPushHitDialog(this@PicDetailActivity.pageName, getString(R.string.push_text_3))
                                    }
                                }, rx.functions.Action1<Throwable> {

                                })
                    }

                    override fun begin() {
                        super.begin()
                        hidePopup()
                    }
                })
            }
        }
    }

    /**
     * Overlay container for the wallpaper popup, found in initViews.
     */
    private lateinit var popupLayer: FrameLayout

    /**
     * Hides the overlay and drops the popup view, so the next showWallpaperPopup starts from an
     * empty layer.
     */
    private fun hidePopup() {
        popupLayer.visible = false
        popupLayer.removeAllViews()
    }

    /**
     * Reuses the existing receiver if there is one; register itself ignores repeat calls.
     */
    private fun registerWallpaperReceiver() {
        val receiver = wallpaperReceiver ?: WallpaperChangeReceiver()
        receiver.register()
        wallpaperReceiver = receiver
    }

    private var wallpaperReceiver: WallpaperChangeReceiver? = null

    /**
     * Clears the field first, then unregisters; the receiver's own flag makes this harmless after
     * it has already unregistered itself.
     */
    private fun unregisterWallpaperReceiver() {
        wallpaperReceiver?.run {
            wallpaperReceiver = null
            unregister()
        }
    }

    /**
     * One-shot listener for the system wallpaper-changed broadcast. The first broadcast shows a
     * toast, schedules wallpaperMsg 1200 ms later and unregisters. registerWallpaperReceiver runs
     * only from onCreate, so later wallpaper changes are not observed by this instance.
     */
    inner class WallpaperChangeReceiver : BroadcastReceiver() {
        /**
         * Tracks registration because unregistering a receiver that is not registered throws
         * IllegalArgumentException.
         */
        private var registered: Boolean = false

        override fun onReceive(context: Context?, intent: Intent?) {
            ToastUtils.show("壁纸设置成功")
            handler.sendEmptyMessageDelayed(wallpaperMsg, 1200)
            unregister()
        }

        fun register() {
            if (!registered) {
                val filter = IntentFilter("android.intent.action.WALLPAPER_CHANGED")
                this@PicDetailActivity.registerReceiver(this, filter)
                registered = true
            }
        }

        fun unregister() {
            if (registered) {
                this@PicDetailActivity.unregisterReceiver(this)
                registered = false
            }
        }
    }

    /**
     * Action0 that does nothing.
     */
    object EmptyAction : Action0 {
        override fun action() {}
    }

    /**
     * Collects the non-null results into a list of pairs.
     */
    object PairListCollector : FuncN<ArrayList<Pair<Int, TagBlogListResult>>> {
        /**
         * Example: values (null, Pair(1, r)) fold to a list holding only Pair(1, r); each non-null
         * value is cast to a pair, so another type would throw ClassCastException.
         */
        override fun call(vararg values: Any?): ArrayList<Pair<Int, TagBlogListResult>> =
            values.fold(ArrayList()) { acc, any -> if (any != null) acc.apply { add(any as Pair<Int, TagBlogListResult>) } else acc }
    }

    /**
     * Error action that casts its argument to Throwable and prints the stack trace.
     */
    object ErrorPrinter : rx.functions.Action1<Any?> {
        override fun call(error: Any?) {
            printError(error as Throwable)
        }

        fun printError(error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * Handles the delete request. A progress dialog shows while it runs; on success a hint dialog
     * appears, and its callback posts BlogDeletedEvent for the post and finishes the activity.
     */
    class DeleteBlogHandler(private val activity: PicDetailActivity, private val postId: String?) : JsonResponseHandler<DeleBlogResultEntity>() {
        override fun success(o: DeleBlogResultEntity) {
            handleDeleteResult(o as DeleBlogResultEntity)
        }

        override fun lifecycle(): PageLifecycle? {
            return activity
        }

        override fun begin() {
            activity.mDialogFactory.showProgressDialog("正在删除", true)
        }

        override fun end(result: IResult) {
            activity.mDialogFactory.dissProgressDialog()
        }

        fun handleDeleteResult(data: DeleBlogResultEntity) {
            TCDialogs.showDeleteBlogLorrirenKeepHint(activity) {
                EventBus.getDefault().post(BlogDeletedEvent(postId))
                activity.finish()
            }
        }

    }

    /**
     * Dispatches a clicked share-dialog button for the current post. Named buttons such as report,
     * EXIF, delete, download, collect, large image, wallpaper, star, reward, copy link, edit and
     * pin each run their own action. Any other button type is treated as a share channel.
     */
    class ShareItemListener(private val activity: PicDetailActivity) : ShareDialogFragment.ShareDialogListener {
        override fun onShareItemClick(shareDataInfo: ShareDataInfo) {
            activity.mDialogFactory.dismissShareDialog()
            val postCard = activity.posts.getOrNull(activity.postIndex) ?: return
            val shareBtnType = shareDataInfo.shareBtnType

            // Stays true only for button types not matched in the when block, which then go
            // through the sharing paths at the end.
            var needShowDefault = true

            when (shareBtnType) {
                "btn_report" -> {
                    activity.mDialogFactory.showReportDialog(postCard.post_id, activity.pageKey(), postCard as Post)
                    needShowDefault = false
                }
                "btn_pic_parameter" -> {
                    val imageEntity: ImageEntity? = postCard.images[0]
                    activity.mDialogFactory.showPicExifDialog(
                        imageEntity?.img_id
                    )
                    needShowDefault = false
                }
                "btn_delete" -> {
                    activity.mDialogFactory.showConfirmDialogOutBottom("确认删除此作品", object : ConfirmBottomDialogFragment.ConfirmBottomDialogListener {
                        override fun onConfirmClick() {
                            FeedHttpAgent.deleteBlogData(postCard.post_id, DeleteBlogHandler(activity, postCard.post_id))
                        }
                    })
                    needShowDefault = false
                }
                "btn_download" -> {
                    if (!AccountManager.isLogin) {
                        IntentUtils.startLoginStartActivity(activity, activity.pageKey())
                    } else {
                        LogFacade.clickWallpaper(activity.pageKey(), postCard, true, false)
                        activity.checkAndDownloadOriginal()
                    }
                    needShowDefault = false
                }
                "btn_collect" -> {
                    activity.toggleCollect()
                    needShowDefault = false
                }
                "btn_large_img" -> {
                    IntentUtils.startLargeImageActivity(activity, postCard as Post, activity.pageKey())
                    needShowDefault = false
                }
                "btn_save_as_wallpaper" -> {
                    if (!AccountManager.isLogin) {
                        IntentUtils.startLoginStartActivity(activity, activity.pageKey())
                    } else {
                        LogFacade.clickWallpaper(activity.pageKey(), postCard, false, false)
                        activity.showWallpaperPopup()
                    }
                    needShowDefault = false
                }
                "circle_work_star" -> {
                    activity.detailPanel.starAction?.action()
                    needShowDefault = false
                }
                "btn_top_to_circle" -> {
                    needShowDefault = false
                }
                "btn_reward" -> {
                    if (!AccountManager.isLogin) {
                        IntentUtils.startLoginStartActivity(activity, activity.pageKey())
                    } else {
                        IntentUtils.startRewardActivity(activity, postCard as Post, activity.pageKey())
                    }
                    needShowDefault = false
                }
                "btn_copy_link" -> {
                    ClipboardUtils.copyText(postCard.url)
                    ButtonClickLogHelper.clickCopyLinkForPostCard(postCard, activity.pageName, activity.pageRefer)
                    needShowDefault = false
                }
                "btn_edit" -> {
                    val intent = PhotoEditPublishActivity.makeIntent(activity, postCard)
                    activity.startActivity(intent)
                    needShowDefault = false
                }
                "btn_work_top" -> {
                    activity.toggleWorkTop(postCard)
                    needShowDefault = false
                }
            }
            // A card share needs the share dialog still referenced with chooseIndex 0 and a
            // generated image path. An empty path shows a toast and waits for the user to tap
            // again. Without a referenced card dialog, the post is shared with shareBlog.
            if (needShowDefault) {
                val shareDialog = activity.shareDialogRef?.get()
                if (shareDialog != null && shareDialog.chooseIndex == 0) {
                    val photoPath: String = shareDialog.photoPath

                    if (TextUtils.isEmpty(photoPath)) {
                        ToastUtils.show("长图生成未完成，请稍候...")
                        return
                    }
                    activity.mDialogFactory.dismissShareDialog()
                    ShareUtils.checkLimit(postCard.recommend,postCard.isFilm()) {
                        ShareUtils.shareLocalPhoto(
                            activity, postCard.post_id,
                            photoPath,
                            postCard.author_id, postCard.shares, shareDataInfo.shareBtnType, "icon"
                        )
                    }
                } else {
                    ShareUtils.shareBlog(activity, activity, postCard, shareBtnType)
                }
            }
        }
    }

    /**
     * Handles channel clicks in the dialog shown after a wallpaper has been set. A generated card
     * is shared with the "wallpaper" source once its image path exists. Otherwise the current
     * image is shared as a wallpaper link built from the site id and image id.
     */
    class WallpaperShareListener(private val activity: PicDetailActivity) : ShareDialogFragment.ShareDialogListener {
        override fun onShareItemClick(shareDataInfo: ShareDataInfo) {
            val postCard = activity.posts.getOrNull(activity.postIndex) ?: return
            val shareDialog = activity.shareDialogRef?.get()
            if (shareDialog != null && shareDialog.chooseIndex == 0) {
                val photoPath: String = shareDialog.photoPath

                if (TextUtils.isEmpty(photoPath)) {
                    ToastUtils.show("正在生成卡片，请稍候...")
                    return
                }
                activity.mDialogFactory.dismissShareDialog()

                ShareUtils.checkLimit(postCard.recommend,postCard.isFilm()) {
                    ShareUtils.shareLocalPhoto(
                        activity, postCard.post_id,
                        photoPath,
                        postCard.author_id, postCard.shares, shareDataInfo.shareBtnType, "wallpaper"
                    )
                }
            } else {
                // The link uses activity.imageIndex, so it points at the image selected when the
                // button is clicked.
                activity.mDialogFactory.dismissShareDialog()
                val site = postCard.site
                val siteId = site?.site_id ?: ""
                val gUrl = PhotoUtils.makeGUrl(siteId, postCard.images[activity.imageIndex].img_id, null)
                ShareUtils.shareWallpaper(activity, postCard, gUrl, shareDataInfo.shareBtnType)
            }
        }
    }
}
