/*
 * Shows one picture post in detail: a comment list carries header views for the post, a course
 * video player, related circles and a comment summary, above a bottom panel of like, collect or
 * pin, comment and share controls. onCreate reads the arguments and registers with EventBus.
 * initializeView builds the headers, wires the clicks and then starts the tag and course requests.
 * The mutable post is shared state: click handlers, network callbacks and onEventMainThread
 * handlers change it in place and refresh the panel, and many of them post events so other pages
 * stay in step. Whether the course video plays is checked again on resume, on scroll and when
 * course data arrives.
 */
package com.ss.android.evvidex.detail.controller

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.comment.list.CommentCountListener
import com.ss.android.evvidex.comment.list.CommentListView
import com.ss.android.evvidex.comment.rich.face.BlogDetailFooterTextView
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.DislikeSuccessEvent
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFunc
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.model.VolumeChangeEvent
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.SiteBase
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.model.entity.BlogDetailResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.observer.EventObserver
import com.ss.android.evvidex.common.observer.EventObserverUtils
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.TCConstants
import com.ss.android.evvidex.detail.model.BlogDetailActionEvent
import com.ss.android.evvidex.detail.model.BlogDetailCourseResultModel
import com.ss.android.evvidex.detail.model.CircleWorkTopEvent
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.DetailTagListResult
import com.ss.android.evvidex.detail.model.EditPicBlogEvent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.detail.model.PostExcellentEvent
import com.ss.android.evvidex.detail.model.WrapperCommentSuccessEvent
import com.ss.android.evvidex.detail.view.BlogDetailCircleView
import com.ss.android.evvidex.detail.view.BlogDetailCourseView
import com.ss.android.evvidex.detail.view.BlogDetailPicHeaderView
import com.ss.android.evvidex.detail.view.DetailCommentHeaderView
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.find.controller.SearchAllFragment
import com.ss.android.evvidex.find.controller.SearchCourseListFragment
import com.ss.android.evvidex.find.controller.SearchImageListFragment
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.model.BasicPostInfo
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import com.ss.android.evvidex.topic.controller.RecommendCircleListActivity
import com.ss.android.evvidex.video.common.IHasVideoController
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference
import platform.android.extension.noDoubleClick
import platform.android.extension.unsafeBind
import platform.android.extension.visible
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.StatusCodeFailedResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

@PageName("page_photo_details")
class BlogDetailPicFragment : BaseFragment(), EventObserver, IHasContentId, IHasVideoController {

    companion object {

        @JvmStatic
        fun make(bundle: Bundle): BlogDetailPicFragment {
            return BlogDetailPicFragment().apply {
                this.arguments = bundle
            }
        }
    }

    /**
     * Assigned in onCreate from the arguments. This one instance is changed in place by clicks,
     * request callbacks and EventBus handlers, and the panel counts are refreshed from it.
     */
    lateinit var post: PostCard

    /**
     * Attached to the screenshot helper in onResume, after listening has started.
     */
    private val mScreenShotListener = ScreenShotListenerImpl(this)

    /**
     * Created in onCreate only when a context is available, which is why every use goes through a
     * null-safe call.
     */
    private var mScreenShotHelper: ScreenShotHelper? = null

    private val mCommentListView: CommentListView by unsafeBind(R.id.blog_pic_detail_rlv_comment_list)

    /**
     * Lazy, so the same listener instance is registered in onViewCreated and unregistered in
     * onDestroyView.
     */
    private val mCommentCountListener: CommentCountListener by lazy { CommentCountListenerProvider(this).invoke() }

    /**
     * Created in initializeView. Event handlers that touch it assume the view has already been
     * initialized; reading a lateinit field too early throws.
     */
    lateinit var detailHeaderView: BlogDetailPicHeaderView

    /**
     * Read from the optional "home_tab" argument. When it is non-null, logRecommendByParam uses
     * tab click logging instead of the feed type of the referring page.
     */
    private var mHomeTabModel: HomeTabModel? = null

    /**
     * Built in initializeView. tryToPlayCourseGroup, onPause, onConfigurationChanged and the
     * volume handler all dereference it, so they depend on initializeView having run first.
     */
    lateinit var detailCourseView: BlogDetailCourseView

    /**
     * Search position from the "rank" argument, 0 when absent. It is sent only with search logs,
     * and only when the referring page is a search page.
     */
    private var mSearchRank = 0

    private var mSearchAttachedInfo = ""

    private lateinit var detailCircleView: BlogDetailCircleView
    /**
     * Keeps the topic list last passed to the circle view, with the current tag already removed.
     */
    private var mTopics: ArrayList<TagModel>? = null

    /**
     * Assigned only when post.rewardable is true. Reading it for a post that cannot be rewarded
     * throws.
     */
    lateinit var rewardAction: Action0

    private var isLoading = false

    private var pager = Pager()

    private var loadMoreView: LoadMoreView? = null

    /**
     * Running total of vertical scroll, summed from the dy values the scroll listener receives.
     */
    private var offsetY = 0

    lateinit var commentHeaderView: DetailCommentHeaderView

    /**
     * From "jump_to_comment". It is passed to the comment list as scrollToFirstOnFirstLoad.
     */
    private var jumpToComment = false

    private var popInput = false

    private lateinit var llBottomLayout: LinearLayout

    /**
     * Circle tag id of the page that opened this one, empty by default. It is used to drop that
     * tag from the related circles, to decide isOwnerTop and to configure the header and circle
     * views.
     */
    private var tagId = ""

    private var mFaceGroup: BlogDetailFooterTextView? = null

    private lateinit var navigation: SimpleNavigationView

