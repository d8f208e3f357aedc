/*
 * Shows one picture post full screen: an image pager with a page counter, a description tab, the
 * author header with a follow button, and like, collect, share and comment controls. The post card
 * comes from the fragment arguments, and every action reads and mutates that one card. After each
 * server result the card is updated, the matching view is re-rendered, and an EventBus event is
 * broadcast. EventBus events from other screens are applied back to the card and views when their
 * id matches this post. It also holds the activity's enter transition until the shared image
 * draws, and runs the wallpaper download flows: original file for the author, or reward, follow or
 * advert gated downloads for others.
 */
package com.ss.android.evvidex.detail.controller

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.comment.rich.face.BlogDetailFooterTextView
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFunc
import com.ss.android.evvidex.common.dialog.model.DialogHttpAgent
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.SiteBase
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.observer.EventObserver
import com.ss.android.evvidex.common.observer.EventObserverUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.TCAttendenceAdLogHelper
import com.ss.android.evvidex.common.util.TCConstants
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.detail.adapter.NewBlogDetailPicPagerAdapter
import com.ss.android.evvidex.detail.adapter.NewBlogDetailPicTabAdapter
import com.ss.android.evvidex.detail.model.BlogDetailActionEvent
import com.ss.android.evvidex.detail.model.CircleWorkTopEvent
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.EditPicBlogEvent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.detail.model.PostExcellentEvent
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel
import com.ss.android.evvidex.detail.view.CustomSwipeViewPager
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.find.controller.SearchAllFragment
import com.ss.android.evvidex.find.controller.SearchCourseListFragment
import com.ss.android.evvidex.find.controller.SearchImageListFragment
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.mine.model.FeedBannerPicPosChangeModel
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.model.AutoMediaScanner
import com.ss.android.evvidex.publish.model.BasicPostInfo
import com.ss.android.evvidex.reward.controller.RewardActivity
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import com.ss.android.evvidex.ttad.RewardVideoManager
import com.ss.android.evvidex.ttad.TTAdManagerHolder
import com.ss.android.evvidex.wallpaper.model.WallpaperHttpAgent
import com.ss.android.evvidex.wallpaper.model.WallpaperLimitModel

import de.greenrobot.event.EventBus

import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.FileResponseHandler
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.IResult
import platform.http.result.StatusCodeFailedResult
import platform.util.action.Action0
import platform.util.action.Action2

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

@PageName("page_photo_detail_new")
class NewBlogDetailPicFragment : BaseFragment(), EventObserver {
    /**
     * Non-null only when the detail page was opened from a home tab; the recommendation log
     * helpers then report a tab click instead of choosing by feed type.
     */
    internal var mHomeTabModel: HomeTabModel? = null
    /**
     * Search rank and attached info come from the arguments and are used only by logSearchAction.
     */
    private var mSearchRank: Int = 0
    private var mSearchAttachedInfo: String = ""
    internal var mPostCard: PostCard? = null
    /**
     * Post id taken from the arguments rather than from the card; edit events are matched against
     * it and collect-removal events carry it.
     */
    internal var postId: String = ""
    /**
     * Resolved once on first use; wallpaper menus compare it with the post's site id to tell
     * whether the viewer owns the post.
     */
    private val myUid: String by lazy {
        NewBlogDetailPicMyUid()
    }
    internal var isDetailHeaderViewVisible: Boolean = true
    internal var isScreenConfirmDialogShow: Boolean = false

    // views
    internal lateinit var mImagePager: ViewPager
    private lateinit var mContentPager: CustomSwipeViewPager
    internal lateinit var mImageCounter: TextView

    // header
    private lateinit var mUserAvatar: AvatarImageView
    private lateinit var mUserName: TextView
    internal lateinit var mFollowBtn: CheckBox  // follow

    // menu
    private lateinit var mCommentEntry: BlogDetailFooterTextView
    private lateinit var mFavoriteView: TextView
    private lateinit var mCollectView: TextView
    private lateinit var mShareView: TextView

    private var mScreenShotHelper: ScreenShotHelper? = null
    /**
     * Installed on the screenshot helper each time the fragment resumes.
     */
    private var mScreenShotListener: ScreenShotHelper.ScreenShotListener = NewBlogDetailPicScreenShotListener(this)
    private var isGotoReward: Boolean = false

    /**
     * Created lazily on first access, and it is the only page of the content pager below the
     * images.
     */
    internal val mDescFragment by lazy { DescFragmentFactory(this)() }

    private val mTabContentFragments by lazy { listOf(mDescFragment) }
    /**
     * The tab adapter uses the child fragment manager, so the description fragment's lifecycle
     * follows this fragment.
     */
    private val mTabAdapter by lazy { NewBlogDetailPicTabAdapter(childFragmentManager, mTabContentFragments) }

    /**
     * Stays null until assigned elsewhere; downloadWithReward and downloadWithFollow do nothing
     * while it is null.
     */
    internal var wallPaperLimit: WallpaperLimitModel? = null
    private var mRewardVideoManager: RewardVideoManager? = null
    private var tagId: String = ""
    /**
     * Assigned in onViewCreated only for rewardable posts.
     */
    internal lateinit var rewardAction: Action0
    /**
     * Held weakly so the fragment does not keep a dismissed share dialog alive; set when the share
     * dialog opens and cleared when the more menu opens.
     */
    internal var shareDialog: WeakReference<ShareDialogFragment>? = null //分享页弹窗引用关系

