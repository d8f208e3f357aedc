/*
 * Runs the brief-introduction part of a video detail page: a header view with the current video's
 * author, like, collect, share and comment controls, above a list of recommended videos. The
 * fragment registers on EventBus in onCreate and fills the header and list when
 * RecommendVideoSuccessfulEvent or RecommendVideoSuccessfulMoreEvent arrive, while load-more only
 * posts LoadMoreEvent. Header callbacks set up in initView send user actions to favorite, collect,
 * updateSiteFollowState and the share dialog, which make requests tied to this fragment's
 * lifecycle and post events so other pages can update. mVideoCard is the shared state that most
 * actions and logs read. initView has to run before createAdapter, because the adapter adds
 * mHeaderInfoView as its header.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.BaseListFragment
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.eventbus.CancelAutoPlayEvent
import com.ss.android.evvidex.common.eventbus.HeaderFollowEvent
import com.ss.android.evvidex.common.eventbus.LoadMoreEvent
import com.ss.android.evvidex.common.eventbus.RecommendVideoEvent
import com.ss.android.evvidex.common.eventbus.RecommendVideoSuccessfulEvent
import com.ss.android.evvidex.common.eventbus.RecommendVideoSuccessfulMoreEvent
import com.ss.android.evvidex.common.eventbus.UpdateCommentCountEvent
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.eventbus.JumpToCommentEvent
import com.ss.android.evvidex.common.extension.setBreathingEffect
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.SiteBase
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.detail.view.RecommendVideoListAdapter
import com.ss.android.evvidex.detail.view.VideoBriefHeadInfoView
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.model.VideoTabModel
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.setting.model.CollectHttpAgent

import de.greenrobot.event.EventBus

import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.IResult
import platform.http.result.StatusCodeFailedResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

@PageName("page_video_detail")
class BriefIntroductionFragment : BaseListFragment<VideoCard>() {
    /**
     * Created on first use, which is the first follow or unfollow in updateSiteFollowState.
     */
    private val mUserFunc by lazy { TCUserFunctions() }
    /**
     * Assigned in initView during onCreate; any access before that throws, because the property is
     * lateinit.
     */
    lateinit var mHeaderInfoView: VideoBriefHeadInfoView
    private lateinit var rlRecommendVideo: RecyclerView

    /**
     * Built in initializeView but added to the list only when a RecommendVideoSuccessfulMoreEvent
     * arrives, which reads it with !!.
     */
    private var mLogScrollListener: RecommendLogScrollListener? = null
    /**
     * Mirrors the like state: it is set from the card in initView, flipped in favorite and reset
     * by the rollback when a like request fails.
     */
    private var mCurrentFav: Boolean = false
    /**
     * The card that likes, collects, shares and most logs act on; header callbacks and the
     * recommended-item share button replace it with the card they were given before acting.
     */
    var mVideoCard: VideoCard? = null
    var videoTabModel: VideoTabModel? = null
    var jumpToComment: Boolean = false

    /**
     * When non-null, logRecommendByParam uses tab-recommend logging instead of feed-recommend
     * logging.
     */
    private var mHomeTabModel: HomeTabModel? = null

    /**
     * Handles a tap in either share dialog by button type; if mVideoCard is null nothing runs, and
     * the dialog is not dismissed either.
     */
    private val mShareVideoDialogItemClickAction = object : ShareDialogFragment.ShareDialogListener {
        override fun onShareItemClick(info: ShareDataInfo) {
            val shareBtnType = info.shareBtnType
            mVideoCard?.let {
                if (shareBtnType == "btn_delete") {
                    deleteVideoClicked()
                } else if (shareBtnType == "btn_work_top") {
                    EventBus.getDefault().post(CancelAutoPlayEvent())
                    // Pinning only goes ahead for a logged-in user whose id equals the author's
                    // siteId as a string, so it is limited to the user's own work.
                    if (AccountManager.isLogin && mVideoCard?.author?.siteId.toString() == AccountManager.userId) {
                        updateVideoTopWork(it)
                    }
                } else {
                    ShareUtils.shareVideo(this@BriefIntroductionFragment, it, shareBtnType)
                }
                mDialogFactory.dismissShareDialog()
            }
        }
    }
    /**
     * Deletes the header's card, not mVideoCard, so the video being deleted is always the one
     * shown in the header.
     */
    private val mConfirmDeleteListener =
        object : ConfirmBottomDialogFragment.ConfirmBottomDialogListener {
            override fun onConfirmClick() {
                mHeaderInfoView.videoCard?.let { deleteVideo(it) }
            }
        }

    /**
     * Load-more is allowed only while the personal recommendation switch is on, matching the empty
     * list that the result handlers set when it is off.
     */
    override fun loadMoreEnabled(): Boolean {
        return PersonalProtectRecommendSwitchFragment.protectRecommendOpened()
    }

    /**
     * Registers before building the header so that events can reach it; the header stays hidden
     * until the first video result fills it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        initView()
        mHeaderInfoView.setVisible(false)
    }

    fun scrollToTop() {
        mRecyclerView?.scrollToPosition(0)
    }

    fun showFollowBreathingEffect() {
        mHeaderInfoView.headerUserAddFollowers.setBreathingEffect()
    }

    /**
     * Throws if the fragment has no activity yet, because of activity!!; when there is no card
     * yet, mCurrentFav starts as false.
     */
    fun initView() {
        mHeaderInfoView = VideoBriefHeadInfoView(activity!!)
        mCurrentFav = mVideoCard?.liked ?: false
        mHeaderInfoView.userClickAction = (object : Action1<UserModel> {
            override fun action(it: UserModel) {
                IntentUtils.startUserPageActivity(activity, it.siteId.toString(), pageName)
                logSearchAction("user")
                logVideoClick("avatar")
            }
        })

        // The Boolean is passed on to favorite as the button's state before the tap, so true means
        // the user is removing a like.
        mHeaderInfoView.favoriteClickAction = (object : Action2<Boolean, VideoCard> {
            override fun action(t: Boolean, u: VideoCard) {
                mVideoCard = u
                favorite(t)
            }
        })
        mHeaderInfoView.followClickAction = (object : Action2<Boolean, VideoCard> {
            override fun action(checked: Boolean, videoModel: VideoCard) {
                EventBus.getDefault().post(CancelAutoPlayEvent())

                logRecommendByParam("follow")
                // The new follow state comes from the author's current isFollowing and not from
                // checked; checked only sets the Y/N value in the follow log.
                videoModel.author?.apply {
                    updateSiteFollowState(!isFollowing, this, videoModel.vid)
                    val isFollow = if (checked) "Y" else "N"
                    LogFacade.follow(
                        videoModel.vid,
                        "video",
                        siteId.toString(),
                        isFollow,
                        "",
                        pageName,
                        pageRefer
                    )
                }
            }

        })

        // Shows the details when the toggle was unchecked and hides them when it was checked.
        mHeaderInfoView.upAndDownAction = (object : Action2<Boolean, VideoCard> {
            override fun action(isChecked: Boolean, videoModel: VideoCard) {
                mHeaderInfoView.showDetail(!isChecked)
            }
        })

        mHeaderInfoView.commentClickAction = (object : Action0 {
            override fun action() {
                EventBus.getDefault().post(JumpToCommentEvent())
            }
        })

        // The user's own work gets the private share dialog, which is given the card; other videos
        // get the common dialog.
        mHeaderInfoView.shareClickAction = (object : Action1<VideoCard> {
            override fun action(it: VideoCard) {
                VideoDetailActivity.clickShare = true
                mVideoCard = it
                EventBus.getDefault().post(CancelAutoPlayEvent())
                logRecommendByParam("share")
                if (isSelfWork()) {
                    mDialogFactory.showShareCommDialogPrivate(
                        this@BriefIntroductionFragment.mShareVideoDialogItemClickAction,
                        it
                    )
                } else {
                    mDialogFactory.showShareCommDialog(this@BriefIntroductionFragment.mShareVideoDialogItemClickAction)
                }
                logVideoClick("share")
            }
        })

        // Posts CancelAutoPlayEvent before collecting so that playback does not move on while the
        // collect flow and its dialog run.
        mHeaderInfoView.collectClickAction = (object : Action1<VideoCard> {
            override fun action(it: VideoCard) {
                mVideoCard = it
                EventBus.getDefault().post(CancelAutoPlayEvent())
                collect(mVideoCard!!)
            }
        })
    }

    /**
     * Compares the string form of siteId, so a missing author produces the string "null" and not a
     * null value.
     */
    private fun isSelfWork(): Boolean {
        if (!AccountManager.instance().isLogin) {
            return false
        }
        return mVideoCard?.author?.siteId.toString() == AccountManager.instance()
            .userId
    }

    /**
     * Asks for confirmation only when the header holds a card; the delete itself starts from
     * mConfirmDeleteListener.
     */
    private fun deleteVideoClicked() {
        if (mHeaderInfoView.videoCard != null) {
            mDialogFactory.showConfirmDialogOutBottom(
                "确认删除此作品",
                mConfirmDeleteListener
            )
        }
    }

    /**
     * The progress dialog opens in begin and closes in end, whatever the result; only success
     * posts BlogDeleteEvent and closes the activity.
     */
    private fun deleteVideo(videoCard: VideoCard) {
        VideoHttpAgent.deleteVideo(videoCard.vid,
            object : SimpleJsonResponseHandler() {
                override fun lifecycle(): PageLifecycle? {
                    return this@BriefIntroductionFragment
                }

                override fun begin() {
                    mDialogFactory.showProgressDialog("正在删除", true)
                }

                override fun end(result: IResult) {
                    mDialogFactory.dissProgressDialog()
                }

                override fun success() {
                    ToastUtils.show("视频删除成功")
                    EventBus.getDefault().post(BlogDeleteEvent(videoCard.vid, "video"))
                    activity?.finish()
                }
            })
    }

    /**
     * Does not load anything itself; it only posts LoadMoreEvent for another EventBus subscriber
     * to handle.
     */
    override fun onLoadMore() {
        EventBus.getDefault().post(LoadMoreEvent())
    }

    /**
     * Toggles the pin state; the card's isWorkTop changes only after the server succeeds, and a
     * status failure only shows the server message.
     */
    private fun updateVideoTopWork(videoCard: VideoCard) {
        val isTop = !videoCard.isWorkTop
        LogFacade.clickWorkTopVideoAction(videoCard, pageName, pageRefer, isTop)
        UserHttpAgent.updateUserVideoTopWork(isTop,  videoCard.vid,
            object : JsonResponseHandler<WorkTopModel>() {

                override fun lifecycle(): PageLifecycle? {
                    return this@BriefIntroductionFragment
                }

                override fun success(data: WorkTopModel) {
                    videoCard.isWorkTop = isTop
                    ToastUtils.showLowerCenter(if (isTop) "置顶成功" else "已取消置顶")
                    EventBus.getDefault().post(RefreshMinePageEvent())
                    EventBus.getDefault().post(
                        UserOwnWorkTopEvent(
                            videoCard.isWorkTop,
                            videoCard.vid
                        )
                    )
                }

                override fun statusCodeFailed(r: StatusCodeFailedResult) {
                    ToastUtils.showCenter(r.message)
                }
            })
    }

    /**
     * Toggles the collect state based on the card's current isCollected, and changes the card and
     * header only inside the success callbacks.
     */
    private fun collect(videoCard: VideoCard) {
        LogFacade.clickCollectVideoAction(videoCard, pageName, pageRefer, !videoCard.isCollected)
        if (videoCard.isCollected) {
            CollectHttpAgent.postCollectDeleteVideo(videoCard.vid, object :
                SimpleJsonResponseHandler() {
                override fun lifecycle(): PageLifecycle? {
                    return this@BriefIntroductionFragment
                }

                override fun success() {
                    videoCard.isCollected = false
                    // Clamps the count so that it never goes below zero: 5 becomes 4, 1 becomes 0
                    // and 0 stays 0.
                    videoCard.collectNum =
                        if (videoCard.collectNum > 1) videoCard.collectNum - 1 else 0
                    this@BriefIntroductionFragment.mHeaderInfoView.updateCollect(
                        false,
                        videoCard.collectNum
                    )
                    EventBus.getDefault().post(
                        WorksCollectEvent(
                            videoCard.vid,
                            false,
                            videoCard.collectNum,
                            "video"
                        )
                    )
                }
            })
            // Logged as soon as the request is sent, before its result is known.
            logVideoClick("cancel_collect", videoCard = videoCard)
        } else {
            logRecommendByParam("collect")
            logVideoClick("collect", videoCard = videoCard)
            CollectHttpAgent.postCollectVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
                override fun lifecycle(): PageLifecycle? {
                    return this@BriefIntroductionFragment
                }

                override fun success() {
                    videoCard.isCollected = true
                    videoCard.collectNum++
                    mHeaderInfoView.updateCollect(
                        true,
                        videoCard.collectNum
                    )
                    EventBus.getDefault().post(
                        WorksCollectEvent(
                            videoCard.vid,
                            true,
                            videoCard.collectNum,
                            "video"
                        )
                    )
                    // Skips the follow-up dialog when the user already likes the video and follows
                    // its author, since the dialog would offer nothing new.
                    if (videoCard.liked && videoCard.author?.isFollowing == true) {
                        return
                    }

                    mDialogFactory.showCollectSuccessDialog(videoCard.liked,
                        videoCard.author?.isFollowing ?: false,
                        object : CollectDialogFragment.CollectDialogListener {
                            override fun onFollowClick(isFollowing: Boolean) {

                                if (videoCard.author != null) {
                                    videoCard.author!!.isFollowing = isFollowing
                                    updateSiteFollowState(
                                        isFollowing,
                                        videoCard.author!!,
                                        videoCard.vid
                                    )
                                    LogFacade.follow(
                                        videoCard.vid, "video",
                                        videoCard.author!!.siteId.toString(), "Y", "collect",
                                        pageName, pageRefer
                                    )
                                }
                            }

                            override fun onLikeClick(isLike: Boolean) {
                                videoCard.liked = isLike
                                // favorite acts on mVideoCard, which the collect callback set to
                                // this same card; passing !isLike as the previous state makes
                                // favorite end with liked == isLike, so for example isLike true
                                // raises the count by one.
                                favorite(!isLike)

                                ToastUtils.show(getText(R.string.text_like_success_tip))

                                LogFacade.interactiveVideoLike(
                                    videoCard,
                                    pageRefer,
                                    pageName,
                                    isLike,
                                    "collect"
                                )
                            }

                        })
                }
            })
        }
    }

    /**
     * Forwards to the activity only when it is a VideoDetailActivity; otherwise nothing is logged.
     */
    private fun logSearchAction(actionType: String) {
        with(activity) {
            if (this is VideoDetailActivity) {
                logSearchAction(actionType)
            }
        }
    }

    /**
     * Updates the UI first and then sends the request. btnIsChecked is the state before the tap,
     * and a user who is not logged in is sent to login with no change.
     */
    fun favorite(btnIsChecked: Boolean) {
        with(mVideoCard) {
            if (this == null) {
                return@with
            }
            if (!AccountManager.instance().isLogin) {
                IntentUtils.startLoginStartActivity(activity, pageRefer, pageName, null)
                activity?.overridePendingTransition(
                    R.anim.in_from_bottom,
                    R.anim.out_from_stop
                )
                return
            }

            mCurrentFav = !btnIsChecked

            // For example, 10 likes with btnIsChecked false gives 11 and liked true; with
            // btnIsChecked true it gives 9 and liked false.
            val mNum = favorites + if (btnIsChecked) -1 else 1
            mHeaderInfoView.updateFavorite(!btnIsChecked, mNum)
            favorites = mNum
            liked = mCurrentFav
            if (liked) {
                logRecommendByParam("like")
                logSearchAction("like")
            }
            VideoHttpAgent.updateVideoLikeState(vid, liked,
                { isSuccess, postFavoriteResultModel ->
                    if (isSuccess) {
                        // A success with no result model posts no VideoLikeEvent, so other pages
                        // are not told about the change.
                        if (postFavoriteResultModel == null) {
                            return@updateVideoLikeState
                        }
                        EventBus.getDefault()
                            .post(
                                VideoLikeEvent(
                                    mVideoCard!!.vid,
                                    mVideoCard!!.liked,
                                    mVideoCard!!.favorites,
                                    SiteBase.newSelfSiteBase(),
                                    mVideoCard!!
                                )
                            )
                        // Shows the points toast only for a like that earned points, not for an
                        // unlike.
                        if (postFavoriteResultModel.point > 0 && mVideoCard!!.liked) {
                            ToastUtils.show(
                                resources.getString(
                                    R.string.text_like_success_tip_first,
                                    postFavoriteResultModel.point.toString()
                                )
                            )
                        }
                    } else {
                        // request failed: roll back the optimistic like state
                        val liked = mHeaderInfoView.videoCard!!.liked
                        // Reverses the optimistic step by reading the liked value that was just
                        // set: after a like from 10 to 11, liked is true, so the count goes back
                        // to 10 and the header shows the video as not liked.
                        val mNum = mVideoCard!!.favorites + if (liked) -1 else 1
                        mHeaderInfoView.updateFavorite(!liked, mNum)
                        mCurrentFav = !liked
                        mVideoCard!!.favorites = mNum
                        mHeaderInfoView.videoCard!!.liked = !liked
                    }
                },
                this@BriefIntroductionFragment,
                pageName
            )
            // Runs right away on the optimistic state, so the log reflects what the user tapped
            // and not whether the server accepted it.
            if (mVideoCard!!.liked) {
                logVideoClick("like")
            } else {
                logVideoClick("dislike")
            }
        }
    }

    /**
     * Left empty because the list is filled by the EventBus result handlers and not by a first
     * request from here.
     */
    override fun firstLoad() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_brief_introduction
    }

    override fun getRecyclerViewId(): Int {
        return R.id.recommend_video_list
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)

        rlRecommendVideo = view.findViewById(R.id.recommend_video_list)
        // createAdapter needs mHeaderInfoView, so onCreate must have run initView before this
        // point.
        mAdapter = createAdapter()
        rlRecommendVideo.adapter = mAdapter
        // The listener is only created here; onEventMainThread for the "more" event adds it to the
        // list.
        mLogScrollListener = RecommendLogScrollListener(rlRecommendVideo, this)
        // The video's answer may have come before this page was made (its event then reached no one).
        (activity as? VideoDetailActivity)?.lastVideoResult?.let { onEventMainThread(it) }
    }

    /**
     * Builds the recommendation list adapter with the video header as its header view and the
     * click handlers for list items.
     */
    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<VideoCard> {
        val adapter = RecommendVideoListAdapter(this)
        adapter.addHeaderView(mHeaderInfoView)
        adapter.pageName = pageName
        adapter.videoTabModel = videoTabModel

        // Opening a recommended video is left to EventBus subscribers; this fragment only logs the
        // click and posts the card.
        adapter.onVideoItemClick = (object : Action1<VideoCard> {
            override fun action(it: VideoCard) {
                logVideoClick("hot_video", "click", it)
                EventBus.getDefault()
                    .post(RecommendVideoEvent(it))
            }
        })
        // Always uses the common share dialog, even for the user's own video, and makes the tapped
        // card the new mVideoCard.
        adapter.onShareItemClick = (object : Action1<VideoCard> {
            override fun action(it: VideoCard) {
                VideoDetailActivity.clickShare = true
                mVideoCard = it
                EventBus.getDefault().post(CancelAutoPlayEvent())
                logRecommendByParam("share")
                mDialogFactory.showShareCommDialog(mShareVideoDialogItemClickAction)
                logVideoClick("hot_video_share", videoCard = it)
            }
        })

        adapter.setNoMoreData(false)

        return adapter
    }

    /**
     * Fills the header and the list from the first video result; when the recommendation switch is
     * off, the list is cleared and left empty.
     */
    fun onEventMainThread(event: RecommendVideoSuccessfulEvent) {
        mHeaderInfoView.setVideoCard(this, event.videoCard)
        mVideoCard = event.videoCard
        mHeaderInfoView.setVisible(true)
        run {
            mAdapter?.apply {
                setItems(
                    if (PersonalProtectRecommendSwitchFragment.protectRecommendOpened()) event.recommendList else
                        ArrayList<VideoCard>()
                )
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Keeps the header's follow button in step with follow changes made elsewhere on the page.
     */
    fun onEventMainThread(evenHeaderFollowEvent: HeaderFollowEvent) {
        mHeaderInfoView.updateFollow(evenHeaderFollowEvent.isFollower)
    }

    fun onEventMainThread(commentCountEvent: UpdateCommentCountEvent) {
        mHeaderInfoView.updateCommentCount(commentCountEvent.count)
    }

    /**
     * The list items are set right away, while the exposure logging is posted to the list's queue
     * so that it runs after the new items are laid out, and only if the activity is still alive.
     */
    fun onEventMainThread(event: RecommendVideoSuccessfulMoreEvent) {
        rlRecommendVideo.post {
            if (activity == null) {
                return@post
            }

            if (activity!!.isFinishing || isDestroyed) {
                return@post
            }


            // Resets the visible area first so that items from the earlier list are not treated as
            // already shown.
            mLogScrollListener!!.apply {
                resetVisibleArea()
                rlRecommendVideo.addOnScrollListener(this)
                //初始加载 也要有曝光统计。
                tryLogShowEventForRecyclerView()
            }
        }
        mAdapter?.apply {
            setItems(
                if (PersonalProtectRecommendSwitchFragment.protectRecommendOpened()) event.recommendList else
                    ArrayList<VideoCard>()
            )
        }
        mAdapter?.notifyDataSetChanged()

    }

    /**
     * Unregisters so that EventBus no longer delivers events to a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sends the follow change; the callback writes the server's answer into the site and the
     * header, while the follow or unfollow log uses the requested value right away.
     */
    fun updateSiteFollowState(follow: Boolean, site: UserModel, videoId: String) {
        mUserFunc.updateUserFollow(this, videoId, "video", site.siteId.toString(), follow,
            callback = {
                site.isFollowing = it
                val isFollower = site.isFollower
                mHeaderInfoView.updateFollow(isFollowing = it, isFollower = isFollower)
            })
        if (follow) {
            logVideoClick("follow")
        } else {
            logVideoClick("unfollow")
        }
    }


    /**
     * Uses tab-recommend logging when a home tab model is set, and feed-recommend logging for
     * mVideoCard otherwise.
     */
    private fun logRecommendByParam(type: String) {
        if (mHomeTabModel != null) {
            FeedLogHelper.tabRecommendClick(
                pageName,
                type,
                null,
                mVideoCard,
                mHomeTabModel!!,
                null,
                videoTabModel
            )
        } else {
            FeedLogHelper.feedRecommendEventForVideo(mVideoCard, type, pageName, pageRefer)
        }
    }

    /**
     * Logs the card that was passed in, or mVideoCard if none was passed; if both are null,
     * nothing is logged.
     */
    private fun logVideoClick(
        position: String,
        actionType: String? = null,
        videoCard: VideoCard? = null
    ) {
        if (videoCard != null) {
            LogFacade.videoClick(pageName, videoCard, position, videoTabModel, actionType)
        } else if (mVideoCard != null) {
            LogFacade.videoClick(pageName, mVideoCard, position, videoTabModel, actionType)
        }
    }

}
