package com.ss.android.evvidex.detail.controller

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.data.notify.CommentMessageListener
import com.ss.android.evvidex.comment.data.notify.CommentNotifyMessage
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.ImpressionLogHelper
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.applog.monitor.MonitorHelper
import com.ss.android.evvidex.common.applog.monitor.bean.ImageIdExtraBean
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFunc
import com.ss.android.evvidex.common.dialog.controller.showCommentListDialog
import com.ss.android.evvidex.common.dialog.share.action.ShareDialogTopToCircleFunc
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.TCConstants
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.explore.HeaderUtils
import com.ss.android.evvidex.detail.model.CircleWorkTopEvent
import com.ss.android.evvidex.detail.model.EditPicBlogEvent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PicListPagerAdapter
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.detail.model.PostExcellentEvent
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.detail.view.BlogDetailFollowNotificationView
import com.ss.android.evvidex.detail.view.PicDetailPanelView
import com.ss.android.evvidex.detail.view.PicHeaderPanelView
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.model.PicDetailTransferLargeDataEvent
import com.ss.android.evvidex.find.controller.SearchAllFragment
import com.ss.android.evvidex.find.controller.SearchImageListFragment
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.mine.controller.UserRecommendDialogFragment
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.setting.model.CollectHttpAgent

import de.greenrobot.event.EventBus

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.HashMap
import java.util.HashSet

import kotlin.properties.Delegates

import platform.android.extension.density
import platform.android.extension.isFullScreen
import platform.android.extension.visible
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.StatusCodeFailedResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action3

import rx.Observable
import rx.functions.FuncN

import widget.TipView

/**
 * Abstract base for the full-screen picture viewer. It pages through the images of a list of
 * posts, keeps the header and detail panels in step with the selected image, and reacts to
 * EventBus updates. onCreate registers for events, binds views, asks the subclass to fill `posts`
 * and the indexes through parseBundle, and only then builds the panels and pager in initViews.
 * Subclasses supply bundle parsing, image selection, sharing and the next-group action.
 */
@PageName("page_picture")
abstract class BasePicDetailActivity : BaseActivity(), IHasContentId {

    lateinit var headerPanel: PicHeaderPanelView
    lateinit var detailPanel: PicDetailPanelView
    /**
     * Each ViewPager page maps to one image of one post. pagerAdapter.getPostWithPosition turns a
     * page position back into a (post index, image index) pair.
     */
    lateinit var viewPager: ViewPagerFixed
    lateinit var flPopup: FrameLayout
    private lateinit var followNotificationView: BlogDetailFollowNotificationView
    private lateinit var flNotificationContainer: FrameLayout
    /**
     * When this view is visible it takes priority over the follow notification, which then
     * declines to show.
     */
    protected var swipeUpTipView: View? = null
    var pager: PostPager? = null
    var cursor: Bundle? = null
    /**
     * Must be filled by parseBundle before initViews runs. Every index below points into this
     * list.
     */
    lateinit var posts: ArrayList<PostCard>
    lateinit var pagerAdapter: PicListPagerAdapter

    /**
     * Index of the shown image within the current post's images. Together with cPostIndex it is
     * rewritten on every page selection.
     */
    var cImageIndex: Int = 0
    var cPostIndex: Int = 0
    /**
     * getOrNull yields null instead of throwing when cPostIndex is outside the list, such as on an
     * empty list.
     */
    protected val currentPost: PostCard?
        get() = posts.getOrNull(cPostIndex)
    /**
     * Not written to the bundle. saveBundle parks it in the shared sArrayMap under targetId.
     */
    var mEvent: PicDetailTransferLargeDataEvent? = null
    var page: Int = 1
    protected var mHomeTabModel: HomeTabModel? = null
    var initialImageId: String = ""
    private var mScreenShotHelper: ScreenShotHelper? = null
    var sameEquipPost: PostCard? = null
    var sameUserPost: PostCard? = null
    /**
     * In this mode a vertical switch back to position 0 closes the screen.
     */
    protected var isDetailOnly: Boolean = false
    /**
     * Pager position whose live photo is stopped on the next loadLiveMediaInfo call.
     */
    private var lastSelectPosition: Int = 0

    var isLoadingNext: Boolean = false
    /**
     * Key of this screen's entry in sArrayMap. It is also saved under KEY_TARGET_ID.
     */
    var targetId: Long = -1

    var tip: TipView? = null
    /**
     * Last flag reported by the adapter's verticalSwitchAction. It is reset to 0 on each page
     * selection.
     */
    var verticalScrollPosition: Int = 0
    /**
     * A weak reference, so a closed dialog can be collected. handleShareData reads chooseIndex and
     * photoPath through it.
     */
    var shareDialog: WeakReference<ShareDialogFragment>? = null

    protected val mUserFunc: TCUserFunctions by lazy {
        TCUserFunctions()
    }

    /**
     * The callback runs the animation only when the value really changes. Assigning the same value
     * twice starts nothing. Tapping an image toggles this value.
     */
    var isFullscreen: Boolean by Delegates.observable(false) { prop, old, new ->
        if (old != new) {
            startFullscreenAnimation(new)
        }
    }
    /**
     * onBackPressed compares this value with the current post's is_favorite and returns RESULT_OK
     * data only when they differ.
     */
    var isFavorite: Boolean = false

    /**
     * Filled from "from_type" in parseOtherData and compared with FROM_TYPE_SAME_USER.
     */
    var mFromType = -1

    /**
     * Both ids describe the post at cPostIndex. They fall back to an empty string when no post is
     * there.
     */
    override fun getRqtId(): String = posts?.getOrNull(cPostIndex)?.rqt_id ?: ""
    override fun getPageId(): String = posts?.getOrNull(cPostIndex)?.post_id ?: ""

    /**
     * Cached same-user results for the post held in sameUserPost. loadSameKindInfo reuses them
     * while that post is still current.
     */
    private var firstPostSameUserInfoList = arrayListOf<Pair<Int, TagBlogListResult>>()
    /**
     * Same caching as above for same-equipment results, keyed by sameEquipPost.
     */
    private var firstPostSameEquipInfoList = arrayListOf<Pair<Int, TagBlogListResult>>()
    internal var isScreenConfirmDialogShow = false

    /**
     * Attached to mScreenShotHelper in each onResume.
     */
    private var mScreenShotListener = ScreenShotConfirmListener(this)
    /**
     * Counts actions that asked for the follow notification. resetFollowNotificationState sets it
     * back to zero.
     */
    private var actionTimes = 0
    /**
     * Once the notification has been shown, further requests are ignored until the state is reset
     * on a post change or on view setup.
     */
    private var hasNotifiedFollow = false
    /**
     * The key carries the creation day's date, formatted with DATE_YYYYMMDD, so the show count in
     * preferences starts from zero under a new key each day. The key is built once per activity
     * instance.
     */
    private val KEY_FOLLOW_NOTIFICATION_TIME = "follow_notification_time" + DateTimeUtils.DATE_YYYYMMDD.format(Date(System.currentTimeMillis()))
    /**
     * Holds the time the user last closed the notification. Showing is blocked for seven days
     * after that.
     */
    private val KEY_FOLLOW_NOTIFICATION_LAST_CLOSE_TIME = "follow_notification_last_close_time"

    override fun setStatusBar() {
        super.setStatusBar()
        // Makes the status bar transparent with dark-mode content so the images run beneath it.
        ImmersedStatusBarHelper.transparentStatusBar(this)
        ImmersedStatusBarHelper.setDarkMode(this)
    }

    /**
     * One shared runnable carries the requested visibility. Re-posting it after removeCallbacks
     * means only the latest request takes effect.
     */
    private val mNotificationFollowAction = object : Runnable {
        var visible = false
        override fun run() {
            setFollowNotificationVisibilityImmediately(visible)
        }
    }