    /**
     * Recomputed in onRecyclerScrolled. It is true only while the first visible item is position 0
     * and the header's on-screen rect still ends at or below the top edge.
     */
    var isDetailHeaderViewVisible = true
    private lateinit var tvLikeCount: TextView
    private lateinit var favLayout: View
    private lateinit var cbFavorite: ImageView
    private lateinit var ivShareLayout: View
    private lateinit var tvShareCount: TextView
    private lateinit var tvCommentCount: TextView
    private lateinit var ivCommentLayout: View
    private lateinit var ivCollect: ImageView
    private lateinit var tvCollectCount: TextView
    private lateinit var collectLayout: View
    private lateinit var ivWorkTop: ImageView
    private lateinit var workTopLayout: View

    var isScreenConfirmDialogShow = false

    /**
     * Set once the course request succeeds. Until then the scroll listener does not try auto-play.
     */
    private var mIsCourseDataLoaded = false

    /**
     * From the "postid" argument, empty when absent. Only this class can change it.
     */
    var postId = ""
        private set

    /**
     * The post id doubles as the page id, for stay logs and for the video controller page name.
     */
    override fun getPageId(): String {
        return postId
    }

    /**
     * The controller page name that was current before this fragment claimed the controller on
     * course load. onPause restores it when the activity is finishing.
     */
    private var previousVideoControllerPageName = ""

    /**
     * For example, with postId "42" the result is pageName followed by "&42". With an empty postId
     * the result is pageName alone.
     */
    override fun getVideoControllerPageName(): String {
        return if (getPageId().isEmpty()) pageName else "%s&%s".format(this.pageName, this.getPageId())
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_blog_detail_pic2
    }

    /**
     * Called from onCreateView, so every lateinit panel view is assigned before initializeView
     * reads it.
     */
    private fun assignViews(view: View) {
        navigation = view.findViewById(R.id.navigation)
        ivCommentLayout = view.findViewById(R.id.common_comment_panel_ll_comment)
        tvCommentCount = view.findViewById(R.id.tv_comment_panel_comment_count)
        favLayout = view.findViewById(R.id.common_comment_panel_ll_fav_container)
        cbFavorite = view.findViewById(R.id.common_comment_panel_iv_fav_icon)
        tvLikeCount = view.findViewById(R.id.tv_comment_panel_like_count)
        collectLayout = view.findViewById(R.id.common_comment_panel_ll_collect_container)
        ivCollect = view.findViewById(R.id.common_comment_panel_iv_collect_icon)
        tvCollectCount = view.findViewById(R.id.tv_comment_panel_collect_count)
        ivWorkTop = view.findViewById(R.id.common_comment_panel_iv_work_top_icon)
        workTopLayout = view.findViewById(R.id.common_comment_panel_ll_work_top_container)
        ivShareLayout = view.findViewById(R.id.common_comment_panel_ll_share_container)
        tvShareCount = view.findViewById(R.id.tv_comment_panel_share_count)
        llBottomLayout = view.findViewById(R.id.blog_detail_pic2_l_comment)
    }

