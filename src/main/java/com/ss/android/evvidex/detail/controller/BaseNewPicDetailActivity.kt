/*
 * Drives a full-screen picture detail screen in which a ViewPager pages through every image of a
 * list of posts, and a tall scroll view pulls up a content panel below it with tabs, related posts
 * and comments. The post list comes from a sticky EventBus event matched by target_id, or from the
 * static sArrayMap after a state restore; parseBundle must succeed before initViews wires the
 * panels, pager and content and starts the related-post loads. Each page selection is mapped by
 * the adapter to a (postIndex, imageIndex) pair, and that pair drives getCurrentPost, which almost
 * every handler reads. EventBus handlers and the comment listener update the cached PostCards in
 * place and refresh the panels. Lifecycle callbacks reset and report the stay timers and visit
 * counts, and onDestroy unregisters listeners and drops the sArrayMap entry.
 */
package com.ss.android.evvidex.detail.controller

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam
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
import com.ss.android.evvidex.common.base.DislikeSuccessEvent
import com.ss.android.evvidex.common.dialog.controller.showCreateCommentDialog
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.TCConstants
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.EditPicBlogEvent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PicListPagerAdapter
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.detail.model.PostExcellentEvent
import com.ss.android.evvidex.detail.model.RefreshCirclePageEvent
import com.ss.android.evvidex.detail.model.RefreshCollectionDetailEvent
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.detail.view.PicViewScrollViewEx
import com.ss.android.evvidex.detail.view.pic.NewPicDetailBottomPanelView
import com.ss.android.evvidex.detail.view.pic.NewPicDetailContentView
import com.ss.android.evvidex.detail.view.pic.NewPicDetailTabContainer
import com.ss.android.evvidex.detail.view.pic.NewPicDetailTopPanelView
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.model.PicDetailTransferLargeDataEvent
import com.ss.android.evvidex.find.controller.SearchAllFragment
import com.ss.android.evvidex.find.controller.SearchImageListFragment
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.photomovie.controller.BaseMusicPlayActivity
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.util.WeakHandler

import de.greenrobot.event.EventBus

import java.lang.ref.WeakReference

import platform.android.extension.bind
import platform.android.extension.getDensity
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

import rx.Observable
import rx.functions.FuncN

/**
 * Abstract base for picture detail screens: the open hooks such as updateImageCount,
 * initPostMusicPlayView, onMoreClicked and parseBundle are empty or minimal here, and subclasses
 * fill them in. It is registered with WeakHandler as the handler owner, but handleMsg ignores
 * every message.
 */
@PageName(value = "page_picture")
abstract class BaseNewPicDetailActivity : BaseMusicPlayActivity(), IHasContentId, TCUserFunctionsOwner, WeakHandler.IHandler {

    /**
     * Its scroll offset (nScroll) drives the tab selection, the outer tab visibility, the image
     * counter fade and the return from full screen; see initScrollView.
     */
    protected val scrollSv: PicViewScrollViewEx by bind(R.id.detail_scroll)
    /**
     * Holds one page per image across all posts; PicListPagerAdapter.getPostWithPosition maps a
     * page back to its post and image index.
     */
    protected val imageVp: ViewPagerFixed by bind(R.id.detail_images)
    internal val contentV: NewPicDetailContentView by bind(R.id.detail_content)
    protected val topPanelV: NewPicDetailTopPanelView by bind(R.id.detail_top_panel)
    internal val bottomPanelV: NewPicDetailBottomPanelView by bind(R.id.detail_bottom_panel)
    /**
     * Shown only once the scroll offset reaches indexToMinScrollValue(0); its selection mirrors
     * the tab selection inside contentV.
     */
    protected val tabContainerV: NewPicDetailTabContainer by bind(R.id.detail_outer_tabs)
    /**
     * Its alpha fades from 1 to 0 as the content panel is scrolled up; the text is set by
     * subclasses through updateImageCount, which is empty here.
     */
    protected val imageCountTv: TextView by bind(R.id.detail_image_count)

    protected val handler: WeakHandler = WeakHandler(this)

    /**
     * 详情页页码
     */
    protected var page = 1

    /**
     * 上次进入Post时间戳, 用于统计进入本页的时间
     */
    protected var lastPostEnterTime: Long = System.currentTimeMillis()

    /**
     * 上次进入图片时间戳, 用于统计图片停留时间
     */
    protected var lastImageEnterTime: Long = lastPostEnterTime

    /**
     * Id of the post shown when initViews last ran; onPause reports it even after the user has
     * paged on to other posts.
     */
    private var oriPageId = ""

    /**
     * Sets that deduplicate the posts and images seen since the last onResume. updatePage fills
     * them, onResume clears them, and onPause logs their sizes.
     */
    private val visitedPostIds = HashSet<String>()
    private val visitedImageIds = HashSet<String>()

    /**
     * Key of the sticky PicDetailTransferLargeDataEvent and of the sArrayMap entry; -1 means no
     * event is looked up at all.
     */
    protected var targetId: Long = -1
    protected var imageIndex: Int = 0
    protected var postIndex: Int = 0
    /**
     * Set from largeDataEvent.posts in parseStickyEventBundle. postIndex indexes into it, and
     * event handlers edit its cards in place.
     */
    protected var posts: ArrayList<PostCard>? = null
    protected var homeTabModel: HomeTabModel? = null
    protected var cursor: Bundle? = null
    protected var postPager: PostPager? = null
    protected var largeDataEvent: PicDetailTransferLargeDataEvent? = null

    protected var pagerAdapter: PicListPagerAdapter? = null

    /**
     * Cache for loadSameKindInfo: when the current post equals (==) this post and the list is
     * non-empty, the stored result is shown again without a request.
     */
    private var sameUserPost: PostCard? = null
    private var firstPostSameUserInfoList = ArrayList<Pair<Int, TagBlogListResult>>()

    /**
     * Same cache pattern as sameUserPost, used by loadSameEquipInfo.
     */
    private var sameEquipPost: PostCard? = null
    private var firstPostSameEquipInfoList = ArrayList<Pair<Int, TagBlogListResult>>()
    private var screenShotHelper: ScreenShotHelper? = null
    /**
     * Registered with screenShotHelper in every onResume; listening stops in onPause.
     */
    private var screenShotListener = PicDetailScreenShotListener(this)

    /**
     * Fires onSetFullScreen only on a real change, so assigning true twice runs the hide animation
     * once; the image tap and the scroll action toggle it.
     */
    protected open var isFullScreen = false
        set(value) {
            if (field != value) {
                field = value
                onSetFullScreen(value)
            }
        }

    internal var isScreenConfirmDialogShow = false