    /**
     * Must run before any panel or container is touched. onCreate calls it ahead of parseBundle
     * and initViews.
     */
    fun assignViews() {
        viewPager = findViewById(R.id.content_viewpager)
        detailPanel = findViewById(R.id.detail_panel)
        headerPanel = findViewById(R.id.header_panel)
        flPopup = findViewById(R.id.fl_popup)
        followNotificationView = findViewById(R.id.view_follow_notification)
        flNotificationContainer = findViewById(R.id.fl_follow_notification_container)
    }

    override fun getViewLayout(): Int = R.layout.activity_pic_detail

    override fun parseArguments(intent: Intent?): Boolean {
        intent?.extras?.let {
            // The safe cast leaves mHomeTabModel null when the extra is missing or of another
            // type. A null value switches logRecommendByParam to feed-type logging.
            mHomeTabModel = it.getSerializable("home_tab") as? HomeTabModel
        }
        return super.parseArguments(intent)
    }

    override fun firstLoad() {

    }

    /**
     * Restores what saveBundle wrote. The pager is stored as a class and rebuilt by reflection, so
     * a PostPager subclass needs a no-argument constructor. Bundle.getInt gives 0 for a missing
     * key, and 0 is also the value of FROM_TYPE_SAME_USER.
     */
    fun parseOtherData(bundle: Bundle) {
        page = bundle.getInt("page")
        cursor = bundle.getBundle("cursor")
        pager = bundle.getSerializable("pager")?.let { (it as Class<*>).newInstance() } as? PostPager
        mFromType = bundle.getInt("from_type")
    }

    /**
     * The large event object stays in the static sArrayMap instead of the bundle and is found
     * again by targetId. The pager is saved by its class, not by its state.
     */
    fun saveBundle(bundle: Bundle?) {
        bundle?.putString("imageid", initialImageId)
        mEvent?.let {
            sArrayMap[targetId] = it
        }
        bundle?.putInt("page", page)
        bundle?.putBundle("cursor", cursor)
        bundle?.putSerializable("pager", pager?.javaClass)
        bundle?.putLong(KEY_TARGET_ID, targetId)
    }

    /**
     * Must fill posts and the indexes. Returning false makes onCreate or onNewIntent finish the
     * activity. The flag is true when the bundle comes from saved instance state.
     */
    abstract fun parseBundle(bundle: Bundle, bundleIsSavedInstanceState: Boolean) : Boolean

    /**
     * Called from initViewPager once the adapter is attached, with the post at cPostIndex.
     */
    abstract fun onImageSelected(post: PostCard)

    /**
     * Triggered by the detail panel's share button with the post captured when the panel was set
     * up.
     */
    abstract fun onShareClick(post: PostCard)