    /**
     * The optional tab and search keys. `as?` turns a value of the wrong type into null, and
     * missing keys give 0 or "".
     */
    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.let {
            mHomeTabModel = it.getSerializable("home_tab") as? HomeTabModel
            mSearchRank = it.getInt("rank", 0)
            mSearchAttachedInfo = it.getString("search_attached_info", "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration comes before any request is sent, so events posted in response can reach
        // this fragment. onDestroy unregisters it.
        EventBus.getDefault().register(this)
        // `!!` throws when the fragment has no arguments, and the "post" cast throws when that key
        // is missing.
        arguments!!.apply {
            postId = getString("postid", "")
            jumpToComment = getBoolean("jump_to_comment", false)
            popInput = getBoolean("pop_input", false)
            post = getSerializable("post") as PostCard
            tagId = getString("tag_id", "")
        }
        // Refreshes only the ledger fields of the post from the server. Everything else keeps the
        // values passed in.
        updatePartOfPostCardData(getPageId())
        context?.let {
            mScreenShotHelper = ScreenShotHelper(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class inflates getLayoutResId. The result is assumed non-null before the views
        // are looked up.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        assignViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister call in onDestroyView, which keeps the count listener tied to
        // the view's lifetime.
        CommentManager.instance().registerMessageListener(mCommentCountListener)
    }

    override fun onResume() {
        super.onResume()
        // Visibility or settings may have changed while the fragment was paused, so auto-play is
        // checked again.
        tryToPlayCourseGroup()

        // Listening starts here and stops in onPause, so screenshots are caught only while the
        // page is in the foreground.
        mScreenShotHelper?.startScreenShotListen()
        mScreenShotHelper?.setScreenShotListener(mScreenShotListener)
    }

    /**
     * Decides whether the course video plays. A saved position is taken from the controller's last
     * course group, but only when its group id matches this view's group. That stored group is
     * cleared at once, so a position is reused only once. If canAutoPlay allows it, a paused video
     * continues and a released, completed or stopped video starts anew, seeking to the saved
     * position when one exists. Otherwise a playing video is paused.
     */
    fun tryToPlayCourseGroup() {
        // With no course group there is nothing to play or pause.
        if (detailCourseView.courseGroup == null) return
        val lastCourseGroup = detailCourseView.videoViewController.getLastCourseGroup()
        // -1 means there is no position to restore.
        var savedPosition: Long = -1
        if (lastCourseGroup != null && lastCourseGroup.groupId == detailCourseView.courseGroup?.groupId) {
            savedPosition = lastCourseGroup.savedPosition
        }
        // Clearing the stored group here means a later call, for example from a scroll, does not
        // seek back again.
        detailCourseView.videoViewController.setLastCourseGroup(null)
        if (canAutoPlay()) {
            if (detailCourseView.videoViewController.isVideoPaused()) {
                // Resetting alreadyPreview when a position exists makes the next check pass. If
                // alreadyPreview stays true, playback is not resumed.
                if (savedPosition >= 0) {
                    detailCourseView.courseGroup?.alreadyPreview = false
                    detailCourseView.courseGroup?.savedPosition = savedPosition
                }
                if (detailCourseView.courseGroup?.alreadyPreview == false) {
                    detailCourseView.continuePlayVideo()
                }
                // The seek runs after continuePlayVideo so playback picks up from the saved point.
                if (savedPosition >= 0) {
                    detailCourseView.seekTo(savedPosition)
                }
            } else if (detailCourseView.videoViewController.isVideoReleased() ||
                    detailCourseView.videoViewController.isVideoCompleted() ||
                    detailCourseView.videoViewController.isVideoStopped()) {
                // Same reset as the paused case, except that this branch starts a new video
                // instead of continuing one.
                if (savedPosition >= 0) {
                    detailCourseView.courseGroup?.alreadyPreview = false
                    detailCourseView.courseGroup?.savedPosition = savedPosition
                }
                if (detailCourseView.courseGroup?.alreadyPreview == false) {
                    detailCourseView.playNewVideo()
                }
            }
        } else {
            // 如果正在播放视频，就暂停
            if (detailCourseView.videoViewController.isVideoPlaying()) {
                detailCourseView.pauseVideo()
            }
        }
    }

    // 播放区域需在导航栏下方、底部评论栏上方，才允许自动播放
    private fun canAutoPlay(): Boolean {
        // Only a logged-in user's setting can turn auto-play off; logged-out users always go on to
        // the position check.
        if (AccountManager.instance().isLogin && !AccountManager.instance().extraInfo.videoAutoPlayOpen) {
            return false
        }
        val rlFaceViewLayout = detailCourseView.rlFaceViewLayout
        val location = IntArray(2)
        rlFaceViewLayout.getLocationOnScreen(location)
        // The top of the player must sit below a 44dp title bar plus the status bar. For example,
        // at 3 px per dp with a 72 px status bar, the top must be greater than 132 + 72 = 204 px.
        if (location[1] > DataTools.dip2px(context, 44f) + ImmersedStatusBarHelper.getStatusBarHeight(context)) {
            val bottomLimit = ScreenUtil.getScreenHeight(context) - llBottomLayout.measuredHeight
            // The player must also end above the bottom panel. For example, with screen height
            // 2340, panel 150, player 600 and status bar 72, the top must be at most 2340 - 150 -
            // 600 + 72 = 1662. The allowed range is then (204, 1662].
            if (location[1] <= bottomLimit - detailCourseView.playerViewHeight + ImmersedStatusBarHelper.getStatusBarHeight(context)) {
                return true
            }
        }
        return false
    }

    /**
     * Logs the stay time, adding the playback position only when this fragment owns the video
     * controller. When the activity is finishing, the video is stopped and the previous controller
     * page name is restored. Otherwise the video is only paused, so onResume can resume it.
     */
    override fun onPause() {
        super.onPause()
        mScreenShotHelper?.stopScreenShotListen()
        val activity = this.activity
        if (activity != null && activity.isFinishing) {
            // Ownership test: the controller's current page name must equal its page tag.
            if (detailCourseView.courseGroup != null && detailCourseView.videoViewController.getCurrentPageName() == detailCourseView.videoViewController.getPageTag()) {
                StayPageLogHelper.stayPageFragment(this,
                        mStartTime,
                        mReferer,
                        getPageId(),
                        "",
                        post.rqt_id,
                        detailCourseView.videoViewController.getCurrentPosition() / 1000f)
                detailCourseView.stopVideo()
                detailCourseView.videoViewController.setCurrentPageName(previousVideoControllerPageName)
            } else {
                StayPageLogHelper.stayPageFragment(this,
                        mStartTime,
                        mReferer,
                        getPageId(),
                        "",
                        post.rqt_id)
            }
        } else {
            if (detailCourseView.courseGroup != null && detailCourseView.videoViewController.getCurrentPageName() == detailCourseView.videoViewController.getPageTag()) {
                StayPageLogHelper.stayPageFragment(this,
                        mStartTime,
                        mReferer,
                        getPageId(),
                        "",
                        post.rqt_id,
                        detailCourseView.videoViewController.getCurrentPosition() / 1000f)
                detailCourseView.pauseVideo()
            } else {
                StayPageLogHelper.stayPageFragment(this,
                        mStartTime,
                        mReferer,
                        getPageId(),
                        "",
                        post.rqt_id)
            }
        }
        // Elapsed time since mStartTime. It is logged only when the referring page is a search
        // page.
        val stayTime = System.currentTimeMillis() - mStartTime
        logSearchStay(post.post_id, stayTime)
    }


    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the comment list before the listener is unregistered; both are tied to the
        // view, not to the fragment.
        mCommentListView.destroy()

        CommentManager.instance().unregisterMessageListener(mCommentCountListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Undoes the reward observer registration made in rewardAction.
        EventObserverUtils.unregisterRewardObserver()
    }

    /**
     * Nothing to do here. Requests start from onCreate and from initializeView.
     */
    override fun firstLoad() {
    }

    /**
     * Sends two independent requests, for the related circle tags and for the course group. Both
     * are bound to this fragment's lifecycle, and either may finish first.
     */
    private fun prepareCircleData() {
        DetailHttpAgent.getBlogDetailTags(postId, object : JsonResponseHandler<DetailTagListResult>() {
            override fun lifecycle(): PageLifecycle? {
                return this@BlogDetailPicFragment
            }

            override fun success(data: DetailTagListResult) {
                // Removes the circle this page was opened from. For example, with tagId "7" and
                // topics whose ids are 3, 7 and 9, the list becomes 3 and 9. The ids are compared
                // as strings.
                if (tagId != "") {
                    var tagModel: TagModel? = null
                    for (model in data.topics) {
                        if (model.tagId.toString() == tagId) {
                            tagModel = model
                            break
                        }
                    }
                    tagModel?.let {
                        data.topics.remove(tagModel)
                    }
                }
                onConfigureCircleData(data.topics)
            }

            override fun errNoFailed(processResult: ErrNoFailedResult) {
                super.errNoFailed(processResult)
                // For error number 1, the activity closes, all accounts are cleared and the login
                // screen opens with a slide-up animation.
                if (processResult.errNo == 1) {
                    activity?.let {
                        it.finish();
                        AppUtil.clearAllAccount();
                        IntentUtils.startLoginStartActivity(it, pageName, pageName, null);
                        it.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                    }
                }
            }
        })
        DetailHttpAgent.getBlogDetailCourse(postId, object : JsonResponseHandler<BlogDetailCourseResultModel>() {
            override fun lifecycle(): BlogDetailPicFragment {
                return this@BlogDetailPicFragment
            }

            override fun success(data: BlogDetailCourseResultModel) {
                // From now on, scrolling may also trigger auto-play.
                mIsCourseDataLoaded = true
                data.title?.let {
                    if (it.isNotEmpty()) detailCourseView.setViewTitle(it)
                }
                detailCourseView.setData(data.courseGroup)
                // The controller is claimed only while the course view is visible. Its previous
                // non-empty page name is saved first, so onPause can hand it back.
                if (detailCourseView.visible) {
                    val next = detailCourseView.videoViewController.getCurrentPageName()
                    if (!next.isNullOrEmpty()) {
                        previousVideoControllerPageName = next
                    }
                    detailCourseView.videoViewController.setCurrentPageName(getVideoControllerPageName())
                }
                // Data has just been set, so playback is tried at once instead of waiting for a
                // scroll.
                tryToPlayCourseGroup()
            }
        })
    }

    private fun initCommentListView() {
        mCommentListView.initView(CommentListView.Param(this).apply {
            this.post = this@BlogDetailPicFragment.post
            this.scrollToFirstOnFirstLoad = jumpToComment
            // Load-more is disabled while the comments do not fill a page.
            this.disableLoadMoreIfNotFullPage = true
            this.homeTabModel = mHomeTabModel
        })
    }

    /**
     * Wires the title bar, then adds the adapter headers in this order: post header, course view,
     * circle view (only if willShow) and comment header. It then sets up the bottom panel from the
     * current post values and finally starts the circle and course requests, once every view those
     * callbacks touch exists.
     */
    override fun initializeView(view: View, bundle: Bundle?) {
        // The title bar's back and more buttons show their icons (the bar itself has none).
        navigation.setLeftDrawable(ContextCompat.getDrawable(view.context, R.drawable.btn_back))
        navigation.setRightDrawable(ContextCompat.getDrawable(view.context, R.drawable.titlebar_more))
        navigation.setLeftOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
        navigation.setRightOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                logRecommendByParam("more")
                // The more dialog is not tracked, so shareDialog is cleared. Only the share button
                // stores a reference.
                mDialogFactory.showMorePostDialogAtDetail(post, pageRefer, mShareDialogItemClickAction, mShareDialogActionStateListener)
                shareDialog = null
            }
        })

        initCommentListView()
        detailHeaderView = BlogDetailPicHeaderView(activity!!)
        detailHeaderView.tagId = tagId
        detailHeaderView.setPageLifecycle(this)

        detailHeaderView.followClickAction = Action2 { checkBox, postCard ->
            onFollowBtnClicked(checkBox, postCard)
        }

        detailHeaderView.userClickAction = Action2 { siteId, postCard ->
            logRecommendByParam("author")
            FeedLogHelper.postRecommendPostUserAction(postCard, "author")
            IntentUtils.startUserPageActivity(activity, siteId, pageName)
            logSearchAction(siteId, "user")
        }

        // Opens a detail screen holding a single post, starting at the tapped image id.
        detailHeaderView.imageClickAction = Action2 { image, postCard ->
            val items = ArrayList<PostCard>()
            items.add(postCard)

            logRecommendByParam("picture")
            logSearchAction(postCard.post_id, "picture")
            activity?.let {
                val intent = IntentUtilsFunc.makeBlogDetailIntent(
                        it,
                        pageName,
                        image.img_id,
                        items,
                        homeTabModel = mHomeTabModel
                )
                startActivity(intent)
                it.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                FeedLogHelper.postRecommendPostUserAction(postCard, "picture")
            }
        }

        detailHeaderView.tagClickAction = Action1 {
            logRecommendByParam("circle")
            IntentUtils.startCircleOrEventActivity(activity, pageName, it.type, it.eventType, it.tag_id, it.tag_name)
            activity?.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
        }

        detailHeaderView.allLikeClickAction = Action1 {
            IntentUtils.startFollowListActivity(activity, it.post_id, 3, pageName)
        }

        // setPost receives this fragment together with the post card.
        detailHeaderView.setPost(this, post)
        mCommentListView.commentAdapter.addHeaderView(detailHeaderView)

        activity?.let { detailCourseView = BlogDetailCourseView(it) }
        detailCourseView.setPageLifecycle(this)
        mCommentListView.commentAdapter.addHeaderView(detailCourseView)

        detailCircleView = BlogDetailCircleView(activity!!)
        detailCircleView.circleItemClickAction = Action1 {
            startActivity(TagPageActivity.makeIntent(pageName, it.tagId.toString(), it.tagName))
        }
        detailCircleView.circleMoreClickAction = Action0 {
            RecommendCircleListActivity.launchWithPostId(this,pageName, post.post_id,tagId,"同时发布于")
        }
        // Checked once, at setup, before any circle data has arrived. Data added later through
        // setData only reaches the view when it was added here.
        if (detailCircleView.willShow()) {
            mCommentListView.commentAdapter.addHeaderView(detailCircleView)
        }
        if (post.rewardable) {
            // Logged-out users are sent to login. Another user's post opens the reward screen and
            // registers this fragment so dispatchChange hears of success. On the user's own post
            // only a toast is shown.
            rewardAction = Action0 {
                if (!AccountManager.isLogin) {
                    IntentUtils.startLoginStartActivity(activity, mReferer, pageName, post.post_id)
                    activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                } else if (AccountManager.userId != post.author_id) {
                    LogFacade.clickReward(post.author_id, post.post_id, "", pageName, pageRefer)
                    IntentUtils.startRewardActivity(activity, post, pageName)
                    EventObserverUtils.registerRewardObserver(this@BlogDetailPicFragment)
                } else {
                    ToastUtils.show("把打赏的机会留给别人吧!")
                }
            }
        }
        commentHeaderView = DetailCommentHeaderView(activity!!)
        // Seeded from the post. Later updates come from the comment and like events, and from
        // favorite.
        commentHeaderView.commentNum = post.comments
        commentHeaderView.likeNum = post.favorites
        // The comment header is shown without its no-comment section.
        commentHeaderView.hideNoCommentSection()
        commentHeaderView.favoriteClickAction = rx.functions.Action1 {
            IntentUtils.startFollowListActivity(activity, postId, 3, pageName)
        }

        mCommentListView.commentAdapter.addHeaderView(commentHeaderView)

        mCommentListView.commentAdapter.commentClickAction = Action0 { logSearchAction(post.post_id, "comment") }

        mCommentListView.addOnScrollListener(onScrollListener)

        // Sets the header's initial state as if the first item were visible.
        detailHeaderView.onScrolled(true)

        updateFavViewStatus(post.is_favorite, post.favorites)
        // A tap toggles the like with an empty reason; noDoubleClick wraps the handler.
        favLayout.noDoubleClick(rx.functions.Action1 { favorite("") })

        // The author sees a pin toggle in place of collect, and the collect count is hidden.
        if (isSelfWork(post)) {
            updateWorkTopViewStatus(post.isWorkTop)
            collectLayout.visibility = View.GONE
            workTopLayout.visibility = View.VISIBLE
            tvCollectCount.visibility = View.GONE
            workTopLayout.noDoubleClick(rx.functions.Action1 { updatePostTopWork(post) })
        } else {
            collectLayout.visibility = View.VISIBLE
            workTopLayout.visibility = View.GONE
            updateCollectViewStatus(post.isCollected, post.collectNum)
            collectLayout.noDoubleClick(rx.functions.Action1 { onCollectLayoutClicked() })
        }

        updateCommentViewStatus(post.comments)
        ivCommentLayout.noDoubleClick(rx.functions.Action1 {
            // Scrolls the list to its first comment item.
            mCommentListView.scrollToFirstWithTitle(0)
            logRecommendByParam("view_comment")
        })

        updateShareViewStatus(post.shares)
        ivShareLayout.noDoubleClick(rx.functions.Action1 {
            logRecommendByParam("share")
            val shareInfo = BasicPostInfo.fromPost(post)
            val dialog = mDialogFactory.showShareCommonPicBlogDialog(mShareDialogItemClickAction, shareInfo)
            // Held weakly, so this field does not keep a dismissed dialog alive.
            shareDialog = WeakReference(dialog)
        })

        initCommentFaceGroup(view)

        // Runs last, so every view the responses update already exists.
        prepareCircleData()
    }