    /**
     * Measured panel heights, captured once in the first pre-draw of each panel. Until then they
     * are 0, and indexToMinScrollValue works without them.
     */
    private var topPanelHeight = 0
    private var bottomPanelHeight = 0
    private var tabContainerHeight = 0

    /**
     * Weak reference so this activity does not keep a dismissed dialog alive; handleShareData
     * reads chooseIndex and photoPath through it.
     */
    protected var shareDialog: WeakReference<ShareDialogFragment>? = null

    /**
     * Created on first use; onCreate sets its lifecycle to this activity, and getUserFunctions
     * hands the same instance out.
     */
    protected val userFunc: TCUserFunctions by lazy {
        TCUserFunctions()
    }

    /**
     * Returns null when posts is null or postIndex is outside the list, so callers guard with
     * ?.let and do nothing in that case.
     */
    protected fun getCurrentPost(): PostCard? {
        return posts?.getOrNull(postIndex)
    }

    /**
     * Reads the optional home tab model; when it is present, logRecommendByParam logs tab events
     * instead of feed or circle events.
     */
    override fun parseArguments(intent: Intent?): Boolean {
        homeTabModel = intent?.extras?.getSerializable("home_tab") as? HomeTabModel
        return super.parseArguments(intent)
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_new_pic_detail
    }

    /**
     * Empty string when there is no current post, for example before parseBundle has filled posts.
     */
    override fun getPageId(): String {
        return posts?.getOrNull(postIndex)?.post_id ?: ""
    }

    override fun getRqtId(): String {
        return posts?.getOrNull(postIndex)?.rqt_id ?: ""
    }

    /**
     * Saved state is preferred over intent extras so that a restored instance reads its posts from
     * sArrayMap rather than from a sticky event that was already consumed. If parsing fails, the
     * activity finishes before any view is wired. It is still registered with EventBus at that
     * point, and onDestroy unregisters it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ImmersedStatusBarHelper.setTransparent(this)
        ImmersedStatusBarHelper.setDarkMode(this)
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        val bundle = savedInstanceState ?: intent.extras
        if (bundle == null || !parseBundle(bundle, savedInstanceState != null)) {
            finish()
            return
        }

        // Created only after a successful parse; onResume and onPause call it with ?., so a screen
        // that finished early never touches it.
        screenShotHelper = ScreenShotHelper(this)
        userFunc.lifecycle = this
        // true skips the reset of the scroll position, which only matters when the activity is
        // reused by onNewIntent.
        initViews(true)
    }

    override fun firstLoad() {
    }

    override fun handleMsg(msg: Message?) {
    }

    /**
     * Re-parses from the new intent's extras and always treats them as a fresh launch (false), so
     * the data must again come from a matching sticky event. If parsing fails, the activity
     * finishes.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val extras = intent?.extras
        if (extras == null || !parseBundle(extras, false)) {
            finish()
            return
        }
        // Starts the new list at its first post; imageIndex is left as it was.
        if (postIndex > 0) postIndex = 0
        initViews(false)
    }

    /**
     * Does nothing when there is no current post. The scroll view is sized first; the tab, top and
     * bottom panels then register the pre-draw height captures that indexToMinScrollValue needs;
     * the pager and content come next, and the related-post loads go last because they read
     * getCurrentPost.
     */
    open fun initViews(fromCreate: Boolean) {
        val post = getCurrentPost()
        if (post != null) {
            initScrollView()

            initTabs()

            initTopPanel()

            initBottomPanel(post)

            initImageViewPager()

            initContent()

            initPostMusicPlayView()

            oriPageId = post.post_id
            MonitorHelper.sendPostReadCount(post.post_id)
            EvviDexMethod.clearRepeatNewPicDetailActivity()

            loadSameKindInfo()
            loadSameEquipInfo()

            checkAndShowGuideBubble()
            // Registered on every call, including after onNewIntent; onDestroy unregisters it
            // once.
            CommentManager.instance().registerMessageListener(commentListener)
            // When the same activity is reused, the scroll view goes back to the top so the new
            // post opens on its image rather than on the old comment position.
            if (!fromCreate) scrollSv.simpleScrollTo(0)
        }
    }

    private fun initTabs() {
        // Records the height at the first draw and then removes itself so it runs only once;
        // returning true lets that draw go ahead.
        tabContainerV.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                tabContainerHeight = tabContainerV.height
                tabContainerV.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
        tabContainerV.updateSelection(0)
        // A tab tap in the outer strip scrolls the same way as a tab tap inside contentV.
        tabContainerV.tabClickAction = Action1 { onTabClicked(it) }
    }

    private fun initTopPanel() {
        topPanelV.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                topPanelHeight = topPanelV.height
                topPanelV.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
        // Goes through onBackPressed so the custom exit transition also applies to the back button
        // in the panel.
        topPanelV.backAction = Action0 { onBackPressed() }
        topPanelV.moreAction = Action0 { onMoreClicked() }
    }

    /**
     * Fills the bottom panel from the post, captures its height once, and routes each of its
     * buttons to the matching action on the current post.
     */
    protected open fun initBottomPanel(postCard: PostCard) {
        bottomPanelV.update(postCard)
        bottomPanelV.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                bottomPanelHeight = bottomPanelV.height
                bottomPanelV.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
        bottomPanelV.inputClickAction = Action0 { onCommentInputClicked() }
        bottomPanelV.nextClickAction = Action0 { onNextPostClicked() }
        // Likes from the panel send an empty like reason and show a toast.
        bottomPanelV.likeAction = Action0 { onLikeClicked("", true) }
        bottomPanelV.excellentClickAction = Action0 { excellentPost() }
        bottomPanelV.removeClickAction = Action0 { removePost() }
        bottomPanelV.workTopClickAction = Action0 { workTopPost() }
    }