    /**
     * Animates both panels' heights over a 0-to-1 value. The start heights are measured at the
     * beginning. Entering fullscreen shrinks from the measured height to zero, and leaving grows
     * from zero to it. The end listener then restores fixed sizes and uses visibility to hide the
     * panels.
     */
    fun startFullscreenAnimation(isFullscreen: Boolean) {
        val headerHeight = headerPanel.measuredHeight
        val detailHeight = detailPanel.measuredHeight
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                val value = animation?.animatedValue as Float
                val headerHeightOffset = headerHeight * value
                val detailHeightOffset = detailHeight * value

                val headerLayoutParams = headerPanel.layoutParams
                // Worked example: with a measured header height of 150 and a value of 0.4,
                // entering fullscreen gives (150 - 60) = 90, while leaving gives 60.
                headerLayoutParams.height = if (isFullscreen) (headerHeight - headerHeightOffset).toInt() else (headerHeightOffset).toInt()
                headerPanel.layoutParams = headerLayoutParams
                // The panels are kept VISIBLE during the animation so the changing height can be
                // seen in both directions.
                headerPanel.visibility = View.VISIBLE

                val detailLayoutParams = detailPanel.layoutParams
                detailLayoutParams.height = if (isFullscreen) (detailHeight - detailHeightOffset).toInt() else (detailHeightOffset).toInt()
                detailPanel.layoutParams = detailLayoutParams
                detailPanel.visibility = View.VISIBLE

                headerPanel.invalidate()
                detailPanel.invalidate()
            }

        })
        animator.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator?) {
                val headerLayoutParams = headerPanel.layoutParams
                // Restores the header to its fixed 50dp height, whatever height the animation
                // ended at.
                headerLayoutParams.height = (50 * density).toInt()
                headerPanel.layoutParams = headerLayoutParams
                // INVISIBLE keeps the restored sizes in place, so the next animation measures real
                // heights to animate from.
                headerPanel.visibility = if (isFullscreen) View.INVISIBLE else View.VISIBLE

                val detailLayoutParams = detailPanel.layoutParams
                // WRAP_CONTENT lets the detail panel return to its natural height after the fixed
                // per-frame heights.
                detailLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                detailPanel.layoutParams = detailLayoutParams
                detailPanel.visibility = if (isFullscreen) View.INVISIBLE else View.VISIBLE

                headerPanel.invalidate()
                detailPanel.invalidate()
            }
        })

        animator.start()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after the superclass call so that our keys are added to the same bundle.
        saveBundle(outState)
    }

    /**
     * Updates every post by the given author, because several posts in the list can share one
     * site.
     */
    fun updateFollowState(siteId: String, followState: Boolean) {
        for (postCard in posts) {
            postCard.site?.let {
                if (it.site_id == siteId) {
                    it.is_following = followState
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val bundle = intent?.extras
        // The new intent is parsed as fresh extras. On failure the screen closes rather than keep
        // stale content.
        if (bundle != null && parseBundle(bundle, false)) {
            if (cPostIndex > 0) {
                // Restarts at the first post before the views are rebuilt.
                cPostIndex = 0
            }
            initViews()
            return
        } else {
            finish()
        }
    }

    /**
     * Updates the matching post's ownerTag flag. isOwnerTop changes only when the owner tag is
     * also the post's top tag; the tag ids are compared as strings.
     */
    fun onEventMainThread(event: CircleWorkTopEvent) {
        var blog = posts.firstOrNull { it -> event.postId == it.post_id }
        blog?.ownerTag?.let {
            it.isTopWork = event.isCircleWorkTop
            if (it.tagId.toString() == blog?.toTopTag?.tag_id) {
                blog?.isOwnerTop = event.isCircleWorkTop
            }
        }
    }

    fun onEventMainThread(event: PostExcellentEvent) {
        // Only events for content type "post" apply here.
        if (event.contentType != "post" ) return
        var blog = posts.firstOrNull { it -> event.id == it.post_id }
        blog?.let {
            // The excellent flag is changed only on posts owned by the viewer. The detail panel's
            // star is then redrawn.
            if (it.isOwner) {
                it.isExcellent = event.isExcellent
                detailPanel.updateWorkStar(event.isExcellent)
            }
        }
    }

    fun onEventMainThread(event: PicShareEvent) {
        var blog = posts.firstOrNull { it -> event.postId == it.post_id }
        blog?.let {
            // Takes the share count from the event and shows it at once.
            it.shares = event.shareCount
            detailPanel.updateShareCount(it.shares)
        }
    }

    /**
     * Copies the edited fields into the post already in the list, keyed by post_id, and rebinds
     * the adapter. It then jumps to that post's first image and closes the screen. Edits to posts
     * not in the list are ignored.
     */
    fun onEventMainThread(event: EditPicBlogEvent) {
        event.postCard?.let {
            val index = posts.indexOfFirst { post -> it.post_id == post.post_id }
            if (index == -1) return

            var post = posts[index]
            post.title = it.title
            post.content = it.content
            post.tags = it.tags
            post.excerpt = it.excerpt
            post.image_count = it.image_count
            post.images = it.images
            post.mItemList = it.mItemList
            pagerAdapter.setList(posts)
            cPostIndex = index
            cImageIndex = 0
            // The adapter turns the (post, image) pair into a flat pager position. For example,
            // post 2 at image 0 maps to the page after all images of posts 0 and 1.
            val position = pagerAdapter.calPositionWithPostAndImage(cPostIndex, cImageIndex)
            viewPager.currentItem = position
            updatePage()
            finish()

        }
    }

    fun onEventMainThread(event: LikePostEvent) {
        var blog = posts.firstOrNull { it -> it.post_id == event.postId }
        blog?.let {
            // The liked state and count both come from the event, so the local post matches
            // whoever raised it.
            it.is_favorite = event.liked
            it.favorites = event.likes
            detailPanel.updateLike(event.liked, event.likes)
        }
    }

    fun onEventMainThread(event: UserFollowStateEvent) {
        // Events raised under this page's own name do not rewrite the list. The header is
        // refreshed below whenever the current post's author matches.
        if (myPageName != event.pageName) {
            updateFollowState(event.UserId, event.followState)
        }

        currentPost?.let {
            if (it?.site?.site_id == event.UserId) {
                headerPanel.updateModel(this, it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before parsing, so it is in place even if the screen then finishes.
        // onDestroy always unregisters.
        EventBus.getDefault().register(this)
        assignViews()
        // Saved state wins over the launch extras, so a recreated screen resumes where it was.
        val bundle = savedInstanceState ?: intent.extras
        if (bundle != null && parseBundle(bundle, savedInstanceState != null)) {
            // The screenshot helper exists only for a successfully parsed screen. onResume and
            // onPause use it null-safely.
            mScreenShotHelper = ScreenShotHelper(this)
            initViews()
            return
        } else {
            finish()
        }
    }

    /**
     * Runs 300 ms later so the panel has been laid out. The top bubble shows only when a logged-in
     * viewer is the author and the preference is still true. The preference is cleared after
     * showing, so it appears once.
     */
    fun checkAndShowGuideBubble() {
        detailPanel.postDelayed({
            posts.getOrNull(cPostIndex)?.let { postCard ->
                val showTopBubble = AccountManager.isLogin && TextUtils.equals(AccountManager.userId, postCard.author_id) &&
                        SharedPrefHelper.getInstance().getBoolean("pic_detail_top_bubble", true)
                if (!showTopBubble) {
                    SharedPrefHelper.getInstance().getBoolean("show_download_wallpaper", true)
                }
                if (showTopBubble) {
                    mDialogFactory.showPicDetailPutTopBubble(this, detailPanel)
                    SharedPrefHelper.getInstance().editor.putBoolean("pic_detail_top_bubble", false).apply()
                }

            }
        }, 300)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The entry is dropped only when the screen is really finishing. A destroy without
        // finishing, such as recreation, leaves it in sArrayMap under targetId.
        if (isFinishing) {
            sArrayMap.remove(targetId)
        }
        // Matches the registration done in initViews.
        CommentManager.instance().unregisterMessageListener(mCommentListener)
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        LogcatUtils.e("onConfigurationChanged ${config.orientation} ${this.hashCode()}")
        // Both portrait and landscape count as a change. Any other orientation value leaves the
        // header as it is.
        val changed = when (config.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> true
            Configuration.ORIENTATION_PORTRAIT -> true
            else -> false
        }

        if (changed) {
            headerPanel.adjustHeaderView()
        }
    }

    /**
     * Builds the screen around the post at cPostIndex. The panels come first, then the pager,
     * whose setup reports the first image, then the notification view. Same-kind and live-photo
     * data load after that. Nothing runs when the index has no post.
     */
    protected open fun initViews() {
        posts.getOrNull(cPostIndex)?.let {
            initHeaderPanel(it)
            initDetailPanel(it)
            initViewPager(it)
            initAttentionNotificationView()

            // Remembered as the entry post for the stayPicture log in onPause.
            oriPageId = it.post_id
            MonitorHelper.sendPostReadCount(it.post_id)
            EvviDexMethod.clearRepeatPicDetailActivity()

            loadSameKindInfo()

            loadLiveMediaInfo()
            checkAndShowGuideBubble()

            CommentManager.instance().registerMessageListener(mCommentListener)
        }
    }

    protected open fun initHeaderPanel(post: PostCard) {
        headerPanel.adjustHeaderView()
        headerPanel.updateModel(this, post)
        // Each header button is bound to an activity method. The closures read the current post at
        // click time, not the post passed in.
        headerPanel.closeAction = (object : Action0 {
            override fun action() {
                onBackPressed()
            }
        })
        headerPanel.avatarClickAction = (object : Action0 {
            override fun action() {
                // The avatar action uses the post shown when it is clicked, so it stays correct
                // after paging.
                posts.getOrNull(cPostIndex)?.run {
                    logRecommendByParam(this, "author")
                    FeedLogHelper.postRecommendPostUserAction(this, "author")
                    IntentUtils.startUserPageActivity(this@BasePicDetailActivity, site?.site_id ?: "", myPageName)
                    logSearchDetailAction("user", this)
                }
            }
        })
        headerPanel.followAction = (object : Action0 {
            override fun action() {
                onFollowClick("")
            }
        })
        headerPanel.playAction = (object : Action0 {
            override fun action() {
                onPlayClick()
            }
        })
        headerPanel.moreAction = (object : Action0 {
            override fun action() {
                onMoreClick()
            }
        })
    }

    /**
     * Off by default. The value is copied to both the detail panel and the pager adapter.
     */
    protected open fun shouldParseUrlSpan(): Boolean = false

    /**
     * Binds the detail panel to the given post and wires its buttons. The share and open-detail
     * actions use the post captured here. The comment, star and menu actions read the current post
     * when clicked.
     */
    protected open fun initDetailPanel(post: PostCard) {
        detailPanel.shouldParseUrlSpan = shouldParseUrlSpan()
        detailPanel.updateModel(this, post, cImageIndex, isDetailOnly)
        detailPanel.homeTabModel = mHomeTabModel
        detailPanel.commentInputAction = InitDetailPanelAction
        detailPanel.likeAction = DetailPanelLoginAction(this, post)
        detailPanel.commentAction = (object : Action0 {
            override fun action() {
                showCommentListDialog()
                logRecommendByParam(detailPanel.post, "view_comment")
                posts.getOrNull(cPostIndex)?.run {
                    logSearchDetailAction("comment", this)
                }
            }
        })
        detailPanel.shareAction = (object : Action0 {
            override fun action() {
                logRecommendByParam(detailPanel.post, "share")
                onShareClick(post)
                doFollowNotificationAction()
            }
        })
        detailPanel.openDetailAction = (object : Action0 {
            override fun action() {
                val intent = BlogDetailActivity.markIntent(this@BasePicDetailActivity, this@BasePicDetailActivity,
                        post.post_id, post)
                startActivity(intent)
            }
        })

        detailPanel.nextGroupAction = (object: Action0 {
            override fun action() {
                doNextGroupClick()
            }
        })

        detailPanel.starAction = (object : Action0 {
            override fun action() {
                // Starring needs a login. Without one the login screen opens with a slide-up
                // transition and nothing else happens.
                if (!AccountManager.isLogin) {
                    IntentUtils.startLoginStartActivity(this@BasePicDetailActivity, myPageName)
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                    return
                }
                var post = posts.getOrNull(cPostIndex)
                post ?: return
                // The tag id prefers the post's top tag and falls back to its circle tag. The
                // final argument records whether this is a star or a star-cancel click.
                CirclesLogHelper.circleManageClickBtn(post.post_id, post.author_id, TCConstants.getContentType(post) ?: "",
                        pageName, pageRefer, post.toTopTag?.tag_id ?: post.circleTag?.tagId.toString(),
                        post.toTopTag?.tag_name ?: post.circleTag?.tagName ?: "",
                        if (post.ownerWorkStar) "star_cancel_big_picture" else "star_big_picture")
                // A post that is already featured cannot be unfeatured here. The toast points the
                // user to the circle owner's management screen instead.
                if (post.isExcellent) {
                    ToastUtils.show("取消精选，请在圈主管理中操作")
                } else {
                    var tagId = post.toTopTag?.tag_id ?: post.circleTag?.tagId.toString()
                    // The add-to-collection URL is filled with the tag id and post id in that
                    // order and opened in a web view.
                    val url = String.format(Urls.TC_CIRCLE_COLLECTION_ADD_SINGLE_POST, tagId, post.post_id)
                    val intent = WebViewActivity.makeIntent(url, "", pageName)
                    intent.setClass(this@BasePicDetailActivity, WebViewActivity::class.java)
                    startActivity(intent)
                }
            }
        })
        detailPanel.collectAction = (object : Action0 {
            override fun action() {
                collectPost(true)
            }
        })
        detailPanel.workTopAction = (object : Action0 {
            override fun action() {
                workTopPost()
            }
        })
        detailPanel.removeAction = (object : Action0 {
            override fun action() {
                removePost()
            }
        })
    }

    /**
     * Subclasses return true to allow the follow notification. While false, show requests are
     * dropped and hide requests still apply.
     */
    protected open fun enableFollowNotification(): Boolean {
        return false
    }

    /**
     * Rebuilds the adapter and listener each time initViews runs. Clearing the old listeners first
     * keeps page selection from being handled twice after onNewIntent.
     */
    fun initViewPager(post: PostCard) {
        initPagerAdapter()
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(currentItem: Int) {
                this@BasePicDetailActivity.onPageSelected(currentItem)
            }
        })
        viewPager.adapter = pagerAdapter
        // The starting post is reported directly once the adapter is attached.
        onImageSelected(post)
    }

    /**
     * Creates the adapter over posts and routes its page callbacks to this activity. The list is
     * set last, after every action is in place.
     */
    protected open fun initPagerAdapter() {
        pagerAdapter = PicListPagerAdapter(this, this)
        pagerAdapter.shouldParseUrlSpan = shouldParseUrlSpan()
        pagerAdapter.homeTabModel = mHomeTabModel
        pagerAdapter.verticalSwitchAction = (object : Action1<@kotlin.ParameterName(name = "flag") Int> {
            override fun action(it: Int) {
                verticalScrollPosition = it
                // Flag 1 is logged as an upward glide. The logged type is "photo" for any post
                // type other than "text".
                if (it == 1) {
                    val post = posts?.getOrNull(cPostIndex) ?: return
                    val type = if (post.type != "text") "photo" else "text"
                    LogFacade.gestureAction(post.post_id, type, "upglide_photo")
                }
                tip?.dismiss()

                // In detail-only mode, a switch back to flag 0 closes the screen.
                if (isDetailOnly) {
                    if (it == 0) {
                        finish()
                    }
                }
            }
        })
        pagerAdapter.imageClickAction = (object : Action0 {
            override fun action() {
                isFullscreen = ! isFullscreen
            }
        })
        // Double-tapping an image is given an action that does nothing.
        pagerAdapter.imageDoubleClickAction = PagerAdapterNoopAction
        pagerAdapter.needChangeVisibleOfTitleAction = (object : Action1<@kotlin.ParameterName(name = "needChange") Boolean> {
            override fun action(it: Boolean) {
                detailPanel.setTitleVisibleOrNot(it)
                // When the title is hidden, the current post is logged as slid up.
                if (!it) {
                    posts.getOrNull(cPostIndex)?.run {
                        logRecommendByParam(this, "slide_up")
                    }
                }
            }
        })
        pagerAdapter.commentAction = (object : Action0 {
            override fun action() {
                showCommentListDialog()
            }
        })
        pagerAdapter.moreSameEquipClickAction = (object : Action1<PostCard> {
            override fun action(it: PostCard) {
                val equip = it.equip
                // Posts without equipment data do not open the tag page.
                if (equip != null) {
                    startActivity(TagPageActivity.makeIntent(pageName, equip.equipId, equip.displayName, true))
                    ButtonClickLogHelper.clickMoreSameWorks(pageName, pageRefer)
                }
            }
        })
        pagerAdapter.moreSameUserClickAction = (object : Action1<PostCard> {
            override fun action(it: PostCard) {
                IntentUtils.startUserPageActivity(this@BasePicDetailActivity, it.site?.site_id ?: "", myPageName)
                ButtonClickLogHelper.clickMoreSameUsers(pageName, pageRefer)
            }
        })
        pagerAdapter.sameKindPostClickAction = (object : Action3<@kotlin.ParameterName(name = "kind") Int, @kotlin.ParameterName(name = "index") Int, @kotlin.ParameterName(name = "posts") List<PostCard>> {
            override fun action(type: Int, index: Int, posts: List<PostCard>) {
                doSameKindPostClick(type, index, posts)
            }
        })
        pagerAdapter.setList(posts)
    }

    protected open fun initAttentionNotificationView() {
        // The state is reset and the notification hidden before the listeners are bound, so a
        // rebuilt screen starts unshown.
        resetFollowNotificationState()
        setFollowNotificationVisibility(false)
        // Tapping the container outside the notification hides it.
        flNotificationContainer.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                setFollowNotificationVisibility(false)
            }
        })
        followNotificationView?.setOnFollowAction ({
            onFollowClick("notification")
        })
        followNotificationView?.setOnCloseAction ({
            setFollowNotificationVisibility(false)
            // Closing stores the current time, which blocks showing for the next seven days.
            SharedPrefHelper.getInstance().editor.putLong(KEY_FOLLOW_NOTIFICATION_LAST_CLOSE_TIME, System.currentTimeMillis()).apply()
        })
    }

    /**
     * Schedules a visibility change on the container. Any pending change is cancelled first, so
     * the last call wins. For example, a show set 8000 ms ahead by onPageSelected is replaced by a
     * later immediate hide. JvmOverloads adds a one-argument form for Java callers.
     */
    @JvmOverloads
    internal fun setFollowNotificationVisibility(visible: Boolean, delay: Long = 0) {
        mNotificationFollowAction.visible = visible
        flNotificationContainer.removeCallbacks(mNotificationFollowAction)
        flNotificationContainer.postDelayed(mNotificationFollowAction, delay)
    }

    /**
     * Hiding is always applied. Showing must pass every check below, in order, and counts toward
     * the daily limit only when it gets through.
     */
    private fun setFollowNotificationVisibilityImmediately(visible: Boolean) {
        if (visible) {
            if (!enableFollowNotification()) return
            if (isFinishing || isDestroyed) return

            if (hasNotifiedFollow) return
            if (flNotificationContainer.visible) return
            if (swipeUpTipView?.visible ?: false) return // 有滑动引导优先展示滑动引导

            var time = SharedPrefHelper.getInstance().getInt(KEY_FOLLOW_NOTIFICATION_TIME, 0)
            // At most three shows per day, because the key holds the day's date. A stored count of
            // 3 or more stops here.
            if (time >= 3) {
                return
            }
            var lastCloseTime = SharedPrefHelper.getInstance().getLong(KEY_FOLLOW_NOTIFICATION_LAST_CLOSE_TIME, 0)
            // Seven days is 604,800,000 ms, which fits in an Int. With no close time stored the
            // default of 0 makes the gap huge, so this check passes.
            if (System.currentTimeMillis() - lastCloseTime <= 7 * 24 * 60 * 60 * 1000) {
                return
            }

            // An unknown follow state counts as following, so the notification only invites users
            // who are known not to follow yet.
            val isFollowing = currentPost?.site?.is_following ?: true
            if (isFollowing) return
            // The flag and the incremented count are written before the view is shown, so one show
            // uses one of the day's three.
            hasNotifiedFollow = true
            SharedPrefHelper.getInstance().editor.putInt(KEY_FOLLOW_NOTIFICATION_TIME, time + 1).apply()
        }
        flNotificationContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Called after sharing, liking, opening comments and a successful collect. It asks to show the
     * notification with no delay.
     */
    protected fun doFollowNotificationAction() {
        actionTimes++
        setFollowNotificationVisibility(true)
    }

    /**
     * Called on each post change and view setup, so every new post gets one chance at the
     * notification.
     */
    private fun resetFollowNotificationState() {
        hasNotifiedFollow = false
        actionTimes = 0
    }

    /**
     * Feeds same-user posts to the current page view. Cached results are reused only when
     * sameUserPost is still the current post, the cache is not empty and the page view exists.
     * Otherwise the data is loaded again and the cache replaced.
     */
    private fun loadSameKindInfo() {
        posts.getOrNull(cPostIndex)?.let { post ->
            if (sameUserPost == post && !firstPostSameUserInfoList.isEmpty()) {
                val view = pagerAdapter.getViewOrNot(viewPager.currentItem)
                if (view != null) {
                    view.updateSameKindPosts(firstPostSameUserInfoList, post)
                    return
                }
            }

            // zip over a one-element list passes that single result to SameKindInfoFunc, which
            // builds the list stored below.
            Observable.zip(Arrays.asList(createLoadSameUserPostsObservable()), object : FuncN<Any> {
                override fun call(vararg args: Any): Any {
                    return SameKindInfoFunc.call(*args)
                }

            }).subscribe {
                // The current post is read again when results arrive. The cache is tied to the
                // post shown at that moment, which may differ from the one that asked.
                this.sameUserPost = posts.getOrNull(cPostIndex)
                this.firstPostSameUserInfoList = it as ArrayList<Pair<Int, TagBlogListResult>>
                sameUserPost?.let {
                    pagerAdapter.getViewOrNot(viewPager.currentItem)?.updateSameKindPosts(firstPostSameUserInfoList, it)
                }
            }
        }
    }

    /**
     * The subscribe logic lives in SameUserPostsOnSubscribe, which receives this activity.
     */
    fun createLoadSameUserPostsObservable(): Observable<Pair<Int, TagBlogListResult>?> {
        return Observable.create(SameUserPostsOnSubscribe(this))
    }

    /**
     * Stops the live photo on the previously selected page and records the current one. Media is
     * loaded only when the current post is a "live-photo".
     */
    private fun loadLiveMediaInfo() {
        pagerAdapter.getViewOrNot(lastSelectPosition)?.stopLivePhotoPlay()
        lastSelectPosition = viewPager.currentItem

        if (posts.getOrNull(cPostIndex)?.type != "live-photo") return

        createLoadLiveMediaObservable().subscribe {
            // This also assigns sameUserPost, the field loadSameKindInfo compares for its cache.
            this.sameUserPost = posts.getOrNull(cPostIndex)
            if (it) {
                // A true result hands the current image's video_path and vid to the page view.
                pagerAdapter.getViewOrNot(viewPager.currentItem)?.updateLivePhotoMedia(sameUserPost!!.images[cImageIndex].video_path, sameUserPost!!.images[cImageIndex].vid)
            }
        }
    }

    private fun createLoadLiveMediaObservable(): Observable<Boolean> {
        return Observable.create(LiveMediaLoadOnSubscribe(this))
    }

    /**
     * Same flow as loadSameKindInfo, but for same-equipment data through SameEquipInfoFunc and
     * addSameEquipData.
     */
    fun loadSameEquipInfo() {
        posts.getOrNull(cPostIndex)?.let { post ->
            if (sameEquipPost == post && !firstPostSameEquipInfoList.isEmpty()) {
                val view = pagerAdapter.getViewOrNot(viewPager.currentItem)
                if (view != null) {
                    view.addSameEquipData(firstPostSameEquipInfoList, post)
                    return
                }
            }

            Observable.zip(Arrays.asList(createLoadSameEquipPostsObservable()), object : FuncN<Any> {
                override fun call(vararg args: Any): Any {
                    return SameEquipInfoFunc.call(*args)
                }

            }).subscribe {
                this.sameEquipPost = posts.getOrNull(cPostIndex)
                this.firstPostSameEquipInfoList = it as ArrayList<Pair<Int, TagBlogListResult>>
                sameEquipPost?.let {
                    pagerAdapter.getViewOrNot(viewPager.currentItem)?.addSameEquipData(firstPostSameEquipInfoList, it)
                }
            }
        }
    }

    /**
     * Needs a login, and opens the login screen without one. The toast flag goes through to
     * TCUserFunctions. Only a resulting like is logged and asks for the follow notification.
     */
    fun likePost(toast: Boolean = true) {
        if (!AccountManager.isLogin) {
            IntentUtils.startLoginStartActivity(this, myPageName)
            return
        }
        posts.getOrNull(cPostIndex)?.let { post ->
            mUserFunc.updatePostLike(this, post, toast = toast) { liked, likes ->
                detailPanel.updateLike(liked, likes)
                if (liked) {
                    logSearchDetailAction("like", post)
                    doFollowNotificationAction()
                }
            }
        }
    }

    /**
     * Post id that the screen opened on, set in initViews.
     */
    var oriPageId = ""
    /**
     * Posts and images seen since the last onResume. Sets keep each id once, and onPause logs
     * their sizes.
     */
    var visitedPostIds = HashSet<String>()
    var visitedImageIds = HashSet<String>()
    /**
     * Start times for the stay logs. stayPostChange and onPageSelected reset them, and onResume
     * resets both.
     */
    var lastPostEnterTime = System.currentTimeMillis()
    var lastImageEnterTime = lastPostEnterTime
    /**
     * Logs the time spent on the post at cPostIndex since lastPostEnterTime, then restarts the
     * timer. onPageSelected calls it before changing cPostIndex, so the time goes to the post
     * being left.
     */
    open fun stayPostChange() {
        val stayTime = System.currentTimeMillis() - lastPostEnterTime

        posts.getOrNull(cPostIndex)?.let { post ->
            MonitorHelper.sendPostReadCount(post.post_id)
            StayPageLogHelper.stayPage(lastPostEnterTime, stayTime, "page_picture",
                    pageRefer, post.post_id, "", "", post.rqt_id)
        }
        lastPostEnterTime = System.currentTimeMillis()
    }

    /**
     * Handles a new pager position. A move to another post closes out the old post's logs and
     * notification state first. The indexes are then updated, the page view refreshed, related
     * data loaded and the panels redrawn.
     */
    protected open fun onPageSelected(position: Int) {
        val postCardAndIndex = pagerAdapter.getPostWithPosition(position)
        postCardAndIndex?.let {
            if (cPostIndex != it.first) {
                stayPostChange()
                // Runs before cPostIndex is updated, so it sees the post being left, as
                // stayPostChange does.
                logRecommendByParam(posts.getOrNull(cPostIndex), "show")
                resetFollowNotificationState()
                // The notification is scheduled 8 seconds ahead. An earlier request still pending
                // is cancelled.
                setFollowNotificationVisibility(true, 8000)
            }
            cPostIndex = it.first
            cImageIndex = it.second

            // The range checks guard against a stale pair from the adapter before images are
            // indexed.
            if (cPostIndex >= 0 && cPostIndex < posts.size &&
                    cImageIndex >= 0 && cImageIndex < posts[cPostIndex].images.size) {
                // On the first post the hook gets the selected image id. On any later post it gets
                // the first post's last image id. For example, with a three-image first post and
                // the user on post 2, that is image index 2 of post 0.
                if (cPostIndex == 0) {
                    posts[0]?.let {
                        postFirstPostChangeEvent(it, it.images[cImageIndex].img_id)
                    }
                } else {
                    posts[0]?.let {
                        postFirstPostChangeEvent(it, it.images.last().img_id)
                    }
                }
            }

            pagerAdapter.getViewOrNot(position)?.let {
                // A page view that has no post yet is bound before use.
                if (it.post == null) {
                    it.update(this, posts[cPostIndex], cImageIndex)
                }

                it.resetData()
                it.checkViewDown()
                it.tryLogJDShopViewShow()
            }

            verticalScrollPosition = 0  // 新滑动到一个图片时，纵向滑动位置强制为0
            loadSameKindInfo()
            loadLiveMediaInfo()
            updatePage()

            if (cPostIndex >= 0 && cPostIndex < posts.size) {
                // Whole seconds since the previous image, truncated: 2999 ms gives 2. The last
                // flag is true only on the final image of a multi-image post, such as index 3 of
                // 4. A single-image post is always false.
                val duration = ((System.currentTimeMillis() - lastImageEnterTime) / 1000).toInt()
                lastImageEnterTime = System.currentTimeMillis()
                LogFacade.slidePhoto(posts[cPostIndex].post_id, duration,
                        posts[cPostIndex].images.size > 1 && cImageIndex == posts[cPostIndex].images.size - 1)
            }

            if (mFromType == FROM_TYPE_SAME_USER) {
                if (position == pagerAdapter.count) {
                    LogFacade.pictureAction("last_photo")
                }
            }
        }
    }

    /**
     * Hook called on page selection with the first post and an image id. It does nothing here.
     */
    open fun postFirstPostChangeEvent(post: PostCard, imgId: String) {

    }

    /**
     * Triggered by the detail panel's next-group button.
     */
    abstract fun doNextGroupClick()

    /**
     * Toggles collection of the current post through TCUserFunctions and redraws the panel. The
     * collect log is sent only when the action came from the panel and the result is collected.
     */
    fun collectPost(isFromPanel: Boolean) {
        currentPost?.let { post ->
            mUserFunc.collectPost(this, post) { postCard ->
                detailPanel.updateCollect(postCard.isCollected)
                if (postCard.isCollected && isFromPanel) {
                    logRecommendByParam(post, "collect")
                }
            }
        }
    }

    fun workTopPost() {
        currentPost?.let {
            updatePostTopWork(it)
        }
    }

    /**
     * Indexes posts directly, so cPostIndex must be in range.
     */
    fun onPlayClick() {
        IntentUtils.startDisplayMusicBlogActivity(this, posts[cPostIndex], myPageName)
    }

    fun onMoreClick() {
        var post = posts.getOrNull(cPostIndex) ?: return
        // Captured before the dialog opens. Both listener callbacks use this starting value.
        val oldOwnerTop = post.isOwnerTop

        var shareListener = object : ShareDialogFunc.OnActionStateListener {
            override fun onActionDone(shareData: ShareDataInfo, success: Boolean) {
                when(shareData?.shareBtnType) {
                    "btn_top_to_circle" -> {
                        if (success) {
                            mDialogFactory.dismissCircleTopTopicDialog()

                            // Local state is flipped only when the target tag is clear: the post
                            // has a top tag or exactly one available tag.
                            if (post.toTopTag != null || ShareDialogTopToCircleFunc.availTopTags(post).size == 1) {
                                // 更新本地状态
                                post.isOwnerTop = !oldOwnerTop
                            }
                        }
                    }
                }
            }

            override fun onActionStart(shareData: ShareDataInfo) {
                when(shareData?.shareBtnType) {
                    "btn_top_to_circle" -> {
                        // Starting the top-to-circle action closes the share dialog and logs a top
                        // or cancel-top click based on the starting value.
                        mDialogFactory.dismissShareDialog()
                        CirclesLogHelper.circleManageClickBtn(post.post_id,
                                post.author_id, TCConstants.getContentType(post) ?: "",
                                pageName, pageRefer, post.toTopTag?.tag_id ?: post.circleTag?.tagId?.toString() ?: "",
                                post.toTopTag?.tag_name ?: post.circleTag?.tagName ?: "",
                                if (oldOwnerTop) "up_cancel_big_picture_more" else "up_big_picture_more")
                    }
                }
            }

        }
        showMorePostDialog(post, cImageIndex, pageRefer, mShareDialogItemClickAction, shareListener)
        // While this is null, the chooseIndex check in handleShareData fails and the plain blog
        // share runs.
        shareDialog = null
        logRecommendByParam(post, "more")
    }

    /**
     * Open so subclasses can show a different menu. This version uses cImageIndex from the
     * activity.
     */
    protected open fun showMorePostDialog(post: PostCard, imageIndex: Int, pageRefer: String,
                                          shareDialogListener: ShareDialogFragment.ShareDialogListener,
                                          doneListener: ShareDialogFunc.OnActionStateListener) {
        mDialogFactory.showMorePostDialog(post,
                cImageIndex, false, pageRefer, shareDialogListener, doneListener)
    }

    fun showUserRecommendDialog(attachView: View) {
        posts.getOrNull(cPostIndex)?.let {
            // 6dp spacing between the dialog and the view it is attached to.
            var siteMarginRight = HeaderUtils.dp2px(EvviDexApplication.instance(), 6f)
            val builder = UserRecommendDialogFragment.Builder(it.author_id, attachView, UserRecommendDialogFragment.ControlPoint.Bottom,
                 verticalDistance = siteMarginRight, pageRefer = pageRefer, pageName = myPageName, isFullScreen = isFullScreen())
            mDialogFactory.showUserRecommendDialog(builder.build())
        }
    }

    /**
     * Needs a current post with a site. The login check runs first and then FollowClickHandler
     * does the work. The reason is "" from the header and "notification" from the notification
     * view.
     */
    fun onFollowClick(followReason: String) {
        posts.getOrNull(cPostIndex)?.site?.let {
            TCLoginDelegate.checkLogin(this, FollowClickHandler(this, it, posts[cPostIndex], followReason))
        }
    }

    private fun createLoadSameEquipPostsObservable(): Observable<Pair<Int, TagBlogListResult>?> {
        return Observable.create(SameEquipPostsOnSubscribe(this))
    }

    /**
     * Opens the tapped post in a new picture screen, passing the index under "index". An index at
     * or past the list size does nothing. The cast requires the list to be an ArrayList.
     */
    private fun doSameKindPostClick(type: Int, index: Int, posts: List<PostCard>) {
        if (index < posts.size) {
            var postCard = posts.get(index)
            LogFacade.pictureAction("click_author_photo")
            var bundle = Bundle()
            bundle.putInt("index", index)
            startActivity(PicBlogPicDetailActivity.makeIntent(this, pageName, "", posts as ArrayList<PostCard>, 1, bundle, null, 0))
            ButtonClickLogHelper.clickSameUserForPostCard(postCard, pageName, "")
        }
    }

    fun postCollectPost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, myPageName, pageRefer, true)
        CollectHttpAgent.postCollectPost(postCard.post_id, object : SimpleJsonResponseHandler() {
            override fun success() {
                // Local state and count change only after the server reports success. The new
                // count is then broadcast so other screens can match it.
                postCard.isCollected = true
                postCard.collectNum++
                EventBus.getDefault().post(WorksCollectEvent(postCard.post_id, true, postCard.collectNum, "post"))
                doFollowNotificationAction()
            }

            // Ties the request to this activity's lifecycle.
            override fun lifecycle(): PageLifecycle = this@BasePicDetailActivity
        })
    }

    /**
     * Mirror of postCollectPost. It decrements the count and does not ask for the follow
     * notification.
     */
    fun potCollectDeletePost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, myPageName, pageRefer, false)
        CollectHttpAgent.potCollectDeletePost(postCard.post_id, object : SimpleJsonResponseHandler() {
            override fun success() {
                postCard.isCollected = false
                postCard.collectNum--
                EventBus.getDefault().post(WorksCollectEvent(postCard.post_id, false, postCard.collectNum, "post"))
            }

            override fun lifecycle(): PageLifecycle = this@BasePicDetailActivity
        })
    }

    fun updatePostTopWork(postCard: PostCard) {
        // The requested state is the opposite of the current one. It is applied locally only in
        // the success callback, so a failed request leaves the post as it was and shows the server
        // message.
        val isWorkTop = !postCard.isWorkTop
        LogFacade.clickWorkTopPostAction(postCard, pageName, pageRefer, isWorkTop)
        UserHttpAgent.updateUserPostTopWork(isWorkTop, postCard.post_id, object : JsonResponseHandler<WorkTopModel>() {
            override fun success(workTopModel: WorkTopModel) {
                postCard.isWorkTop = isWorkTop
                detailPanel.updateWorkTop(isWorkTop)
                ToastUtils.showLowerCenter(if (isWorkTop) "置顶成功" else "已取消置顶")
                EventBus.getDefault().post(RefreshMinePageEvent())
                EventBus.getDefault().post(UserOwnWorkTopEvent(postCard.isWorkTop, postCard.post_id))
            }

            override fun statusCodeFailed(statusCodeFailedResult: StatusCodeFailedResult) {
                ToastUtils.showCenter(statusCodeFailedResult.message)
            }

            override fun lifecycle(): PageLifecycle = this@BasePicDetailActivity
        })
    }

    /**
     * Logs the remove click for the current post and then asks for confirmation.
     * RemovePostListener receives that post. cPostIndex must be in range.
     */
    fun removePost() {
        posts[cPostIndex].run {
            CirclesLogHelper.circleManageClickBtn(post_id,
                    author_id, TCConstants.getContentType(this) ?: "",
                    pageName, pageRefer, toTopTag?.tag_id ?: circleTag?.tagId.toString(),
                    toTopTag?.tag_name ?: circleTag?.tagName ?: "", "remove_big_picture")
        }
        getDialogFactory().showCircleOwnerRemoveDialog(true, RemovePostListener(this, posts[cPostIndex]))
    }

    fun showCommentListDialog() {
        posts.getOrNull(cPostIndex)?.let {
            mDialogFactory.showCommentListDialog(pageName, pageRefer, it, homeTabModel = mHomeTabModel)
            // Opening comments also counts as an action that can trigger the follow notification.
            doFollowNotificationAction()
        }
    }

    fun deleteBlogFromList(postId: String) {
        FeedHttpAgent.deleteBlogData(postId, DeleteBlogHandler(this, postId))
    }

    val myPageName: String
        get() = "page_picture"

    /**
     * Redraws both panels for the current image and records it as visited. It returns early when
     * the post has no images or cImageIndex is past them, for example index 3 of a three-image
     * post. The panels then keep what they showed.
     */
    protected open fun updatePage() {
        posts.getOrNull(cPostIndex)?.let {
            val imagesSize = it.images?.size ?: 0
            if (imagesSize <= 0 || cImageIndex >= imagesSize) return
            val image = it.images?.get(cImageIndex) ?: return
            headerPanel.updateModel(this, it)
            detailPanel.updateModel(this, it, cImageIndex, isDetailOnly)
            detailPanel.updateImageWithIndex(cImageIndex)

            visitedPostIds.add(it.post_id)
            visitedImageIds.add(image.img_id)
        }
    }

    override fun onResume() {
        super.onResume()
        // Visited sets start empty each time the screen resumes. updatePage then adds the current
        // image back.
        visitedPostIds.clear()
        visitedImageIds.clear()
        updatePage()
        lastPostEnterTime = System.currentTimeMillis()
        lastImageEnterTime = lastPostEnterTime
        refreshStayTimeForFollow()
        mScreenShotHelper?.startScreenShotListen()
        // Screenshot listening runs only while resumed and is stopped in onPause.
        mScreenShotHelper?.setScreenShotListener(mScreenShotListener)
    }

    override fun onPause() {
        super.onPause()
        if (posts.getOrNull(cPostIndex) != null) {
            MonitorHelper.sendPostReadCount(posts[cPostIndex].post_id)
        }
        // enterTime comes from the base activity. The stayPicture log is sent only for stays of at
        // least 3000 ms, in whole seconds, so 3500 ms gives 3.
        val stayTime = System.currentTimeMillis() - enterTime
        if (stayTime >= 3000) {
            LogFacade.stayPicture(visitedPostIds!!.size, visitedImageIds!!.size, (stayTime / 1000).toInt(),
                    oriPageId, pageRefer)
        }
        mScreenShotHelper?.stopScreenShotListen()
        posts.getOrNull(cPostIndex)?.let {
            logSearchStay(it.post_id, stayTime)
        }

        // Clears vid on every image of every post. Live-photo media must be loaded again after the
        // screen returns.
        for (post in posts ?: arrayListOf()) {
            for (image in post.images ?: arrayListOf()) {
                image.vid = ""
            }
        }
    }

    protected open fun refreshStayTimeForFollow() {
    }

    override fun onStop() {
        super.onStop()
        // Records an impression for the current post with its image ids collected into a set, so
        // repeated ids appear once. Posts without images send nothing, and exceptions are only
        // printed.
        val stayTime = System.currentTimeMillis() - enterTime
        try {
            val post = posts.getOrNull(cPostIndex) ?: return
            if (post.images.size > 0) {
                val extra = ImageIdExtraBean()
                extra.extraType = "image_id"
                extra.img_id = post.images
                    .map { image -> image.img_id }
                .toSet()
                ImpressionLogHelper.instance().add(post.rqt_id, myPageName, post.post_id, stayTime, mReferer, extra)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sent only when the screen was opened from one of the two search pages and the post carries a
     * search rank of 0 or more.
     */
    private fun logSearchDetailAction(actionType : String, post: PostCard ) {
        if (  (pageRefer == PageNameUtils.getName(SearchAllFragment::class.java) ||
              pageRefer == PageNameUtils.getName(SearchImageListFragment::class.java))
                && post.searchRank >= 0) {
            SearchLogHelper.searchDetailAction(post.post_id, actionType, post.searchRank,
                    post.searchAttachedInfo,
                    pageName, pageRefer)
        }
    }

    /**
     * Same gate as logSearchDetailAction, but the rank is read from the current post and the
     * duration comes from onPause.
     */
    private fun logSearchStay(docId: String, duration: Long) {
        if (  (pageRefer == PageNameUtils.getName(SearchAllFragment::class.java) ||
                pageRefer == PageNameUtils.getName(SearchImageListFragment::class.java))) {
            posts.getOrNull(cPostIndex)?.let {
                if (it.searchRank >= 0) {
                    SearchLogHelper.searchDetailStay(docId, duration, it.searchRank,
                            it.searchAttachedInfo, pageName, pageRefer)
                }
            }

        }
    }

    override fun onBackPressed() {
        posts?.getOrNull(cPostIndex)?.let {
            // A result is returned only when the favorite state changed while viewing. The caller
            // gets the post id, state and count.
            if (isFavorite != it.is_favorite) {
                val bundle = Bundle()
                bundle.putString("postid", it.post_id)
                bundle.putBoolean("favorite", it.is_favorite)
                bundle.putInt("favorites", it.favorites)
                val intent = Intent()
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
            // The custom exit transition is skipped when EvviDexMethod.isOppoR9() is true. When
            // there is no current post, nothing in this method runs.
            if (!EvviDexMethod.isOppoR9()) {
                overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_alpha)
            }
        }
    }

    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    private val mCommentListener = PictureDetailCommentListener()
    /**
     * Reacts to comment changes for the current post only. Just the first entry of a message is
     * checked, and it must be a post entry.
     */
    inner class PictureDetailCommentListener: CommentMessageListener {
        private val mIncludedNotifyType = arrayListOf(CommentNotifyMessage.NotifyType.LIST,
                CommentNotifyMessage.NotifyType.APPEND,
                CommentNotifyMessage.NotifyType.REPLACE_FAKE,
                CommentNotifyMessage.NotifyType.REMOVE,
                CommentNotifyMessage.NotifyType.LIKE)

        override fun onCommentUpdated(message: CommentNotifyMessage) {
            if (message.notifyType in mIncludedNotifyType && message.entries.isNotEmpty()) {
                val entry = message.entries[0]
                if (!entry.isPost()) {
                    return
                }
                val post = posts.getOrNull(cPostIndex)
                post ?: return
                if (post.post_id == entry.contentId) {
                    // Only list loads, appends and removals change the comment count. All five
                    // accepted types refresh the hot comment on the current page.
                    if (message.notifyType == CommentNotifyMessage.NotifyType.LIST
                            || message.notifyType == CommentNotifyMessage.NotifyType.APPEND
                            || message.notifyType == CommentNotifyMessage.NotifyType.REMOVE) {
                        detailPanel.updateCommentCount(post)
                    }
                    pagerAdapter.getViewOrNot(viewPager.currentItem)?.updateHotComment(post)
                }
            }
        }

    }

    /**
     * Without a home tab the feed type is derived from pageRefer, and types other than follow,
     * recommend and circle are not logged. With a tab, one tab click event is sent instead.
     */
    internal fun logRecommendByParam(post: PostCard?, type: String) {
        if (mHomeTabModel == null) {
            var feedType = FeedLogHelper.getFeedType(pageRefer)
            when (feedType) {
                "follow" -> {
                    FeedLogHelper.feedFollowClickForPost(post, type, pageName)
                }
                "recommend" -> {
                    FeedLogHelper.feedRecommendEventForPost(post, type, pageName)
                }
                "circle" -> {
                    FeedLogHelper.circleRecommendEvent(post, type, pageName)
                }
            }
        } else {
            FeedLogHelper.tabRecommendClick(pageName, type, post, null, mHomeTabModel)
        }
    }

    /**
     * Handles share-menu items for the current post. Recognised buttons are handled in
     * handleItemClick, and every other type goes to handleShareData as a share target.
     */
    open inner class BasePicDetailShareItemListener : ShareDialogFragment.ShareDialogListener {
        val activity: BasePicDetailActivity get() = this@BasePicDetailActivity

        /**
         * A handled button dismisses the share dialog here; a share dismisses it in
         * handleShareData, but for one waiting on the long image.
         */
        override fun onShareItemClick(shareData: ShareDataInfo?) {
            if (!handleItemClick(shareData)) {
                handleShareData(shareData)
            } else {
                mDialogFactory.dismissShareDialog()
            }
        }

        /**
         * Shares the current post to the target named by shareBtnType. The dialog closes when no
         * post is shown.
         */
        protected open fun handleShareData(shareData: ShareDataInfo?) {
            val post = currentPost
            post ?: return mDialogFactory.dismissShareDialog()
            val type = shareData?.shareBtnType ?: ""
            // With chooseIndex 0 the share needs photoPath. While it is empty, a toast asks the
            // user to wait for the long image and the dialog stays open.
            if (shareDialog?.get()?.chooseIndex == 0) {
                val imagePath = shareDialog?.get()?.photoPath
                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtils.show("长图生成未完成，请稍候...")
                    return
                } else {
                    mDialogFactory.dismissShareDialog()
                    // ShareUtils.checkLimit decides with the post's recommend and film flags
                    // before SharePhotoAction runs.
                    ShareUtils.checkLimit(post.recommend, post.isFilm,
                            SharePhotoAction(this, post, imagePath!!, type))
                    return
                }
            }
            mDialogFactory.dismissShareDialog()
            ShareUtils.shareBlog(this@BasePicDetailActivity, this@BasePicDetailActivity, post, type)

        }

        /**
         * Returns true when the button type is one handled here, so the caller only closes the
         * dialog. It returns false for unknown types or when no post is current.
         */
        protected open fun handleItemClick(shareData: ShareDataInfo?) : Boolean {
            currentPost?.let { post ->
                when (shareData?.shareBtnType ?: "") {
                    "btn_large_img" -> {
                        IntentUtils.startLargeImageActivity(this@BasePicDetailActivity, post, myPageName)
                    }
                    "btn_collect" -> {
                        collectPost(false)
                    }
                    "btn_report" -> {
                        mDialogFactory.showReportDialog(post.post_id, myPageName, pageRefer, post)
                    }
                    "btn_edit" -> {
                        // Editing first checks phone binding, then PhotoEditResultCallback
                        // continues with this post.
                        AccountManager.checkBindPhone("publish", pageName, mDialogFactory, PhotoEditResultCallback(this, post))
                    }
                    "btn_delete" -> {
                        mDialogFactory.showConfirmDialogOutBottom("确认删除此作品", DeletePostConfirmListener(this, post))
                    }
                    "btn_reward" -> {
                        TCLoginDelegate.checkLogin(this@BasePicDetailActivity, RewardResultCallback(this, post))
                    }
                    "btn_dislike" -> {
                        mDialogFactory.showDislikeRecommendDialog(this@BasePicDetailActivity, post)
                    }
                    "btn_copy_link" -> {
                        EvviDexMethod.setTextToClipData(post.url)
                        ButtonClickLogHelper.clickCopyLinkForPostCard(post, pageName, pageRefer)
                    }
                    "btn_pic_parameter" -> {
                        // Reads the first image, so the post must have at least one.
                        mDialogFactory.showPicExifDialog(post.images.get(0)?.img_id)
                    }
                    "btn_work_top" -> {
                        workTopPost()
                    }
                    "circle_work_star" -> {
                        // Reuses the panel's star action, including its login check.
                        detailPanel.starAction?.action()
                    }
                    else -> return false
                }
                return true
            }

            return false
        }

    }

    /**
     * Open so subclasses can provide their own listener. onMoreClick passes it to the menu dialog.
     */
    protected open val mShareDialogItemClickAction = BasePicDetailShareItemListener()

    /**
     * Constants and the shared map for all instances of this screen.
     */
    companion object {
        // Same key that doSameKindPostClick uses for the start index.
        const val ARG_INDEX = "index"
        const val FROM_TYPE_SAME_USER = 0
        const val KEY_TARGET_ID = "target_id"
        const val SAME_EQUIP_INDEX = 1
        const val SAME_USER_INDEX = 0
        // One static map for all instances. Entries are written in saveBundle and removed in
        // onDestroy only when finishing.
        val sArrayMap = HashMap<Long, PicDetailTransferLargeDataEvent>()
    }

}