    /**
     * Missing keys fall back to 0 or the empty string, and a missing or mistyped post leaves
     * mPostCard null, which most actions treat as nothing to do.
     */
    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        mHomeTabModel = (arguments?.getSerializable("home_tab") as? HomeTabModel)
        mSearchRank = arguments?.getInt("rank", 0) ?: 0
        mSearchAttachedInfo = arguments?.getString("search_attached_info", "") ?: ""
        mPostCard = arguments?.getSerializable("post") as? PostCard
        postId = arguments?.getString("postid", "") ?: ""
        tagId = arguments?.getString("tag_id", "") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Holds the activity's enter transition until scheduleStartPostponedTransition releases
        // it, once the shared image is ready to draw.
        requireActivity().supportPostponeEnterTransition()
        // Registered for the whole fragment lifetime (until onDestroy), so the onEventMainThread
        // handlers below also run while the fragment is in the back stack.
        EventBus.getDefault().register(this)
        context?.let { mScreenShotHelper = ScreenShotHelper(it) }
    }

    override fun onResume() {
        super.onResume()
        // Screenshot detection runs only between onResume and onPause, and the listener is
        // re-attached on every resume.
        mScreenShotHelper?.startScreenShotListen()
        mScreenShotHelper?.setScreenShotListener(mScreenShotListener)
    }

    override fun onPause() {
        super.onPause()
        // Stops screenshot detection whenever the page is no longer in the foreground.
        mScreenShotHelper?.stopScreenShotListen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Builds the reward action only when the card is rewardable: a guest is sent to login, the
        // author gets a toast, and anyone else has the click logged and the reward screen opened.
        mPostCard?.takeIf { it.rewardable }?.apply {
            //打赏动作
            rewardAction = object : Action0 {
                override fun action() {
                    if (!AccountManager.isLogin) {
                        IntentUtils.startLoginStartActivity(
                                activity,
                                mReferer,
                                pageName,
                                mPostCard?.post_id
                        )
                        activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                    } else {
                        // Authors cannot reward themselves; a toast is shown and nothing is
                        // logged.
                        if (AccountManager.userId == mPostCard?.author_id) {//自己不能给自己打赏
                            ToastUtils.show("把打赏的机会留给别人吧!")
                            return
                        }
                        LogFacade.clickReward(mPostCard?.author_id, mPostCard?.post_id, "", pageName, pageRefer)
                        IntentUtils.startRewardActivity(this@NewBlogDetailPicFragment.activity, mPostCard as Post?, pageName)
                        // Registering as reward observer is what later routes the reward-success
                        // notification into dispatchChange.
                        EventObserverUtils.registerRewardObserver(this@NewBlogDetailPicFragment)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Detaches the page listener and cancels a pending transition timer, so neither fires
        // against views that are gone.
        mImagePager.removeOnPageChangeListener(mImagePagerScrollListener)
        mPostponedTransitionSubscription?.unsubscribe()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }

    override fun firstLoad() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_blog_detail_pic
    }

    override fun needStayPage(): Boolean {
        return true
    }

    /**
     * Binds every view and its click handler from the current card, so it must run before any
     * update method touches the lateinit views.
     */
    private fun initViews(view: View) {
        // top
        view.findViewById<ImageView>(R.id.new_blog_detail_pic_backward)?.setOnClickListener { requireActivity().onBackPressed() }
        // Opens the more-actions dialog with the shared item and action-state listeners; that
        // dialog is not tracked, so any stored share-dialog reference is dropped.
        view.findViewById<ImageView>(R.id.new_blog_detail_pic_menu_more)?.let {
            it.noDoubleClick(Action1 {
                logRecommendByParam("more")
                mDialogFactory.showMorePostDialogAtDetail(mPostCard, pageRefer, mShareDialogItemClickAction, mShareDialogActionStateListener)
                shareDialog = null
            })
        }

        // header
        mUserAvatar = view.findViewById(R.id.new_blog_detail_pic_user_avatar)
        mUserName = view.findViewById(R.id.new_blog_detail_pic_user_name)
        mFollowBtn = view.findViewById(R.id.new_blog_detail_pic_follow)
        // Needs mFollowBtn, mUserAvatar and mUserName to be bound first.
        updateUserInfo()
        // content
        view.findViewById<ConstraintLayout>(R.id.new_blog_detail_pic_pager_wrapper).apply {
            // Posted instead of run directly, so the height logic runs only after the wrapper is
            // attached to the window.
            post(LayoutHeightRunnable(this))
        }
        val list = mPostCard?.images ?: emptyList()
        mImageCounter = view.findViewById(R.id.new_blog_detail_pic_counter)
        // The counter reads "1/N" with N the number of images, e.g. "1/4" for a four-image post;
        // an empty list gives "1/0".
        mImageCounter.text = "1/${list.size}"
        mImagePager = view.findViewById<ViewPager>(R.id.new_blog_detail_pic_pager).apply {
            adapter = mImagePagerAdapter
            addOnPageChangeListener(mImagePagerScrollListener)
            // mInitialIndex is already clamped into the image range, so setting it here cannot
            // point past the adapter.
            currentItem = mInitialIndex
        }
        mContentPager = view.findViewById<CustomSwipeViewPager>(R.id.new_blog_detail_pic_content_pager).apply {
            adapter = mTabAdapter
        }
        // detail
        mCommentEntry = view.findViewById<BlogDetailFooterTextView>(R.id.new_blog_detail_pic_comment_entry).apply {
            updateFaces(this@NewBlogDetailPicFragment, postId)
            logPosition = "detail_page"
            commentClickAction = commentClickAction(this@NewBlogDetailPicFragment, view)
        }

        // menu
        mFavoriteView = view.findViewById(R.id.new_blog_detail_favorite)
        // Both favorite and collect clicks go through noDoubleClick, so fast repeated taps do not
        // send several toggles.
        mFavoriteView.noDoubleClick(Action1 { favorite("") })
        // Initial like and collect states come straight from the card; a missing card shows
        // unselected with "0".
        updateFavViewStatus(mPostCard?.is_favorite == true, mPostCard?.favorites ?: 0)
        mCollectView = view.findViewById(R.id.new_blog_detail_collect)
        mCollectView.noDoubleClick(Action1 { onCollectLayoutClicked() })
        updateCollectViewStatus(mPostCard?.isCollected == true, mPostCard?.collectNum ?: 0)
        mShareView = view.findViewById(R.id.new_blog_detail_share)
        mShareView.text = (mPostCard?.shares ?: 0).toString()
        mShareView.noDoubleClick(Action1 {
            mPostCard?.let {
                //图片分享
                logRecommendByParam("share")
                val shareInfo = BasicPostInfo.fromPost(it)
                val result =
                    mDialogFactory.showShareCommonPicBlogDialog(mShareDialogItemClickAction, shareInfo)
                // Keeps a weak handle on the opened dialog so later code can reach it while it is
                // still alive.
                shareDialog = WeakReference(result)
            }
        })
    }

    /**
     * Fills the author header from the card's site; with no site the header stays as inflated and
     * no click handlers are set.
     */
    private fun updateUserInfo() {
        mPostCard?.site?.let { site ->
            if (site.site_id == AccountManager.instance().userId) {
                // The follow button is hidden when the site belongs to the logged-in user.
                mFollowBtn.visibility = View.GONE
            } else {
                mFollowBtn.visibility = View.VISIBLE
                updateFollowStatus(site)
                // The click actions get the card and this fragment, and are only attached when the
                // card is non-null.
                mPostCard?.apply { mFollowBtn.noDoubleClick(UpdateUserInfoFollowAction(this, this@NewBlogDetailPicFragment)) }
            }
            mUserAvatar.updateItem(
                this,
                site.icon,
                site.verifications,
                site.verification_list
            )
            mPostCard?.apply { mUserAvatar.noDoubleClick(UpdateUserInfoAvatarAction(this, mUserAvatar, this@NewBlogDetailPicFragment, site)) }
            mUserName.text = site.name
            mPostCard?.apply { mUserName.noDoubleClick(UpdateUserInfoNameAction(this, mUserName, this@NewBlogDetailPicFragment, site)) }
        }
    }

    internal fun closeWallpaperPopup() {

    }

    /**
     * With no home tab, logs by the referer's feed type: "recommend" and "circle" each have their
     * own helper, and any other type logs nothing. With a home tab it always logs a tab click.
     */
    internal fun logRecommendByParam(type: String) {
        if (mHomeTabModel == null) {
            if (FeedLogHelper.getFeedType(pageRefer) == "recommend") {
                FeedLogHelper.feedRecommendEventForPost(mPostCard, type, pageName)
            } else if (FeedLogHelper.getFeedType(pageRefer) == "circle") {
                FeedLogHelper.circleRecommendEvent(mPostCard, type, pageName)
            }
        } else {
            FeedLogHelper.tabRecommendClick(pageName, type, mPostCard, null, mHomeTabModel)
        }
    }

    /**
     * Logs only when the referer is one of the three search result pages, passing the rank and
     * attached info from the arguments.
     */
    internal fun logSearchAction(docId: String?, actionType: String) {
        if (pageRefer == PageNameUtils.getName(SearchAllFragment::class.java)
            || pageRefer == PageNameUtils.getName(SearchImageListFragment::class.java)
            || pageRefer == PageNameUtils.getName(SearchCourseListFragment::class.java)
        ) {
            SearchLogHelper.searchDetailAction(
                docId,
                actionType,
                mSearchRank,
                mSearchAttachedInfo,
                pageName,
                pageRefer
            )
        }
    }

    /**
     * Result handling, including any list or screen update, is done by DeleteBlogFromListHandler.
     */
    internal fun deleteBlogFromList(pPostId: String) {
        FeedHttpAgent.deleteBlogData(pPostId, DeleteBlogFromListHandler(this, pPostId))
    }

    /**
     * Logs the un-collect click first, and only touches the card and views after the server
     * confirms.
     */
    internal fun postCollectDeletePost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, false)
        CollectHttpAgent.potCollectDeletePost(postCard.post_id, object : SimpleJsonResponseHandler() {
            override fun success() {
                postCard.isCollected = false
                // The count is decremented locally rather than re-read; updateCollectViewStatus
                // shows any count at or below zero as "0".
                postCard.collectNum--
                updateCollectViewStatus(false, postCard.collectNum)
                // The event id is the argument postId, not postCard.post_id; this fragment's own
                // WorksCollectEvent handler compares it with the card's id.
                EventBus.getDefault().post(WorksCollectEvent(postId, false, postCard.collectNum, "post"))
            }

            override fun lifecycle(): PageLifecycle = this@NewBlogDetailPicFragment
        })
    }

    /**
     * Guests go to login with a slide-up animation; otherwise the card's isCollected flag decides
     * whether to remove or add, and only adding is logged as a recommendation "collect".
     */
    private fun onCollectLayoutClicked() {
        if (!AccountManager.instance().isLogin) {
            IntentUtils.startLoginStartActivity(
                activity,
                mReferer,
                pageName,
                mPostCard?.post_id
            )
            activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            return
        }
        mPostCard?.apply {
            if (isCollected) {
                postCollectDeletePost(this)
            } else {
                postCollectPost(this)
                logRecommendByParam("collect")
            }
        }
    }

    /**
     * Updating the card and views after a successful collect is done by PostCollectHandler.
     */
    internal fun postCollectPost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, true)

        CollectHttpAgent.postCollectPost(
            postCard.post_id,
            PostCollectHandler(
                this,
                postCard
            )
        )
    }

    /**
     * Clamps negative counts to "0", e.g. a count of -1 after decrementing 0 still reads "0"; the
     * selected state drives the collected look.
     */
    internal fun updateCollectViewStatus(isCollect: Boolean, collectCount: Int) {
        if (collectCount <= 0) {
            mCollectView.text = "0"
        } else {
            mCollectView.text = collectCount.toString()
        }

        mCollectView.isSelected = isCollect
    }

    /**
     * Toggles pinning of the post among the user's works; the target state is fixed before the
     * request and written to the card only on success.
     */
    internal fun updatePostTopWork(postCard: PostCard) {
        val isTop = !postCard.isWorkTop
        LogFacade.clickWorkTopPostAction(postCard, pageName, pageRefer, isTop)
        UserHttpAgent.updateUserPostTopWork(
            isTop,
            postCard.post_id,
            object :
                JsonResponseHandler<WorkTopModel>() {
                // On success the mine page is asked to refresh, and the new pin state is broadcast
                // with the post id.
                override fun success(data: WorkTopModel) {
                    postCard.isWorkTop = isTop
                    ToastUtils.showLowerCenter(if (isTop) "置顶成功" else "已取消置顶")
                    EventBus.getDefault().post(RefreshMinePageEvent())
                    EventBus.getDefault().post(UserOwnWorkTopEvent(postCard.isWorkTop, postCard.post_id))
                }

                // A failed status code shows the server's message and leaves the card unchanged.
                override fun statusCodeFailed(r: StatusCodeFailedResult) {
                    ToastUtils.showCenter(r.message)
                }

                override fun lifecycle(): PageLifecycle = this@NewBlogDetailPicFragment
            })

    }

    /**
     * Toggles the like on the post: guests go to login, otherwise the toggle is logged, sent, and
     * the card is synced from the server's answer.
     */
    internal fun favorite(likeReason: String) {
        if (!AccountManager.instance().isLogin) {
            // Re-renders the like view from the unchanged card before leaving for login.
            updateFavViewStatus(mPostCard?.is_favorite == true, mPostCard?.favorites ?: 0)
            IntentUtils.startLoginStartActivity(
                activity,
                pageRefer,
                pageName,
                mPostCard?.post_id
            )
            activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            return
        }
        // The logged action is the opposite of the card's current state; a missing card counts as
        // a like.
        LogFacade.interactiveLike(mPostCard, pageRefer, pageName, if (mPostCard != null) !mPostCard!!.is_favorite else true, likeReason)

        // Recommendation and search actions are logged only for a like, never for an unlike.
        if (mPostCard == null || !mPostCard!!.is_favorite) {//只记录点赞
            logRecommendByParam("like")
            logSearchAction(mPostCard?.post_id, "like")
        }

        // Sends the inverted current state; the callback receives success and the server's
        // favorite result.
        DetailHttpAgent.updatePostLikeState(
            mPostCard?.post_id ?: "",
            if (mPostCard != null) !mPostCard!!.is_favorite else true,
            fun(success: Boolean, like: PostFavoriteResultModel?) {
                // A successful call with a null body returns early, skipping both the card update
                // and the BlogDetailActionEvent.
                if (success) {
                    if (like == null) return
                    val site = SiteBase()
                    site.site_id = AccountManager.userId
                    site.icon = AccountManager.icon
                    // The server's status string, not the requested state, decides the final like
                    // state.
                    val is_like = like.favoriteStatus == "favorite"

                    mPostCard?.setIs_favorite(is_like)
                    mPostCard?.favorites = like.favoriteCount
                    // The current user's entry is put at the front of the card's liker list when
                    // no equal entry is there yet; an unlike removes it.
                    if (is_like) {
                        if (mPostCard?.users != null && !mPostCard!!.users.contains(site)) {
                            mPostCard?.users?.add(0, site)
                        }
                    } else {
                        mPostCard?.users?.remove(site)
                    }
                    updateFavViewStatus(is_like, mPostCard?.favorites ?: 0)
                    // The points toast appears only for a like that earned a positive number of
                    // points.
                    if (like.point > 0 && is_like) {
                        ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, like.point.toString()))
                    }
                    // This fragment is itself subscribed to LikePostEvent, so it also receives
                    // this broadcast and re-applies the same values.
                    EventBus.getDefault().post(LikePostEvent(mPostCard?.post_id ?: "", site, is_like, mPostCard?.favorites
                            ?: 0, mPostCard))
                } else {
                    // On failure the view is redrawn from the card, which was not changed, and an
                    // error toast is shown.
                    updateFavViewStatus(mPostCard?.is_favorite == true, mPostCard?.favorites ?: 0)
                    ToastUtils.show("添加喜欢失败")
                }
                // Sent after every callback that gets past the null-body check, whether it
                // succeeded or failed.
                EventBus.getDefault().post(BlogDetailActionEvent(mPostCard))
            }
            ,
            this,
            pageName
        )
    }

    /**
     * Clamps the count to "0" at or below zero, marks the selected state, and when hosted in
     * BlogDetailActivity mirrors the like state there too.
     */
    private fun updateFavViewStatus(isFav: Boolean, likeCount: Int) {
        if (likeCount <= 0) {
            mFavoriteView.text = "0"
        } else {
            mFavoriteView.text = likeCount.toString()
        }
        mFavoriteView.isSelected = isFav

        (activity as? BlogDetailActivity)?.updateLike(isFav)
    }

    /**
     * Reacts only to the reward-success event type carrying String data, by offering the reward
     * share dialog; every other notification is ignored.
     */
    override fun dispatchChange(eventType: String?, data: Any?) {
        data?.takeIf { it is String }?.apply { eventType.takeIf { it == "common_reward_success" }?.apply { mDialogFactory.showRewardShareDialog("分享至作品", mShareDialogItemClickAction) } }
    }

    /**
     * Fixed page name used as referer and log page in the wallpaper, reward and follow flows.
     */
    internal fun getMyPageName(): String {
        return "blog_detail_pic"
    }

    /**
     * Start page from the "img_index" argument; values outside the image range fall back to 0.
     * With 3 images, 2 stays 2, while 5 or -1 becomes 0.
     */
    private val mInitialIndex: Int by lazy {
        var i = arguments?.getInt("img_index", 0) ?: 0
        val list = mPostCard?.images ?: emptyList<ImageEntity>()
        val realCount = list.size
        if (i < 0 || realCount <= i) {
            i = 0
        }
        i
    }

    /**
     * The 800 ms fallback timer for releasing the postponed enter transition.
     */
    private var mPostponedTransitionSubscription: Subscription? = null
    /**
     * Guards the release so the activity's transition is started at most once.
     */
    private val mPostponedTransitionStarted = AtomicBoolean(false)

    fun isPostponedTransitionStarted() = mPostponedTransitionStarted.get()

    /**
     * Synchronized together with the atomic flag, so the timer path and any direct caller cannot
     * both start the transition.
     */
    @Synchronized
    fun scheduleStartPostponedTransition(sharedElement: View) {
        LogcatUtils.d("BlogPicDetail", "scheduleStartPostponedTransition ->")
        // Any pending fallback timer is cancelled first, since the release is happening now.
        mPostponedTransitionSubscription?.unsubscribe()
        if (isPostponedTransitionStarted()) {
            Log.e("BlogPicDetail", "postponedEnterTransition has already started!")
            return
        }
        mPostponedTransitionStarted.set(true)
        // Waits for the shared element's next pre-draw, so the transition starts with the view
        // laid out. The listener removes itself so it fires once.
        sharedElement.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                Log.d("BlogPicDetail", "onPreDraw supportStartPostponedEnterTransition")
                sharedElement.viewTreeObserver.removeOnPreDrawListener(this)
                requireActivity().supportStartPostponedEnterTransition()
                return true
            }
        })
    }

    /**
     * Fallback: starts the postponed transition after 800 ms in case it was not released earlier.
     * Calling it again restarts the countdown.
     */
    fun scheduleStartPostponedTransitionDelay(sharedElement: View) {
        mPostponedTransitionSubscription?.unsubscribe()
        // The timer runs on the computation scheduler but delivers on the main thread, where the
        // view tree and activity may be touched; both success and error start the transition.
        mPostponedTransitionSubscription = Observable.timer(800, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1 {
                Log.e("BlogPicDetail", "timeout! should start postponed enter transition now! $it")
                scheduleStartPostponedTransition(sharedElement)
            }, Action1 {
                Log.e("BlogPicDetail", "timeout! should start postponed enter transition now! $it")
                scheduleStartPostponedTransition(sharedElement)
            })
    }

    /**
     * Offers a one-item download dialog, labelled for the author's own post or for someone else's;
     * either choice goes to wallPaperDownload as a long press.
     */
    internal fun showWallpaperDownloadMenu(index: Int) {
        if (isDestroyed) {
            return
        }
        mPostCard?.apply {
            logRecommendByParam(this, "download")
            val siteEntity: SiteEntity? = site
            val siteId = siteEntity?.site_id ?: ""
            // Ownership is decided by comparing the post's site id with myUid; a missing site
            // compares as the empty string.
            if (siteId == myUid) {
                val downloadList = ArrayList<CustomListDialogFragment.CustomListDialogModel>()
                downloadList.add(CustomListDialogFragment.CustomListDialogModel("下载原图", 1))
                mDialogFactory.showWallpaperOperationDialog(downloadList,
                        object : CustomListDialogFragment.ListDialogListener<String> {
                            override fun onCustomListDialogItemClicked(position: Int, model: String?) {
                                wallPaperDownload(true, index)
                            }
                        })
            } else {
                val downloadList = ArrayList<CustomListDialogFragment.CustomListDialogModel>()
                downloadList.add(CustomListDialogFragment.CustomListDialogModel("下载作品", 1))
                mDialogFactory.showWallpaperOperationDialog(downloadList,
                        object : CustomListDialogFragment.ListDialogListener<String> {
                            override fun onCustomListDialogItemClicked(position: Int, model: String?) {
                                wallPaperDownload(true, index)
                            }
                        })
            }

        }
    }

    /**
     * Both branches require login first. The author downloads the original photo, while others go
     * through the wallpaper info request; the download recommendation log is sent right away,
     * without waiting for login.
     */
    private fun wallPaperDownload(isLongPress: Boolean, position: Int) {
        mPostCard?.apply {
            val siteEntity: SiteEntity? = site
            val siteId = siteEntity?.site_id ?: ""
            if (siteId == myUid) {
                TCLoginDelegate.checkLogin(this@NewBlogDetailPicFragment, { success: Boolean ->
                    if (success) {
                        LogFacade.clickWallpaper("blog_detail_pic", pageRefer, this@apply, true, isLongPress)
                        pendingDownloadOriginalPhoto(position)
                    }
                })

            } else {
                TCLoginDelegate.checkLogin(this@NewBlogDetailPicFragment, { success: Boolean ->
                    if (success) {
                        LogFacade.clickWallpaper("blog_detail_pic", pageRefer, this@apply, false, isLongPress)
                        pendingSaveAsWallpaper(position)
                    }
                })
            }

            logRecommendByParam(this, "download")
        }
    }

    /**
     * Same branching as the other logRecommendByParam, but logs the given post instead of
     * mPostCard.
     */
    private fun logRecommendByParam(post: PostCard, type: String) {
        if (mHomeTabModel == null) {
            if (FeedLogHelper.getFeedType(pageRefer) == "recommend") {
                FeedLogHelper.feedRecommendEventForPost(post, type, pageName)
            } else if (FeedLogHelper.getFeedType(pageRefer) == "circle") {
                FeedLogHelper.circleRecommendEvent(post, type, pageName)
            }
        } else {
            FeedLogHelper.tabRecommendClick(pageName, type, post, null, mHomeTabModel)
        }
    }

    /**
     * Asks for external storage write permission and downloads the original only when it is
     * granted.
     */
    private fun pendingDownloadOriginalPhoto(position: Int) {
        mPermissionDelegate.doubleRequestPermission(this,
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), "", {
            downloadOriginalPhoto(position)
        }, null, null)
    }

    /**
     * Requests wallpaper info only when the position is inside the image list; the response is
     * handled by NewBlogDetailPicPendingSaveAsWallpaper.
     */
    private fun pendingSaveAsWallpaper(position: Int) {
        mPostCard?.apply {
            images?.takeIf { it.getOrNull(position) != null }?.let {
                val imageCard = it[position]
                DetailHttpAgent.getPostImageWallpaperInfo(post_id,
                        imageCard.img_id,
                        NewBlogDetailPicPendingSaveAsWallpaper(this@NewBlogDetailPicFragment, this, position))
            }
        }
    }

    /**
     * Runs only with both a site and a wallpaper limit. If a reward is recorded it downloads
     * straight from the reward wallpaper URL; otherwise it logs a reward click and opens
     * RewardActivity with the post and its id.
     */
    internal fun downloadWithReward(position: Int) {
        mPostCard?.let { post ->
            val siteEntity: SiteEntity = post.site ?: return
            wallPaperLimit?.run {
                val type = if (post.type == "text") "text" else "photo"
                LogFacade.wallpaperReward(post.post_id, type, siteEntity.site_id, isReward)
                closeWallpaperPopup()
                if (isReward) {
                    // Indexes images directly, so position must be a valid image index here.
                    val wallpaperUrl: String = WallpaperHttpAgent.getWallpaperDownLoadUrl(post.post_id, post.images[position].img_id, "reward")
                    downloadWallpaper(post, wallpaperUrl, "感谢您支持原创作品，\n壁纸已成功保存到手机相册")
                } else {
                    LogFacade.clickReward(siteEntity.site_id, post.post_id, "wallpaper", getMyPageName(), pageRefer)
                    val bundle = this@NewBlogDetailPicFragment.newBundle()
                    bundle.putSerializable("referer", getMyPageName())
                    bundle.apply {
                        putSerializable("post", post)
                        putString("post_id", post.post_id)
                    }

                    val intent = Intent(requireContext(), RewardActivity::class.java)
                    intent.putExtras(bundle)
                    activity?.startActivity(intent)
                    // Records that the user was sent to the reward screen from the wallpaper flow.
                    isGotoReward = true
                }
            }
        }
    }

    /**
     * Logs the request along with the card's like state, then sends a wallpaper request to the
     * author's site; WallpaperRequestHandler handles the reply.
     */
    internal fun request4Wallpaper() {
        mPostCard?.apply {
            val siteEntity: SiteEntity = site ?: return
            LogFacade.apply4Wallpaper(post_id, if (this.type.equals("text")) "text" else "photo", siteEntity.site_id, is_favorite)
            DetailHttpAgent.postUserWallpaperRequest(siteEntity.site_id,
                    WallpaperRequestHandler(
                        this@NewBlogDetailPicFragment,
                        this
                    )
                )
        }
    }

    /**
     * Downloads the image at position into the large-image directory and hands the file to the
     * media scanner. An out-of-range position does nothing.
     */
    internal fun downloadOriginalPhoto(position: Int) {
        mPostCard?.images?.getOrNull(position)?.apply let1@{
            val downloadUrl = Urls.onTestingServer("https://appbeta.photos.example/photo/${this.img_id}/download/")
            // The name is the current "yyyyMMdd-HH-" stamp plus the URL's hashCode and ".jpg". A
            // negative hash such as -42 gives a double dash before 42.
            val fileName = SimpleDateFormat("yyyyMMdd-HH-", Locale.ENGLISH).format(Date()) + "${downloadUrl.hashCode()}.jpg"
            val dir = EvviDexMethod.getLargeImageFileDir(true)
            // Without a usable directory it shows a storage-permission toast and stops before any
            // request.
            if (dir.isNullOrEmpty()) {
                ToastUtils.showCenter("壁纸设置失败，请查看应用是否存储权限是否关闭\n如关闭，请打开存储权限")
                return@let1
            }
            val localPath = File(dir, fileName).absolutePath
            DetailHttpAgent.downloadImage(downloadUrl, object : FileResponseHandler(localPath) {
                override fun success() {
                    ToastUtils.showCenter("您的作品已保存到手机相册", 1)
                    // Passes the saved file to AutoMediaScanner after the success toast.
                    AutoMediaScanner(requireContext().applicationContext, arrayListOf(File(localPath)))
                }

                override fun begin() {
                    mDialogFactory.showProgressDialog("下载中", false)
                }

                // The progress dialog opened in begin is dismissed in end, which runs for any
                // result, unless the fragment is already destroyed.
                override fun end(result: IResult) {
                    if (!isDestroyed) {
                        mDialogFactory.dissProgressDialog()
                    }
                }
            })
        }
    }

    /**
     * Follow-gated wallpaper download: if the viewer already follows the author it downloads at
     * once, otherwise it sends a follow request first and downloads once that succeeds.
     */
    internal fun downloadWithFollow(position: Int, followWater: Boolean) {
        mPostCard?.apply {
            val siteEntity: SiteEntity = site ?: return
            // followWater picks the watermarked follow variant of the download URL.
            wallPaperLimit?.let { wl ->
                val url = WallpaperHttpAgent.getWallpaperDownLoadUrl(post_id, images[position].img_id, if (followWater) "follow-watermark" else "follow")
                if (wl.isFollowing) {
                    doFollowDownloadAndLog(
                        position, this, url, "感谢您支持原创作品，\n壁纸已成功保存到手机相册",
                        siteEntity, wl
                    )
                } else {
                    LogFacade.follow(siteEntity.site_id, "Y", "wallpaper", getMyPageName(), pageRefer)
                    val toast = "恭喜您获得" + siteEntity.name + "的粉丝福利，\n壁纸已成功保存到手机相册"
                    // Only a non-null ContributionModel counts as a successful follow; on failure
                    // nothing is downloaded.
                    UserHttpAgent.updateUserFollowState(
                        this@NewBlogDetailPicFragment,
                        true,
                        siteEntity.site_id,
                        getMyPageName(),
                        { contributionModel: ContributionModel? ->
                            if (contributionModel != null) {//关注成功
                                // After the follow succeeds, marks the site followed, refreshes
                                // the button, runs updateSiteFollowState, broadcasts follow and
                                // site-update events, then downloads with the congratulation
                                // toast.
                                siteEntity.is_following = true
                                updateFollowStatus(siteEntity)
                                updateSiteFollowState(siteEntity.is_following, siteEntity)
                                EventBus.getDefault().post(UserFollowStateEvent(true, siteEntity.site_id, pageName))
                                EventBus.getDefault().post(UserSiteUpdateEvent())
                                doFollowDownloadAndLog(position, this@apply, url, toast, siteEntity, wl)
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Logs the follow download and closes the popup before downloading. With the wallpaper ad
     * switch on, all of that waits until a rewarded ad has been verified.
     */
    private fun doFollowDownloadAndLog(position: Int, post: PostCard, wallpaperUrl: String, toast: String, siteEntity: SiteEntity, wl: WallpaperLimitModel) {
        val type = if (post.type.equals("text")) "text" else "photo"
        if (AppSettingConsts.wallpaperAdSwitch) {
            showAdVideo(position, {
                LogFacade.wallpaperFollow(post.post_id, type, siteEntity.site_id, wl.isFollowing)
                closeWallpaperPopup()
                downloadWallpaper(post, wallpaperUrl, toast)
            })
        } else {
            LogFacade.wallpaperFollow(post.post_id, type, siteEntity.site_id, wl.isFollowing)
            closeWallpaperPopup()
            downloadWallpaper(post, wallpaperUrl, toast)
        }
    }

    /**
     * Shows a downloading toast, then asks for storage permission; the download itself is done by
     * WallpaperSetHandler with the URL and success toast.
     */
    private fun downloadWallpaper(post: PostCard, imageUrl: String, toastText: String) {
        ToastUtils.showCenter("正在下载...")
        mPermissionDelegate.doubleRequestPermission(this,
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), "", WallpaperSetHandler(this, post, imageUrl, toastText), null, null)
    }

    /**
     * Loads and plays a rewarded ad for the image at position, and calls downloadAllowed only from
     * the verification callback when verification is true.
     */
    private fun showAdVideo(position: Int, downloadAllowed: () -> Unit) {
        mPostCard?.apply {
            // Writes the play start time and page name into the listener shared through
            // PicBlogPicDetailActivity.
            PicBlogPicDetailActivity.listener.playAdStartTime = System.currentTimeMillis()
            val listener = PicBlogPicDetailActivity.listener
            listener.pageName = pageName
            val imgId = images?.getOrNull(position)?.img_id
            // The ad manager is created on first use and reused for later downloads.
            if (mRewardVideoManager == null) {
                mRewardVideoManager = RewardVideoManager(requireActivity() as BaseActivity)
            }

            mRewardVideoManager?.loadAttendanceAdSlot(TTAdManagerHolder.instance.TYPE_DOWNLOAD_WALLPAPER_PAGE_PICTURE, post_id.toString(), imgId, null, null,
                    { loadSuccess, msg ->
                        TCAttendenceAdLogHelper.showAdwhenDownloadWallpaper(pageName, loadSuccess, msg)
                        LogcatUtils.i("showAdVideo page_picture loadSuccess:" + loadSuccess)
                    },
                    {
                        // Skip and app-download callbacks only log; verification is the only path
                        // that unlocks the download.
                        if (it) {
                            TCAttendenceAdLogHelper.clickAttendenceAd("finish", pageName)
                            downloadAllowed()
                        }
                        LogcatUtils.i("showAdVideo page_picture verifySuccess:" + it)
                    },
                    {
                        TCAttendenceAdLogHelper.clickAttendenceAd("skip", pageName)
                    },
                    {
                        TCAttendenceAdLogHelper.clickAttendenceAd("download_app", pageName)
                    })
        }
    }

    /**
     * Follow toggle for the author: guests go to login and the checkbox is reset, while logged-in
     * users get an optimistic flip that is sent to the server.
     */
    internal fun onFollowBtnClicked(checkBox: CheckBox, postCard: PostCard) {
        postCard.site?.apply {
            if (!AccountManager.instance().isLogin) {
                /**
                 * 用户没有登录则前往登录页
                 */
                IntentUtils.startLoginStartActivity(
                    activity,
                    pageName,
                    pageName,
                    mPostCard?.post_id
                )
                activity!!.overridePendingTransition(
                    R.anim.in_from_bottom,
                    R.anim.out_from_stop
                )
                // Resets the checkbox to the stored state after it toggled itself on click, since
                // no follow happened.
                checkBox.isChecked = is_following
            } else {
                // Flips the state and redraws before the request; updateSiteFollowState reverts
                // both if the server call fails. Only new follows are logged as recommendations.
                is_following = !is_following
                updateFollowStatus(this)
                updateSiteFollowState(is_following, this)
                LogFacade.follow(site_id, if (is_following) "Y" else "N", "", pageName, pageRefer)
                if (is_following) {
                    logRecommendByParam("follow")
                }
            }
        }
    }

    /**
     * Three labels: not following, following, and following back when the site also follows the
     * viewer.
     */
    internal fun updateFollowStatus(curSite: SiteEntity) {
        mFollowBtn.isChecked = curSite.is_following
        if (curSite.is_following) {
            mFollowBtn.text = "已关注"
            if (curSite.is_follower) {
                mFollowBtn.text = "互相关注"
            }
        } else {
            mFollowBtn.text = "关注"
        }
        // Text colour comes from the checked state, black when checked and white otherwise.
        mFollowBtn.setTextColor(if (mFollowBtn.isChecked) Color.BLACK else Color.WHITE)
    }

    /**
     * Sends the follow state. A null result means failure, so the site flag is set back to the
     * opposite of follow and the button redrawn. On success a points toast is shown and the change
     * is broadcast.
     */
    internal fun updateSiteFollowState(follow: Boolean, site: SiteEntity) {
        UserHttpAgent.updateUserFollowState(
            this,
            follow,
            site.site_id,
            pageName,
            { model: ContributionModel? ->
                if (model == null) {
                    site.is_following = !follow
                    updateFollowStatus(site)
                } else {
                    ToastUtils.showCenter(model.isShowPoint())
                    EventBus.getDefault().post(UserSiteUpdateEvent())
                    EventBus.getDefault().post(UserFollowStateEvent(follow, site.site_id, pageName))
                }
            }
        )
    }

    /**
     * Built on first use and shared by the share, more-menu and reward dialogs.
     */
    private val mShareDialogItemClickAction: ShareDialogFragment.ShareDialogListener by lazy {
        NewBlogDetailPicShareDialogListenerFactory(
            this
        )()
    }

    /**
     * Receives share-sheet actions on the card. onActionStart logs circle-management clicks, and
     * onActionDone reacts to their results.
     */
    private val mShareDialogActionStateListener = object : ShareDialogFunc.OnActionStateListener {
        override fun onActionStart(shareDataInfo: ShareDataInfo) {
            mPostCard?.apply {
                // For each button type the circle tag id and name come from toTopTag first, then
                // circleTag. The logged label depends on the card's state when the action starts,
                // e.g. "star_cancel" when the post is already starred.
                when (shareDataInfo.shareBtnType) {
                    "btn_circle_owner_remove" -> {
                        CirclesLogHelper.circleManageClickBtn(
                            post_id,
                            author_id,
                            TCConstants.getContentType(this) ?: "",
                            pageName,
                            pageRefer,
                            toTopTag?.tag_id ?: circleTag?.tagId.toString() ?: "",
                            toTopTag?.tag_name ?: circleTag?.tagName ?: "",
                            "remove_page_details"
                        )
                    }
                    "circle_work_star" -> {
                        CirclesLogHelper.circleManageClickBtn(
                            post_id,
                            author_id,
                            TCConstants.getContentType(this) ?: "",
                            pageName,
                            pageRefer,
                            toTopTag?.tag_id ?: circleTag?.tagId.toString() ?: "",
                            toTopTag?.tag_name ?: circleTag?.tagName ?: "",
                            if (ownerWorkStar) "star_cancel_page_details" else "star_page_details"
                        )
                    }
                    "btn_top_to_circle" -> {
                        mDialogFactory.dismissCircleTopTopicDialog()
                        CirclesLogHelper.circleManageClickBtn(
                            post_id,
                            author_id,
                            TCConstants.getContentType(this) ?: "",
                            pageName,
                            pageRefer,
                            toTopTag?.tag_id ?: circleTag?.tagId.toString() ?: "",
                            toTopTag?.tag_name ?: circleTag?.tagName ?: "",
                            if (isOwnerTop) "up_cancel_page_details" else "up_page_details"
                        )
                    }
                }
            }
        }

        // Only successful actions have visible effects; failures are ignored here.
        override fun onActionDone(shareDataInfo: ShareDataInfo, success: Boolean) {
            mPostCard?.apply {
                when (shareDataInfo.shareBtnType) {
                    "btn_circle_owner_remove" -> {
                        // A successful removal from the circle shows a toast, broadcasts a delete
                        // event for this post, and closes the host activity.
                        if (success) {
                            activity?.let {
                                ToastUtils.show(resources.getString(R.string.circle_owner_remove_successfully))
                                EventBus.getDefault().post(BlogDeleteEvent(post_id,
                                        "post"))
                                it.finish()
                            }
                        }
                    }
                    "circle_work_star" -> {
                        if (success) {
                            // The success message is chosen from the card's ownerWorkStar flag.
                            if (ownerWorkStar) {
                                ToastUtils.show("添加精选到圈子成功")
                            } else {
                                ToastUtils.show("从圈子取消精选成功")
                            }
                        }
                    }
                    "btn_top_to_circle" -> {
                        if (success) {
                            mDialogFactory.dismissShareDialog()
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies a new share count when the event is for this post.
     */
    fun onEventMainThread(event: PicShareEvent) {
        if (event.postId == mPostCard?.post_id) {
            mPostCard?.shares = event.shareCount
            mShareView.text = (mPostCard?.shares ?: 0).toString()
        }
    }

    /**
     * Matches either the site's id or the card's siteId, then updates both the card's and the
     * site's follow flags before redrawing the button.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        if (event.UserId == mPostCard?.site?.site_id || event.UserId == mPostCard?.siteId) {
            mPostCard?.setFollowing(event.followState)
            mPostCard?.site?.is_following = event.followState
            mPostCard?.site?.apply { updateFollowStatus(this) }
        }
    }

    /**
     * Applies the collect state and count from an event whose id matches the card's post id.
     */
    fun onEventMainThread(event: WorksCollectEvent) {
        if (event.id == mPostCard?.post_id) {
            mPostCard?.isCollected = event.isCollected
            mPostCard?.collectNum = event.CollectNum
            updateCollectViewStatus(event.isCollected, event.CollectNum)
        }
    }

    /**
     * Takes the like state and count from the event; this is also reached through this fragment's
     * own LikePostEvent broadcast.
     */
    fun onEventMainThread(event: LikePostEvent) {
        if (event.postId == mPostCard?.post_id) {
            mPostCard?.is_favorite = event.liked
            mPostCard?.favorites = event.likes
            updateFavViewStatus(event.liked, event.likes)
        }
    }

    /**
     * Applies only to "post" events for this post, and changes the excellent flag only when the
     * viewer owns the card.
     */
    fun onEventMainThread(event: PostExcellentEvent) {
        if (event.contentType != "post") return
        if (event.id == mPostCard?.post_id) {
            if (mPostCard?.isOwner == true) {
                mPostCard?.isExcellent = event.isExcellent
            }
        }
    }

    /**
     * Always updates the owner tag's top flag. The card-level isOwnerTop flag is updated only when
     * that tag's id matches the "tag_id" argument.
     */
    fun onEventMainThread(event: CircleWorkTopEvent) {
        if (event.postId == mPostCard?.post_id) {
            mPostCard?.ownerTag?.apply {
                isTopWork = event.isCircleWorkTop
                if (this.tagId.toString() == this@NewBlogDetailPicFragment.tagId) {
                    mPostCard?.isOwnerTop = event.isCircleWorkTop
                }
            }
        }
    }

    /**
     * Copies the edited fields into the card when the edited post id matches the argument postId.
     * It then reloads the pager adapter with a copy of the new image list and refreshes the exif
     * shown for the current page.
     */
    fun onEventMainThread(event: EditPicBlogEvent) {
        event.postCard?.takeIf { it.post_id == postId }?.apply {
            mPostCard?.title = title
            mPostCard?.content = content
            mPostCard?.tags = tags
            mPostCard?.excerpt = excerpt
            mPostCard?.image_count = image_count
            mPostCard?.images = images
            mPostCard?.mItemList = mItemList

            mImagePagerAdapter.updateImgs(ArrayList(mPostCard?.images ?: emptyList()))
            updateEquipInfo(mImagePager.currentItem)
        }
    }

    /**
     * Shows camera and exif info for the image at position in the description fragment. It does
     * nothing until that fragment is added, or when it already shows this index.
     */
    internal fun updateEquipInfo(position: Int) {
        if (!mDescFragment.isAdded || mDescFragment.currentEquipIndex() == position) return
        mPostCard?.apply {
            // Out-of-range positions are ignored.
            if (position >= images.size || position < 0) return@apply
            val exif = images[position]
            val typicalExif = exif?.typicalExif
            // cached exif is shown directly, otherwise it is requested for the visible page
            if (typicalExif != null) {
                if (mImagePager.currentItem == position) {
                    mDescFragment.addEquipView(position, typicalExif)
                }
                return@apply
            }
            // Exif is requested only for the page currently shown, so pages swiped past do not
            // trigger requests; EquipInfoHandler receives the image and position.
            if (mImagePager.currentItem == position) {
                DialogHttpAgent.getImageExifTypical(
                    exif?.img_id,
                    EquipInfoHandler(exif, this@NewBlogDetailPicFragment, position)
                )
            }
        }
    }

    /**
     * A plain String event that lets the description fragment ask for the first exif load once it
     * is ready.
     */
    fun onEventMainThread(eventType: String) {
        if (eventType == "ready_to_init_equip_info") {
            updateEquipInfo(mImagePager.currentItem)
        }
    }

    /**
     * Matches the card by equality, finds the image by id, and moves the pager there; an unknown
     * image id leaves the page unchanged.
     */
    fun onEventMainThread(event: FeedBannerPicPosChangeModel) {
        if (event.postCard == mPostCard) {
            val index = mPostCard?.images?.indexOfFirst { it.img_id == event.imgId } ?: -1
            if (index >= 0) {
                mImagePager.currentItem = index
                // The counter is one-based, e.g. index 2 in a five-image adapter shows "3/5".
                mImageCounter.text = "${index + 1}/${mImagePagerAdapter.count}"
            }
        }
    }

    /**
     * Each click action, the pager adapter and the page listener are built lazily by their
     * factories, so each is created only on first use.
     */
    internal val mUserClickAction: platform.util.action.Action2<String, PostCard> by lazy { NewBlogDetailPicUserClickActionFactory(this)() }
    internal val followClickAction: Action2<CheckBox, PostCard> by lazy { FollowClickActionProvider(this)() }
    internal val mImagePagerAdapter: NewBlogDetailPicPagerAdapter by lazy { ImagePagerAdapterFactory(this)() }
    private val mImagePagerScrollListener by lazy { ImagePagerScrollListenerFactory(this)() }

    /**
     * newInstance only attaches the bundle; parseArguments reads the keys from it later.
     */
    companion object {
        fun newInstance(bundle: Bundle): NewBlogDetailPicFragment {
            val picFragment = NewBlogDetailPicFragment()
            picFragment.arguments = bundle
            return picFragment
        }
    }
}