    private fun initCommentFaceGroup(view: View) {
        mFaceGroup = view.findViewById(R.id.detail_comment_panel_fl_entry)
        // Assumes the layout contains this view; `!!` throws otherwise.
        mFaceGroup!!.updateFaces(this, postId)
        mFaceGroup!!.logPosition = "detail_page"
        mFaceGroup!!.commentClickAction = CommentFaceGroupAction(view, this)
    }

    override fun dispatchChange(eventType: String, data: Any?) {
        // Only a reward success that carries String data opens the share dialog; every other
        // change is ignored.
        if (data != null && data is String && eventType == "common_reward_success") {
            mDialogFactory.showRewardShareDialog("分享至作品", mShareDialogItemClickAction)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {

        super.onConfigurationChanged(newConfig)

        // Forwarded so the course player can handle the configuration change itself.
        detailCourseView.onFragmentConfigurationChanged(newConfig)
    }

    /**
     * Each scroll adds to offsetY and updates the header visibility. While the page is active and
     * course data has loaded, it also checks auto-play again, so the video starts or pauses as the
     * player moves in or out of the allowed band.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            offsetY += dy
            onRecyclerScrolled()

            if (isActive()) {
                if (mIsCourseDataLoaded) {
                    tryToPlayCourseGroup()
                }
            }
        }
    }

    /**
     * Login is required. A collected post is uncollected and an uncollected one is collected; only
     * the add case is logged for recommendation.
     */
    private fun onCollectLayoutClicked() {
        if (!AccountManager.instance().isLogin) {
            IntentUtils.startLoginStartActivity(activity, mReferer, pageName, post.post_id)
            activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            return
        }
        if (post.isCollected) {
            postCollectDeletePost(post)
        } else {
            postCollectPost(post)
            logRecommendByParam("collect")
        }
    }

    /**
     * Logged-out users never own a post; otherwise the author id must match the current user id.
     */
    private fun isSelfWork(postCard: PostCard): Boolean {
        if (!AccountManager.instance().isLogin) {
            return false
        }
        return postCard.author_id == AccountManager.instance().userId
    }

    /**
     * Logged-out users go to login, and the checkbox is set back to the stored follow state. When
     * logged in, the state flips immediately and the header is updated before the request returns;
     * updateSiteFollowState flips it back if the request fails.
     */
    private fun onFollowBtnClicked(checkBox: CheckBox, postCard: PostCard) {
        val site = postCard.site
        if (site != null) {
            if (!AccountManager.instance().isLogin) {
                IntentUtils.startLoginStartActivity(activity, pageName, pageName, post.post_id)
                activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                checkBox.isChecked = site.is_following
            } else {
                site.is_following = !site.is_following
                detailHeaderView.updateFollowStatus(site)
                updateSiteFollowState(site.is_following, site)
                LogFacade.follow(postCard.post_id, "photo", site.site_id, if (site.is_following) "Y" else "N", "", pageName, pageRefer)
                if (site.is_following) {
                    logRecommendByParam("follow")
                }
            }
        }
    }

    /**
     * Each event handler below checks the post id, so events for other posts leave this page
     * unchanged.
     */
    fun onEventMainThread(event: PicShareEvent) {
        val postId = event.postId
        if (postId == post.post_id) {
            updateShareViewStatus(event.shareCount)
            post.shares = event.shareCount
        }
    }

    fun onEventMainThread(event: VolumeChangeEvent) {
        // muteClickAction toggles the mute state. It unmutes on a volume-up key while muted, and
        // mutes when volume-down reaches the minimum while unmuted.
        if ((detailCourseView.videoViewController.isVideoMute() && event.isKeyUp) || (!detailCourseView.videoViewController.isVideoMute() && event.isKeyDownToMin)) {
            detailCourseView.videoViewController.muteClickAction()
        }
    }

    fun onEventMainThread(event: WrapperCommentSuccessEvent) {
        val postId = event.postId
        if (postId == post.post_id) {
            // The panel, the comment header and the post all take the new count, so later reads
            // agree.
            updateCommentViewStatus(event.comentCount)
            commentHeaderView.commentNum = event.comentCount
            post.comments = event.comentCount
        }
    }

    var shareDialog: WeakReference<ShareDialogFragment>? = null

    fun onEventMainThread(event: UserFollowStateEvent) {
        // Either site id field of the post may match the user in the event.
        if (event.UserId == post.site?.site_id || event.UserId == post.siteId) {
            post.setFollowing(event.followState)
            post.site?.is_following = event.followState
            post.site?.let {
                detailHeaderView.updateFollowStatus(post.site!!)
            }
        }
    }

    fun onEventMainThread(event: WorksCollectEvent) {
        val id = event.id
        if (id == post.post_id) {
            post.isCollected = event.isCollected
            post.collectNum = event.CollectNum
            updateCollectViewStatus(event.isCollected, event.CollectNum)
        }
    }

    fun onEventMainThread(event: LikePostEvent) {
        if (event.postId == post.post_id) {
            post.is_favorite = event.liked
            post.favorites = event.likes
            updateFavViewStatus(post.is_favorite, post.favorites)
            commentHeaderView.likeNum = post.favorites
        }
    }

    fun onEventMainThread(event: EditPicBlogEvent) {
        // Copies the editable fields from the edited card, then re-renders the header and resets
        // its scroll state.
        event.postCard?.let {
            if (it.post_id == postId) {
                post.title = it.title
                post.content = it.content
                post.tags = it.tags
                post.excerpt = it.excerpt
                post.image_count = it.image_count
                post.images = it.images
                post.mItemList = event.postCard.mItemList
                detailHeaderView.setPost(this, post)
                detailHeaderView.onScrolled(true)
            }
        }
    }

    fun onEventMainThread(event: CircleWorkTopEvent) {
        if (event.postId == post.post_id) {
            post.ownerTag?.let {
                it.isTopWork = event.isCircleWorkTop
                // isOwnerTop changes only when the post's owner tag is the circle this page came
                // from.
                if (it.tagId.toString() == tagId) {
                    post.isOwnerTop = event.isCircleWorkTop
                }
            }
        }
    }

    fun onEventMainThread(event: PostExcellentEvent) {
        // Ignores every content type except "post"; the flag changes only on a post the user owns.
        if (event.contentType != "post") return
        if (event.id == post.post_id && post.isOwner) {
            post.isExcellent = event.isExcellent
        }
    }

    /**
     * Only positions 0 and 1 update the header state. Further down, the last values are kept. For
     * example, when position 1 is first, visibility is false even if part of the header rect
     * remains.
     */
    private fun onRecyclerScrolled() {
        val layoutManager = mCommentListView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            if (firstVisibleItemPosition != 0 && firstVisibleItemPosition != 1) return
            val rect = Rect()
            detailHeaderView.getGlobalVisibleRect(rect)
            isDetailHeaderViewVisible = rect.bottom >= 0 && firstVisibleItemPosition == 0
            detailHeaderView.onScrolled(firstVisibleItemPosition == 0)
        }
    }

    private fun onConfigureCircleData(topics: ArrayList<TagModel>) {
        mTopics = topics
        detailCircleView.setData(this, topics, tagId)
    }

    /**
     * A logged-out user only gets the panel redrawn from the post, then login. Otherwise the like
     * is toggled on the server. Success applies the returned status and count, puts the current
     * user first in the post's user list or removes them, and adjusts the header count by one. It
     * shows a points toast only on a like and posts LikePostEvent, which this fragment also
     * receives. Failure redraws the old state. BlogDetailActionEvent is posted in both cases.
     */
    fun favorite(likeReason: String) {
        if (!AccountManager.instance().isLogin) {
            updateFavViewStatus(post.is_favorite, post.favorites)
            IntentUtils.startLoginStartActivity(activity, pageRefer, pageName, post.post_id)
            activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            return
        }
        LogFacade.interactiveLike(post, pageRefer, pageName, !post.is_favorite, likeReason)
        if (!post.is_favorite) {
            logRecommendByParam("like")
            logSearchAction(post.post_id, "like")
        }
        // The request asks for the opposite of the current is_favorite; the server's answer is
        // what gets stored.
        DetailHttpAgent.updatePostLikeState(post.post_id, !post.is_favorite, { success, favoriteResultModel ->
            if (success) {
                favoriteResultModel ?: return@updatePostLikeState
                val siteBase = SiteBase().apply {
                    site_id = AccountManager.userId
                    icon = AccountManager.icon
                }

                // Any status other than "favorite" counts as not liked.
                val favorite = favoriteResultModel.favoriteStatus == "favorite"
                post.is_favorite = favorite
                post.favorites = favoriteResultModel.favoriteCount
                if (favorite) {
                    if (!post.users.contains(siteBase)) {
                        post.users.add(0, siteBase)
                    }
                } else {
                    post.users.remove(siteBase)
                }
                updateFavViewStatus(post.is_favorite, post.favorites)
                if (favorite) {
                    // The header count moves by one from its own value, not from favoriteCount.
                    commentHeaderView.likeNum = commentHeaderView.likeNum + 1
                } else {
                    commentHeaderView.likeNum = commentHeaderView.likeNum - 1
                }
                if (favoriteResultModel.point > 0) {
                    if (favorite) {
                        val text = resources.getString(R.string.text_like_success_tip_first, favoriteResultModel.point.toString())
                        ToastUtils.showCenter(text)
                    }
                }
                EventBus.getDefault().post(LikePostEvent(post.post_id, siteBase, favorite, post.favorites, post))
            } else {
                updateFavViewStatus(post.is_favorite, post.favorites)
                ToastUtils.show("添加喜欢失败")
            }
            EventBus.getDefault().post(BlogDetailActionEvent(post))
        }, this, pageName)
    }

    /**
     * Logs only when the referring page is one of the three search pages.
     */
    private fun logSearchAction(docId: String, actionType: String) {
        if (pageRefer == PageNameUtils.getName(SearchAllFragment::class.java) ||
                pageRefer == PageNameUtils.getName(SearchImageListFragment::class.java) ||
                pageRefer == PageNameUtils.getName(SearchCourseListFragment::class.java)) {
            SearchLogHelper.searchDetailAction(docId, actionType, mSearchRank, mSearchAttachedInfo, pageName, pageRefer)
        }
    }

    private fun logSearchStay(docId: String, stayTime: Long) {
        if (pageRefer == PageNameUtils.getName(SearchAllFragment::class.java) ||
                pageRefer == PageNameUtils.getName(SearchImageListFragment::class.java) ||
                pageRefer == PageNameUtils.getName(SearchCourseListFragment::class.java)) {
            SearchLogHelper.searchDetailStay(docId, stayTime, mSearchRank, mSearchAttachedInfo, pageName, pageRefer)
        }
    }

    fun deleteBlogFromList(pPostId: String, referer: String) {
        // The post id goes to DeleteBlogResultHandler, which handles the result.
        FeedHttpAgent.deleteBlogData(pPostId, DeleteBlogResultHandler(this, pPostId))
    }

    fun postCollectPost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, true)
        CollectHttpAgent.postCollectPost(postCard.post_id, BlogDetailPicPostCollectHandler(this, postCard))
    }

    fun postCollectDeletePost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, false)
        CollectHttpAgent.potCollectDeletePost(postCard.post_id, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@BlogDetailPicFragment
            }

            // On success the count drops by one and WorksCollectEvent is posted. This fragment's
            // own handler then writes the same values back into post.
            override fun success() {
                postCard.isCollected = false
                postCard.collectNum--
                updateCollectViewStatus(false, postCard.collectNum)
                EventBus.getDefault().post(WorksCollectEvent(postId, false, postCard.collectNum, "post"))
            }
        })
    }

    fun updateSiteFollowState(follow: Boolean, site: SiteEntity) {
        // A null callback value means the request failed, so the optimistic follow flip is
        // reverted. Otherwise events tell other pages about the new follow state.
        UserHttpAgent.updateUserFollowState(this, follow, site.site_id, pageName) {
            if (it == null) {
                site.is_following = !follow
                detailHeaderView.updateFollowStatus(site)
            } else {
                ToastUtils.showCenter(it.isShowPoint())
                EventBus.getDefault().post(UserSiteUpdateEvent())
                EventBus.getDefault().post(UserFollowStateEvent(follow, site.site_id, pageName))
            }
        }
    }

    fun updatePostTopWork(postCard: PostCard) {
        // Computed before the request, and applied to the card only on success.
        val toTop = !postCard.isWorkTop
        LogFacade.clickWorkTopPostAction(postCard, pageName, pageRefer, toTop)
        UserHttpAgent.updateUserPostTopWork(toTop, postCard.post_id, object : JsonResponseHandler<WorkTopModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@BlogDetailPicFragment
            }

            override fun success(data: WorkTopModel) {
                postCard.isWorkTop = toTop
                updateWorkTopViewStatus(toTop)
                ToastUtils.showLowerCenter(if (toTop) "置顶成功" else "已取消置顶")
                EventBus.getDefault().post(RefreshMinePageEvent())
                EventBus.getDefault().post(UserOwnWorkTopEvent(postCard.isWorkTop, postCard.post_id))
            }

            override fun statusCodeFailed(processResult: StatusCodeFailedResult) {
                ToastUtils.showCenter(processResult.message)
            }
        })
    }

    /**
     * A count of zero or less hides the label; 5 shows "5". A BlogDetailActivity host is also told
     * the like state.
     */
    private fun updateFavViewStatus(isFav: Boolean, likeCount: Int) {
        if (likeCount <= 0) {
            tvLikeCount.text = ""
            tvLikeCount.visibility = View.GONE
        } else {
            tvLikeCount.visibility = View.VISIBLE
            tvLikeCount.text = likeCount.toString()
        }
        cbFavorite.setImageResource(if (isFav) R.drawable.feed_like_red_1 else R.drawable.feed_like_black_1)
        (activity as? BlogDetailActivity)?.updateLike(isFav)
    }

    fun updateCollectViewStatus(isCollect: Boolean, collectCount: Int) {
        if (collectCount <= 0) {
            tvCollectCount.text = ""
            tvCollectCount.visibility = View.GONE
        } else {
            tvCollectCount.text = collectCount.toString()
            tvCollectCount.visibility = View.VISIBLE
        }
        ivCollect.setImageResource(if (isCollect) R.drawable.feed_collect_1 else R.drawable.feed_collect_black_1)
    }

    private fun updateWorkTopViewStatus(isTop: Boolean) {
        ivWorkTop.setImageResource(if (isTop) R.drawable.detail_work_top_checked else R.drawable.detail_work_top_normal)
        // The label text follows the pin state.
        workTopLayout.findViewById<TextView>(R.id.common_comment_panel_iv_work_top_text).text = (if (isTop) "取消置顶" else "置顶")
    }

    private fun updateShareViewStatus(shareCount: Int) {
        if (shareCount <= 0) {
            tvShareCount.text = ""
            tvShareCount.visibility = View.GONE
        } else {
            tvShareCount.visibility = View.VISIBLE
            tvShareCount.text = shareCount.toString()
        }
    }

    fun updateCommentViewStatus(commentCount: Int) {
        if (commentCount <= 0) {
            tvCommentCount.text = ""
            tvCommentCount.visibility = View.GONE
        } else {
            tvCommentCount.text = commentCount.toString()
            tvCommentCount.visibility = View.VISIBLE
        }
    }

    fun logRecommendByParam(type: String) {
        // Without a tab model, the referring page's feed type picks the log call; any other feed
        // type logs nothing.
        if (mHomeTabModel == null) {
            when (FeedLogHelper.getFeedType(pageRefer)) {
                "circle" -> FeedLogHelper.circleRecommendEvent(post, type, pageName)
                "follow" -> FeedLogHelper.feedFollowClickForPost(post, type, pageName)
                "recommend" -> FeedLogHelper.feedRecommendEventForPost(post, type, pageName)
            }
        } else {
            FeedLogHelper.tabRecommendClick(pageName, type, post, null, mHomeTabModel)
        }
    }

    private fun updatePartOfPostCardData(postid: String) {
        DetailHttpAgent.getBlogDetailData(postid, object : JsonResponseHandler<BlogDetailResult>() {
            override fun lifecycle(): PageLifecycle? {
                return this@BlogDetailPicFragment
            }

            override fun success(data: BlogDetailResult) {
                // Only the ledger fields are copied from the response.
                data.post?.let {
                    this@BlogDetailPicFragment.post.ledger_status = it.ledger_status
                    this@BlogDetailPicFragment.post.ledger_success_img_id = it.ledger_success_img_id
                }
            }
        })
    }

    fun onEventMainThread(event: DislikeSuccessEvent) {
        // A dislike of this post closes the page.
        if (post.post_id == event.id) {
            activity?.onBackPressed()
        }
    }

    /**
     * Shared by the more, share and reward dialogs.
     */
    val mShareDialogItemClickAction: ShareDialogFragment.ShareDialogListener = ShareDialogItemClickListener(this)

    val mShareDialogActionStateListener = object : ShareDialogFunc.OnActionStateListener {
        override fun onActionStart(shareDataInfo: ShareDataInfo) {
            // Logs circle management clicks for the chosen button. The tag id and tag name come
            // from toTopTag when present, otherwise from circleTag. The last argument depends on
            // the current pin or star state of the post.
            when (shareDataInfo.shareBtnType) {
                "btn_top_to_circle" -> {
                    mDialogFactory.dismissCircleTopTopicDialog()
                    CirclesLogHelper.circleManageClickBtn(post.post_id, post.author_id, TCConstants.getContentType(post) ?: "", pageName, pageRefer, post.toTopTag?.tag_id
                            ?: post.circleTag?.tagId.toString(), post.toTopTag?.tag_name
                            ?: post.circleTag?.tagName ?: "", if (post.isOwnerTop) "up_cancel_page_details" else "up_page_details")
                }

                "btn_circle_owner_remove" -> {
                    CirclesLogHelper.circleManageClickBtn(post.post_id, post.author_id, TCConstants.getContentType(post) ?: "", pageName, pageRefer, post.toTopTag?.tag_id
                            ?: post.circleTag?.tagId.toString(), post.toTopTag?.tag_name
                            ?: post.circleTag?.tagName ?: "", "remove_page_details")
                }

                "circle_work_star" ->
                    CirclesLogHelper.circleManageClickBtn(post.post_id, post.author_id, TCConstants.getContentType(post) ?: "", pageName, pageRefer, post.toTopTag?.tag_id
                            ?: post.circleTag?.tagId.toString(), post.toTopTag?.tag_name
                            ?: post.circleTag?.tagName ?: "", if (post.ownerWorkStar) "star_cancel_page_details" else "star_page_details")
            }
        }

        override fun onActionDone(shareDataInfo: ShareDataInfo, success: Boolean) {
            when (shareDataInfo.shareBtnType) {
                "btn_top_to_circle" -> {
                    if (success) {
                        // After a successful pin to the circle, the share dialog closes.
                        mDialogFactory.dismissShareDialog()
                    }
                }

                "btn_circle_owner_remove" -> {
                    if (success) {
                        if (activity != null) {
                            activity?.let {
                                ToastUtils.show(resources.getString(R.string.circle_owner_remove_successfully))
                                // Posts BlogDeleteEvent before closing, so other lists drop the
                                // removed post.
                                EventBus.getDefault().post(BlogDeleteEvent(post.post_id, "post"))
                                it.finish()
                            }
                        }
                    }
                }

                "circle_work_star" -> {
                    if (success) {

                        // The toast is picked from ownerWorkStar as it stands when the action is
                        // done.
                        if (post.ownerWorkStar) {
                            ToastUtils.show("添加精选到圈子成功")
                        } else {
                            ToastUtils.show("从圈子取消精选成功")
                        }
                    }
                }
            }
        }
    }
}