    protected open fun initScrollView() {
        // Twice the screen height: one screen for the image pager and room below it for the
        // content panel to scroll up.
        scrollSv.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            ScreenUtil.getScreenHeight(this) * 2
        )
        // Runs on every scroll. When the flag is false, the tab selection follows the offset;
        // either way it updates the tab visibility and the counter alpha, and may leave full
        // screen.
        scrollSv.scrollAction = Action2<PicViewScrollViewEx.ScrollValue, Boolean> { scrollValue, isScheduledScroll ->
            if (!isScheduledScroll) {
                // Switches to tab 1 once the offset passes the comment threshold. With threshold 0
                // at 1300 and getCommentTop 800, tab 1 starts at an offset above 2100.
                if (scrollValue.nScroll <= indexToMinScrollValue(1)) {
                    tabContainerV.updateSelection(0)
                    contentV.updateTabSelection(0)
                } else {
                    tabContainerV.updateSelection(1)
                    contentV.updateTabSelection(1)
                }
            }
            tabContainerV.visibility = if (scrollValue.nScroll >= indexToMinScrollValue(0)) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            // Fades linearly: with indexToMinScrollValue(0) at 1300 and nScroll 650, alpha is 1 -
            // 0.5 = 0.5; values past the threshold are clamped to 0 by updateImageCountAlpha.
            updateImageCountAlpha(1 - scrollValue.nScroll / indexToMinScrollValue(0).toFloat())
            // Any scroll while the scroll view cannot pull down restores hidden panels. In full
            // screen, clearing the flag runs the setter's animation; otherwise the panels and
            // content are shown directly.
            if (!scrollSv.isCanPullDown && (topPanelV.visibility == View.INVISIBLE || bottomPanelV.visibility == View.INVISIBLE)) {
                if (isFullScreen) {
                    isFullScreen = !isFullScreen
                } else {
                    startFullScreenAnimation(false)
                    showViewWithAnim(contentV)
                }
            }
        }
    }

    protected open fun initImageViewPager() {
        // Exactly one screen tall, so the pager fills the first half of the double-height scroll
        // view.
        imageVp.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            ScreenUtil.getScreenHeight(this)
        )
        // A new adapter on every initViews, so a list delivered by onNewIntent replaces the old
        // pages entirely.
        pagerAdapter = PicListPagerAdapter(this, this)
        pagerAdapter?.let {
            it.homeTabModel = homeTabModel
            // A tap toggles full screen; the isFullScreen setter then runs the panel and content
            // animations.
            it.imageClickAction = Action0 { isFullScreen = !isFullScreen }
            it.imageDoubleClickAction = Action0 { }
            it.slideDownFlingAction = Action0 { onBackPressed() }
            posts?.let { posts ->
                it.setList(posts)
            }
        }
        imageVp.setAdapter(pagerAdapter)
        // Clears earlier listeners first so that repeated initViews calls do not stack several
        // onContentPageSelected callbacks.
        imageVp.clearOnPageChangeListeners()
        imageVp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onContentPageSelected(position)
            }
        })
    }

    protected open fun initContent() {
        setContentViewInitialPosition();
        contentV.tabClickAction = Action1 { onTabClicked(it) }
        // Opens the author's page with the site id, or with an empty id when the post has no site.
        contentV.moreSameUserClickAction = (Action1 {
            IntentUtils.startUserPageActivity(this, it.site?.site_id ?: "", pageName)
            ButtonClickLogHelper.clickMoreSameUsers(pageName, pageRefer)
        })
        contentV.moreSameEquipClickAction = (Action1 {
            // Does nothing when the post has no equip, so the tag page is never opened without an
            // id.
            it.equip?.let {
                startActivity(TagPageActivity.makeIntent(pageName, it.equipId, it.displayName, true))
                ButtonClickLogHelper.clickMoreSameWorks(pageName, pageRefer)
            }
        })
        contentV.sameKindPostClickAction = (Action3 { type, index, posts ->
            doSameKindPostClick(type, index, posts)
        })
    }

    /**
     * Places the content so that its top starts 179dp above the bottom of the first screen, with a
     * minimum height of one screen plus 179dp. At screen 2000px and density 3 (179dp = 537px), the
     * top margin is 1463 and the minimum height is 2537.
     */
    protected open fun setContentViewInitialPosition() {
        contentV.minimumHeight =
            ScreenUtil.getScreenHeight(this) + 179.getDp().toInt()
        contentV.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(
                0,
                ScreenUtil.getScreenHeight(this@BaseNewPicDetailActivity) - 179.getDp().toInt(),
                0,
                0
            )
        }
    }

    /**
     * Deferred through contentV.post so the offset is worked out later on the UI queue, after a
     * layout that is already queued; both tab strips are then set explicitly.
     */
    protected open fun onTabClicked(index: Int) {
        contentV.post {
            val value = indexToMinScrollValue(index)
            scrollSv.simpleScrollTo(value)
            tabContainerV.updateSelection(index)
            contentV.updateTabSelection(index)
        }
    }

    /**
     * Tab 0 target = screen height − 127dp − top panel − bottom panel; tab 1 adds
     * contentV.getCommentTop. With a 2000px screen, 381px for 127dp, and panels of 150 and 169,
     * tab 0 is 1300. Any other index gives 0.
     */
    private fun indexToMinScrollValue(index: Int): Int {
        return when (index) {
            0 -> ScreenUtil.getScreenHeight(this) - 127.getDp()
                .toInt() - topPanelHeight - bottomPanelHeight
            1 -> ScreenUtil.getScreenHeight(this) - 127.getDp()
                .toInt() - topPanelHeight - bottomPanelHeight + contentV.getCommentTop()
            else -> 0
        }
    }

    /**
     * Keeps the alpha in the range 0 to 1, since the scroll ratio goes negative past the threshold
     * and can exceed 1 on overscroll.
     */
    private fun updateImageCountAlpha(i: Float) {
        var alpha = i
        if (alpha > 1) {
            alpha = 1f
        } else if (alpha < 0) {
            alpha = 0f
        }
        imageCountTv.alpha = alpha
    }

    /**
     * Makes the view VISIBLE when the animation starts so the 300 ms fade from alpha 0 to 1 can be
     * seen.
     */
    protected fun showViewWithAnim(v: View) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 300
        animator.addUpdateListener { v.alpha = it.animatedValue as Float }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                v.visibility = View.VISIBLE
            }
        })
        animator.start()
    }

    /**
     * Sets INVISIBLE only at the end of the 300 ms fade, so the fade can be seen; the view keeps
     * its layout space.
     */
    internal fun hideViewWithAnim(v: View) {
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.duration = 300
        animator.addUpdateListener { v.alpha = it.animatedValue as Float }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                v.visibility = View.INVISIBLE
            }
        })
        animator.start()
    }

    /**
     * After 300 ms, shows the put-on-top bubble only to a logged-in author viewing their own post,
     * while the stored flag is still true. The flag is then written false, so the bubble shows
     * once for the stored preferences.
     */
    private fun checkAndShowGuideBubble() {
        bottomPanelV.postDelayed({
            var canShow = false
            getCurrentPost()?.let {
                canShow = AccountManager.isLogin
                        && TextUtils.equals(AccountManager.userId, it.author_id)
                        && SharedPrefHelper.getInstance()
                    .getBoolean("pic_detail_top_bubble", true)
            }
            if (canShow) {
                mDialogFactory.showPicDetailPutTopBubble(this, bottomPanelV)
                SharedPrefHelper.getInstance().getEditor().putBoolean(
                    "pic_detail_top_bubble", false
                ).apply()
            }
        }, 300)
    }

    protected open fun checkViewStatusWhileScrolling(isTopVisible: Boolean, selectedIndex: Int, canPullDown: Boolean) {
        tabContainerV.visibility = if (isTopVisible) {
            tabContainerV.setBackgroundColor(Color.BLACK)
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        tabContainerV.updateSelection(selectedIndex)
    }

    /**
     * Maps the page to a (post, image) pair. When the post changes, the stay time and the "show"
     * log go to the old post before postIndex moves. For example, page 7 mapping to (2, 1) while
     * postIndex is 1 logs post 1 and then moves to post 2.
     */
    protected open fun onContentPageSelected(position: Int) {
        val positionPair = pagerAdapter?.getPostWithPosition(position)
        positionPair?.let {
            val shouldUpdatePost = postIndex != it.first
            LogcatUtils.e("ShouldUpdatePost: $shouldUpdatePost")
            if (shouldUpdatePost) {
                stayPostChange()
                logRecommendByParam(posts?.getOrNull(postIndex), "show")
            }
            postIndex = it.first
            imageIndex = it.second
            // Fills a freshly created page view before updatePage reads the new indices.
            forceRefreshWhenPageSelected(position)
            // Runs on every page change; the sameUserPost cache avoids a new request while the
            // user stays within one post.
            loadSameKindInfo()
            updatePage(shouldUpdatePost)
            if (!posts.isNullOrEmpty() && postIndex >= 0 && postIndex < posts!!.size) {
                // Whole seconds spent on the previous image, truncated: 2900 ms gives 2.
                val stayTime = ((System.currentTimeMillis() - lastImageEnterTime) / 1000).toInt()
                lastImageEnterTime = System.currentTimeMillis()
                LogFacade.slidePhoto(posts!![postIndex].post_id, stayTime)
            }
        }
    }

    /**
     * Returns early without a post, without images, or when imageIndex is past the last image. The
     * bottom panel and counter refresh on every image; the content view, its position and the
     * equipment posts reload only when the post changed. It then records the post and image as
     * visited.
     */
    protected open fun updatePage(shouldUpdatePost: Boolean) {
        val post = getCurrentPost()
        if (post == null) return
        val imageCount = post.images?.size ?: 0
        if (imageCount <= 0 || imageIndex >= imageCount) return

        post.images?.get(imageIndex)?.let { imageEntity ->
            bottomPanelV.update(post)
            updateImageCount(imageIndex)
            tabContainerV.reset()

            if (shouldUpdatePost) {
                contentV.update(this, post, imageIndex)

                setContentViewInitialPosition()
                loadSameEquipInfo()
            }

            visitedPostIds.add(post.post_id)
            visitedImageIds.add(imageEntity.img_id)
        }
    }

    protected open fun updateImageCount(index: Int) {

    }

    /**
     * Only page views that have no post yet are filled, with the current post and image index; a
     * view that already holds a post, or no view at all, is left alone.
     */
    protected open fun forceRefreshWhenPageSelected(position: Int) {
        val newView = pagerAdapter?.getNewViewOrNot(position) ?: return
        if (newView.post != null) {
            return
        }

        newView.update(this, posts?.get(postIndex), imageIndex)
    }

    /**
     * Measures the stay before resetting the timer. The reset also happens when there is no
     * current post, so the next post's time starts from now.
     */
    protected open fun stayPostChange() {
        val stayTime = System.currentTimeMillis() - lastPostEnterTime
        getCurrentPost()?.let {
            MonitorHelper.sendPostReadCount(it.post_id)
            StayPageLogHelper.stayPage(
                lastPostEnterTime,
                stayTime,
                "page_picture",
                pageRefer,
                it.post_id,
                "",
                "",
                it.rqt_id
            )
        }
        lastPostEnterTime = System.currentTimeMillis()
    }

    /**
     * Shows cached same-user posts when the current post is unchanged; otherwise zips the single
     * request and keeps only the values that cast to a pair, so a null emission gives an empty
     * list. The result is stored under whichever post is current when it arrives, which may differ
     * from the post that made the request if the user paged on.
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadSameKindInfo() {
        getCurrentPost()?.let { post ->
            if (sameUserPost == post && !firstPostSameUserInfoList.isEmpty()) {
                contentV.updateSameKindPosts(firstPostSameUserInfoList, post)
                return
            }
            Observable.zip(
                    arrayListOf(
                            createLoadSameUserPostsObservable()
                    ),
                    FuncN { args ->
                        ArrayList<Pair<Int, TagBlogListResult>>().apply {
                            args.forEach {
                                (it as? Pair<Int, TagBlogListResult>)?.let { pair -> add(pair) }
                            }
                        }
                    }
            ).subscribe { result ->
                val currentPost = getCurrentPost()
                sameUserPost = currentPost
                firstPostSameUserInfoList = result
                currentPost?.let { current ->
                    contentV.updateSameKindPosts(result, current)
                }
            }
        }
    }

    /**
     * Emits null at once when the post has no site id; otherwise it emits the result tagged
     * SAME_USER_INDEX only from the success callback, so the zip produces nothing until success is
     * called.
     */
    private fun createLoadSameUserPostsObservable(): Observable<Pair<Int, TagBlogListResult>?> {
        return Observable.create<Pair<Int, TagBlogListResult>?> { subscriber ->
            val siteId = getCurrentPost()?.site?.site_id
            if (siteId == null) {
                subscriber.onNext(null)
                subscriber.onCompleted()
                return@create
            }
            // Passes the current post id, or an empty string when there is none.
            DetailHttpAgent.getSameUserTopPosts(siteId, getCurrentPost()?.post_id ?: "", object : JsonResponseHandler<TagBlogListResult>() {
                override fun success(data: TagBlogListResult) {
                    subscriber.onNext(SAME_USER_INDEX to data)
                    subscriber.onCompleted()
                }
            })
        }
    }

    /**
     * Same cache-then-zip flow as loadSameKindInfo, but for same-equipment posts, which are
     * delivered through addSameEquipData.
     */
    @Suppress("UNCHECKED_CAST")
    fun loadSameEquipInfo() {
        getCurrentPost()?.let { post ->
            if (sameEquipPost == post && !firstPostSameEquipInfoList.isEmpty()) {
                contentV.addSameEquipData(firstPostSameEquipInfoList, post)
                return
            }
            Observable.zip(
                    arrayListOf(
                        createLoadSameEquipPostsObservable()
                    ),
                    FuncN { args ->
                        ArrayList<Pair<Int, TagBlogListResult>>().apply {
                            args.forEach {
                                (it as? Pair<Int, TagBlogListResult>)?.let { pair -> add(pair) }
                            }
                        }
                    }
            ).subscribe { result ->
                val currentPost = getCurrentPost()
                sameEquipPost = currentPost
                firstPostSameEquipInfoList = result
                currentPost?.let { current ->
                    contentV.addSameEquipData(result, current)
                }
            }
        }
    }

    private fun createLoadSameEquipPostsObservable(): Observable<Pair<Int, TagBlogListResult>?> {
        return Observable.create<Pair<Int, TagBlogListResult>?> { subscriber ->
            val equipId = getCurrentPost()?.equip?.equipId
            if (equipId == null) {
                subscriber.onNext(null)
                subscriber.onCompleted()
                return@create
            }
            // A fresh Pager is used on each call, with the "weekly" period; a missing equip id
            // short-circuits with null above.
            CategoryTagHttpAgent.getEquipmentPost(Pager(), equipId, "weekly", object : JsonResponseHandler<TagBlogListResult>() {
                override fun success(data: TagBlogListResult) {
                    subscriber.onNext(SAME_EQUIP_INDEX to data)
                    subscriber.onCompleted()
                }
            })
        }
    }

    /**
     * The base only logs a share-type recommendation event for the current post.
     */
    protected open fun onMoreClicked() {
        getCurrentPost()?.let {
            logRecommendByParam(it, "share")
        }
    }

    /**
     * The base only scrolls back to the top.
     */
    protected open fun onNextPostClicked() {
        scrollSv.simpleScrollTo(0)
    }

    /**
     * Panels and content move together: entering full screen collapses the panels and fades the
     * content out, and leaving reverses both.
     */
    protected open fun onSetFullScreen(isToFullScreen: Boolean) {
        startFullScreenAnimation(isToFullScreen)
        if (isToFullScreen) {
            hideViewWithAnim(contentV)
        } else {
            showViewWithAnim(contentV)
        }
    }

    /**
     * Animates the panel heights between their measured size and 0. The parameter shadows the
     * isFullScreen property, so the direction comes from the argument. At the end, the top panel
     * is set to 50 × density px and the bottom panel to WRAP_CONTENT, and both are made INVISIBLE
     * in full screen.
     */
    protected fun startFullScreenAnimation(isFullScreen: Boolean) {
        val topHeight = topPanelV.measuredHeight
        val bottomHeight = bottomPanelV.measuredHeight
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            val topV = topHeight * value
            val bottomV = value * bottomHeight
            val lp = topPanelV.layoutParams
            // Entering with topHeight 150 at value 0.4 gives 150 − 60 = 90 px; leaving at the same
            // value gives 60 px.
            lp.height = if (isFullScreen) (topHeight - topV).toInt() else topV.toInt()
            topPanelV.layoutParams = lp
            topPanelV.visibility = View.VISIBLE

            val lp2 = bottomPanelV.layoutParams
            lp2.height = if (isFullScreen) (bottomHeight - bottomV).toInt() else bottomV.toInt()
            bottomPanelV.layoutParams = lp2
            bottomPanelV.visibility = View.VISIBLE

            topPanelV.invalidate()
            bottomPanelV.invalidate()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                var lp = topPanelV.layoutParams
                lp.height = (50 * getDensity()).toInt()
                topPanelV.layoutParams = lp
                topPanelV.visibility = if (isFullScreen) View.INVISIBLE else View.VISIBLE

                lp = bottomPanelV.layoutParams
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                bottomPanelV.layoutParams = lp
                bottomPanelV.visibility = if (isFullScreen) View.INVISIBLE else View.VISIBLE

                topPanelV.invalidate()
                bottomPanelV.invalidate()
            }
        })
        animator.start()
    }

    /**
     * Opens the comment dialog bound to the content's comment list view, then logs a comment
     * recommendation event.
     */
    private fun onCommentInputClicked() {
        getCurrentPost()?.let { post ->
            mDialogFactory.showCreateCommentDialog(this, contentV.commentListV, SubmitCommentParam.Builder().withPost(post))
            logRecommendByParam(post, "comment")
        }
    }

    /**
     * Toggles the like through userFunc. Its callback updates the bottom panel, forwards the
     * result to the caller, and logs recommendation and search events only when the post ended up
     * liked.
     */
    internal fun onLikeClicked(likeReason: String, showToast: Boolean = true, callback: ((isLiked: Boolean, likeCount: Int)->Unit)? = null) {
        posts?.getOrNull(postIndex)?.let { post ->
            userFunc.updatePostLike(
                    this,
                    post,
                    likeReason,
                    showToast,
                    { isLiked, likeCount ->
                        bottomPanelV.updateLike(isLiked, likeCount)
                        callback?.invoke(isLiked, likeCount)
                        if (isLiked) {
                            logRecommendByParam(post, "like")
                            logSearchDetailAction("like", post)
                        }
                    }
            )
        }
    }

    /**
     * Requests the opposite of the current follow state, stores the returned state on the site,
     * and logs only a new follow. Posts without a site are ignored.
     */
    internal fun onFollowClicked(callback: ((isFollowed: Boolean)->Unit)? = null) {
        getCurrentPost()?.let { post ->
            post.site?.let { site ->
                userFunc.updateUserFollow(
                        this,
                        post.post_id,
                        post.postContentType,
                        site.site_id,
                        !site.is_following,
                        "guide_bubbles",
                        true,
                        false,
                        { isFollowed ->
                            site.is_following = isFollowed
                            callback?.invoke(isFollowed)
                            if (site.is_following) {
                                logRecommendByParam(post, "follow")
                            }
                        }
                )
            }
        }
    }

    /**
     * Ignores an index past the end of the list. Otherwise it opens a new picture detail screen
     * with the whole related list and the tapped index in the extra bundle, then logs the click.
     */
    private fun doSameKindPostClick(type: Int, index: Int, posts: List<PostCard>) {
        if (index < posts.size) {
            val item = posts[index]
            LogFacade.pictureAction("click_author_photo")
            val extra = Bundle().apply {
                putInt("index", index)
            }
            startActivity(NewPicBlogPicDetailActivity.makeIntent(
                    this,
                    pageName,
                    "",
                    posts as ArrayList<PostCard>,
                    1,
                    extra,
                    null,
                    0
            ))
            ButtonClickLogHelper.clickSameUserForPostCard(item, pageName, "")
        }
    }

    /**
     * Sends the delete request; the success callback does nothing with the result.
     */
    internal fun deleteBlogFromList(postId: String) {
        FeedHttpAgent.deleteBlogData(postId, object : JsonResponseHandler<DeleBlogResultEntity>() {
            override fun success(data: DeleBlogResultEntity) {
            }
        })
    }

    /**
     * Logs a collect recommendation event only when the result says the post is now collected.
     */
    private fun collectPost() {
        getCurrentPost()?.let {
            userFunc.collectPost(this, it, { result ->
                if (result.isCollected) {
                    logRecommendByParam(it, "collect")
                }
            })
        }
    }

    /**
     * Reflects the returned top-work state in the bottom panel.
     */
    private fun workTopPost() {
        getCurrentPost()?.let {
            userFunc.updatePostTopWork(this, it, { result ->
                bottomPanelV.updateWorkTopStatus(result.isWorkTop)
            })
        }
    }

    /**
     * Requires login. It logs the management click, then either shows a toast when the post is
     * already excellent or opens a web page that adds the post to a circle collection. The tag id
     * is taken from toTopTag first, then from circleTag.
     */
    private fun excellentPost() {
        TCLoginDelegate.checkLogin(this) { logged ->
            if (logged) {
                getCurrentPost()?.let {
                    CirclesLogHelper.circleManageClickBtn(
                            it.post_id,
                            it.author_id,
                            TCConstants.getContentType(it) ?: "",
                            pageName,
                            pageRefer,
                            it.toTopTag?.tag_id ?: it.circleTag?.tagId.toString(),
                            it.toTopTag?.tag_name ?: it.circleTag?.tagName ?: "",
                            if (it.ownerWorkStar) "star_cancel_big_picture" else "star_big_picture"
                    )
                    if (it.isExcellent) {
                        ToastUtils.show("取消精选，请在圈主管理中操作")
                    } else {
                        val circleAddUrl =
                                String.format(Urls.TC_CIRCLE_COLLECTION_ADD_SINGLE_POST, it.toTopTag?.tag_id ?: it.circleTag?.tagId.toString(), it.post_id)
                        WebViewActivity.makeIntent(circleAddUrl, "", pageName)
                                .apply {
                                    setClass(this@BaseNewPicDetailActivity, WebViewActivity::class.java)
                                    startActivity(this)
                                }
                    }
                }
            }
        }
    }


    /**
     * Logs the removal click, then shows the circle owner's remove dialog for the current post.
     */
    private fun removePost() {
        getCurrentPost()?.let {
            CirclesLogHelper.circleManageClickBtn(
                    it.post_id,
                    it.author_id,
                    TCConstants.getContentType(it) ?: "",
                    pageName,
                    pageRefer,
                    it.toTopTag?.tag_id ?: it.circleTag?.tagId.toString(),
                    it.toTopTag?.tag_name ?: it.circleTag?.tagName ?: "",
                    "remove_big_picture"
            )
            dialogFactory.showCircleOwnerRemoveDialog(true, RemovePostListener(this, it))
        }
    }

    /**
     * Updates the follow flag on every cached post by the same site, not only the current one, and
     * then refreshes the follow state shown in the content view.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        posts?.forEach {
            if (it.site?.site_id == event.UserId) {
                it.site!!.is_following = event.followState
            }
        }
        getCurrentPost()?.let {
            contentV.updateFollow(it.isFollowing(), it.isFollower())
        }
    }

    /**
     * Handles only "post" content and only posts the user owns; the excellent flag is copied and
     * shown in the bottom panel.
     */
    fun onEventMainThread(event: PostExcellentEvent) {
        if (event.contentType != "post") return
        val post = posts?.firstOrNull { it.post_id == event.id }
        if (post != null && post.isOwner) {
            post.isExcellent = event.isExcellent
            bottomPanelV.updateExcellentStatus(post.isExcellent)
        }
    }

    /**
     * Stores the new share count on the matching cached post; nothing is redrawn here.
     */
    fun onEventMainThread(event: PicShareEvent) {
        val post = posts?.firstOrNull { it.post_id == event.postId }
        post?.shares = event.shareCount
    }

    /**
     * Copies the edited fields into the matching cached card, rebuilds the adapter, jumps to that
     * post's first image, refreshes the panels, and then finishes the activity. Only the first
     * match is handled.
     */
    fun onEventMainThread(event: EditPicBlogEvent) {
        event.postCard?.let { newPost ->
            posts?.forEachIndexed { index, postCard ->
                if (newPost.post_id == postCard.post_id) {
                    postCard.title = newPost.title
                    postCard.content = newPost.content
                    postCard.tags = newPost.tags
                    postCard.excerpt = newPost.excerpt
                    postCard.image_count = newPost.image_count
                    postCard.images = newPost.images
                    postCard.mItemList = newPost.mItemList

                    pagerAdapter?.setList(posts!!)
                    postIndex = index
                    imageIndex = 0
                    imageVp.setCurrentItem(pagerAdapter?.calPositionWithPostAndImage(postIndex, imageIndex)
                        ?: 0)
                    updatePage(false)

                    finish()
                    return
                }
            }
        }
    }

    /**
     * Updates the like state of the matching post, but redraws the bottom panel even when that
     * post is not the current one.
     */
    fun onEventMainThread(event: LikePostEvent) {
        val post = posts?.firstOrNull { it.post_id == event.postId }
                ?: return
        post.is_favorite = event.liked
        post.favorites = event.likes
        bottomPanelV.updateLike(event.liked, event.likes)
    }

    /**
     * Leaves the screen only when the disliked id is the current post.
     */
    fun onEventMainThread(event: DislikeSuccessEvent) {
        getCurrentPost()?.let {
            if (event.id == it.post_id) onBackPressed()
        }
    }

    /**
     * Reacts only when the event names the NewPicBlogPicDetailActivity page. It marks the current
     * post excellent and asks both the "recommend" and "new" circle lists to refresh.
     */
    fun onEventMainThread(event: RefreshCollectionDetailEvent) {
        if (event.pageRefer != PageNameUtils.getName(NewPicBlogPicDetailActivity::class.java)) return
        getCurrentPost()?.let {
            it.isExcellent = true
            EventBus.getDefault().post(RefreshCirclePageEvent(event.tagId, it.post_id, "recommend"))
            EventBus.getDefault().post(RefreshCirclePageEvent(event.tagId, it.post_id, "new"))
        }
    }

    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    protected val commentListener = PicDetailCommentListener()

    open inner class PicDetailCommentListener : CommentMessageListener {

        // Notify types this listener accepts; every other type is ignored.
        private val mIncludedNotifyType: List<CommentNotifyMessage.NotifyType> = arrayListOf(
                CommentNotifyMessage.NotifyType.LIST,
                CommentNotifyMessage.NotifyType.APPEND,
                CommentNotifyMessage.NotifyType.REPLACE_FAKE,
                CommentNotifyMessage.NotifyType.REMOVE,
                CommentNotifyMessage.NotifyType.LIKE
        )

        // Reacts only when the first entry is a post equal to the current one. LIST, APPEND and
        // REMOVE refresh both comment counts, and APPEND also scrolls to the comment tab;
        // REPLACE_FAKE and LIKE pass the filter but trigger nothing here.
        override fun onCommentUpdated(message: CommentNotifyMessage) {
            if (mIncludedNotifyType.contains(message.notifyType)
                    && message.entries.isNotEmpty()
                    && message.entries[0].isPost()) {
                val post = getCurrentPost()
                if (post != null && post.post_id == message.entries[0].contentId) {
                    if (message.notifyType == CommentNotifyMessage.NotifyType.LIST
                            || message.notifyType == CommentNotifyMessage.NotifyType.APPEND
                            || message.notifyType == CommentNotifyMessage.NotifyType.REMOVE) {
                        contentV.updateCommentCount()
                        CommentList.query(CommentListEntry.fromPost(post))?.let {
                            tabContainerV.updateCommentCount(it.totalCommentCount)
                        }
                    }
                    if (message.notifyType == CommentNotifyMessage.NotifyType.APPEND) {
                        onTabClicked(1)
                    }
                }
            }
        }
    }

    /**
     * Without a home tab model, the event depends on the feed type of the referring page, and
     * nothing is logged for other types; with a model, a tab event is always sent.
     */
    protected fun logRecommendByParam(post: PostCard?, type: String) {
        if (homeTabModel == null) {
            if (FeedLogHelper.getFeedType(pageRefer) == "recommend") {
                FeedLogHelper.feedRecommendEventForPost(post, type, pageName)
            } else if (FeedLogHelper.getFeedType(pageRefer) == "circle") {
                FeedLogHelper.circleRecommendEvent(post, type, pageName)
            }
        } else {
            FeedLogHelper.tabRecommendClick(pageName, type, post, null, homeTabModel)
        }
    }

    /**
     * Logs only when the user came from one of the two search pages and the post carries a search
     * rank of 0 or more.
     */
    private fun logSearchDetailAction(actionType: String, post: PostCard) {
        if ((pageRefer == PageNameUtils.getName(SearchAllFragment::class.java) || pageRefer == PageNameUtils.getName(SearchImageListFragment::class.java))
                && post.searchRank >= 0) {
            SearchLogHelper.searchDetailAction(post.post_id, actionType, post.searchRank, post.searchAttachedInfo, pageName, pageRefer)
        }
    }

    /**
     * Same search-page and rank checks as logSearchDetailAction, but the rank is read from the
     * current post while docId comes from the caller.
     */
    private fun logSearchStay(docId: String, durationMillis: Long) {
        if (pageRefer == PageNameUtils.getName(SearchAllFragment::class.java) || pageRefer == PageNameUtils.getName(SearchImageListFragment::class.java)) {
            getCurrentPost()?.let { post ->
                if (post.searchRank >= 0) {
                    SearchLogHelper.searchDetailStay(docId, durationMillis, post.searchRank, post.searchAttachedInfo, pageName, pageRefer)
                }
            }
        }
    }

    private val musicPlayMuteDrawable: Drawable by lazy {
        resources.getDrawable(R.drawable.icon_sound_close_white)
    }

    private val musicPlayOpenDrawable: Drawable by lazy {
        resources.getDrawable(R.drawable.icon_sound_open_white)
    }

    protected open fun initPostMusicPlayView() {

    }

    override fun getUserFunctions(): TCUserFunctions {
        return userFunc
    }

    /**
     * The pager is restored from its serialized Class by calling newInstance through reflection; a
     * missing key leaves postPager null. Posts are then resolved by parseStickyEventBundle, whose
     * result decides whether the activity stays open.
     */
    protected open fun parseBundle(
        bundle: Bundle,
        bundleIsSavedInstanceState: Boolean
    ): Boolean {
        page = bundle.getInt("page")
        cursor = bundle.getBundle("cursor")
        postPager = (bundle.getSerializable("pager") as Class<*>?)?.newInstance() as? PostPager
        return parseStickyEventBundle(bundle, bundleIsSavedInstanceState)
    }

    /**
     * On a fresh launch, the sticky event must exist, match targetId and hold posts, and it is
     * removed so no later screen reuses it. On restore, the event comes from sArrayMap. Either
     * way, the map entry is dropped. With targetId -1, posts comes from any earlier event, the
     * call still returns true, and initViews then does nothing if posts is null.
     */
    protected open fun parseStickyEventBundle(bundle: Bundle, bundleIsSavedInstanceState: Boolean): Boolean {
        targetId = bundle.getLong("target_id", -1)

        if (targetId != -1L) {
            val event: PicDetailTransferLargeDataEvent?
            if (!bundleIsSavedInstanceState) {
                event = EventBus.getDefault()
                    .getStickyEvent(PicDetailTransferLargeDataEvent::class.java)
                if (event == null || event.targetId != targetId || event.posts.isEmpty()) return false
                EventBus.getDefault().removeStickyEvent(event)
            } else {
                event = sArrayMap[targetId]
                if (event == null || event.posts.isEmpty()) return false
            }
            largeDataEvent = event
            sArrayMap.remove(targetId)
        }

        posts = largeDataEvent?.posts
        return true
    }

    /**
     * The event object is not put in the bundle; it is parked in the static sArrayMap under
     * targetId, so it survives only while the process lives. After the process is killed, the map
     * is empty and parseStickyEventBundle returns false.
     */
    protected open fun saveBundle(bundle: Bundle?) {
        bundle?.putLong("target_id", targetId)
        largeDataEvent?.let {
            sArrayMap[targetId] = it
        }
        bundle?.putInt("page", page)
        bundle?.putBundle("cursor", cursor)
        bundle?.putSerializable("pager", postPager?.javaClass)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveBundle(outState)
    }

    /**
     * finish() is called first. The custom exit transition is skipped when the EvviDexMethod
     * device check matches.
     */
    override fun onBackPressed() {
        finish()
        if (EvviDexMethod.isOppoR9()) {
            return
        }
        overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_alpha)
    }

    /**
     * Starts a fresh visit count and fresh timers for each foreground session. updatePage(false)
     * re-adds the current post and image without reloading the content.
     */
    override fun onResume() {
        super.onResume()
        visitedPostIds.clear()
        visitedImageIds.clear()
        updatePage(false)
        lastImageEnterTime = System.currentTimeMillis()
        lastPostEnterTime = lastImageEnterTime
        screenShotHelper?.startScreenShotListen()
        screenShotHelper?.setScreenShotListener(screenShotListener)
    }

    /**
     * Stay time is measured from the base class's enterTime, not from lastPostEnterTime, and is
     * logged only from 3000 ms on, in truncated seconds (4999 ms gives 4).
     */
    override fun onPause() {
        super.onPause()
        getCurrentPost()?.let {
            MonitorHelper.sendPostReadCount(it.post_id)
        }
        val stayTime = System.currentTimeMillis() - enterTime
        if (stayTime >= 3000) {
            LogFacade.stayPicture(visitedPostIds.size, visitedImageIds.size, (stayTime / 1000).toInt(), oriPageId, pageRefer)
        }
        screenShotHelper?.stopScreenShotListen()
        getCurrentPost()?.let {
            logSearchStay(it.post_id, stayTime)
        }
    }

    /**
     * Reports one impression for the current post with the set of all its image ids; any exception
     * while building it is caught and printed so onStop completes.
     */
    override fun onStop() {
        super.onStop()
        val stayDuration = System.currentTimeMillis() - enterTime
        try {

            getCurrentPost()?.let {
                if (it.images.size > 0) {
                    val extraBean = ImageIdExtraBean().apply {
                        extraType = "image_id"
                        img_id = it.images.map {
                            it.img_id.toString()
                        }.toSet()
                    }
                    ImpressionLogHelper.instance().add(
                            it.rqt_id,
                            pageName,
                            it.post_id,
                            stayDuration,
                            mReferer,
                            extraBean
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The map entry is removed only when finishing, so a destroy for a configuration change keeps
     * the data that the restored instance reads in parseStickyEventBundle.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (isFinishing) {
            sArrayMap.remove(targetId)
        }
        CommentManager.instance().unregisterMessageListener(commentListener)
    }

    /**
     * Bound to the enclosing activity; subclasses may override handleItemClick and
     * handleShareData.
     */
    open inner class BasePicDetailShareDialogListener: ShareDialogFragment.ShareDialogListener {
        open val activity: BaseNewPicDetailActivity get() = this@BaseNewPicDetailActivity

        override fun onShareItemClick(shareDataInfo: ShareDataInfo?) {
            // A share waiting on the long image keeps the dialog open; everything else closes it.
            if (!handleItemClick(shareDataInfo)) {
                handleShareData(shareDataInfo)
            } else {
                mDialogFactory.dismissShareDialog()
            }
        }

        /**
         * Returns true when the button type is handled here. A null info, an unknown type or no
         * current post gives false, and the click is then treated as a share.
         */
        protected open fun handleItemClick(shareDataInfo: ShareDataInfo?): Boolean {
            posts?.getOrNull(postIndex)?.let { post ->
                when (shareDataInfo?.shareBtnType ?: return false) {
                    "btn_edit" -> {
                        AccountManager.checkBindPhone("publish", pageName, mDialogFactory, BaseNewPicDetailActivityHandleItemEdit(this, post))
                    }
                    "btn_reward" -> {
                        TCLoginDelegate.checkLogin(this@BaseNewPicDetailActivity, BaseNewPicDetailActivityHandleItemReward(this, post))
                    }

                    "btn_large_img" -> IntentUtils.startLargeImageActivity(this@BaseNewPicDetailActivity, post, pageName)
                    "btn_report" -> mDialogFactory.showReportDialog(post.post_id, pageName, pageRefer, post)
                    "btn_pic_parameter" -> {
                        // Shows the EXIF parameters of the post's first image only.
                        mDialogFactory.showPicExifDialog(post.images[0]?.img_id)
                    }
                    "btn_collect" -> collectPost()
                    "btn_dislike" -> mDialogFactory.showDislikeRecommendDialog(this@BaseNewPicDetailActivity, post)
                    "btn_copy_link" -> {
                        EvviDexMethod.setTextToClipData(post.url)
                        ButtonClickLogHelper.clickCopyLinkForPostCard(post, pageName, pageRefer)
                    }
                    "btn_delete" -> {
                        mDialogFactory.showConfirmDialogOutBottom("确认删除此作品", BaseNewPicDetailActivityHandleItemDelete(this, post))
                    }
                    "circle_work_star" -> {
                        excellentPost()
                    }
                    "btn_work_top" -> {
                        workTopPost()
                    }
                    else -> return false
                }
                return true
            }
            return false
        }

        /**
         * With a dialog whose chooseIndex is 0, a long image must be ready: an empty path shows a
         * toast and keeps the dialog open. Otherwise the dialog is dismissed and the blog is
         * shared. With no current post, the dialog is only dismissed.
         */
        protected open fun handleShareData(shareDataInfo: ShareDataInfo?) {
            getCurrentPost()?.let { post ->
                val logEventName = shareDataInfo?.shareBtnType ?: ""
                shareDialog?.get()?.let { dialog ->
                    if (dialog.chooseIndex == 0) {
                        val photoPath = dialog.photoPath
                        if (TextUtils.isEmpty(photoPath)) {
                            ToastUtils.show("长图生成未完成，请稍候...")
                            return
                        }
                        mDialogFactory.dismissShareDialog()
                        ShareUtils.checkLimit(post.recommend, post.isFilm, BaseNewPicDetailActivityHandleShareData(this, post, photoPath, logEventName))
                        return
                    }
                }
                mDialogFactory.dismissShareDialog()
                ShareUtils.shareBlog(this@BaseNewPicDetailActivity, this@BaseNewPicDetailActivity, post, logEventName)
            } ?: mDialogFactory.dismissShareDialog()
        }

    }

    /**
     * SAME_USER_INDEX and SAME_EQUIP_INDEX tag the pairs emitted by the related-post loaders.
     */
    companion object {
        const val SAME_USER_INDEX = 0
        const val SAME_EQUIP_INDEX = 1
        const val FROM_TYPE_SAME_USER = 0

        const val STATUS_COMMON = 0
        const val STATUS_SELF = 1
        const val STATUS_CIRCLE_OWNER = 2

        /**
         * Process-wide store of large post lists keyed by targetId; saveBundle fills it, and
         * restore and onDestroy empty it.
         */
        val sArrayMap = HashMap<Long, PicDetailTransferLargeDataEvent>()

        /**
         * isOwner is checked first, so a post the user owns returns STATUS_CIRCLE_OWNER even when
         * the user is also its author. A logged-in user whose id equals siteId gets STATUS_SELF,
         * and everyone else gets STATUS_COMMON.
         */
        @JvmStatic
        fun getStatus(postCard: PostCard): Int {
            return when {
                postCard.isOwner -> STATUS_CIRCLE_OWNER
                AccountManager.isLogin && AccountManager.userId == postCard.siteId -> STATUS_SELF
                else -> STATUS_COMMON
            }
        }

    }
}
