/*
 * Drives a feed list screen: a subclass supplies the adapter through genAdapter, loads pages in
 * doGetFeedListData and opens picture detail in gotoPicDetail, while this class ties click
 * actions, network updates and EventBus events to the adapter's items. onCreateView builds the
 * adapter and registers for EventBus before configureLoadMoreView hooks load-more to
 * getFeedListData, and onDestroyView unregisters both EventBus and the comment listener. Click
 * handlers call HTTP agents whose callbacks change the card in place and often post events such as
 * LikePostEvent or UserFollowStateEvent. The onEventMainThread handlers find cards in
 * mFeedListAdapter.items by id, update them and notify the adapter at the item index plus
 * headerViewCount. Visibility and lifecycle callbacks pause or resume film playback and stop the
 * item stay-time timer.
 */
package com.ss.android.evvidex.feed.controller

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.comment.model.CommentSuccessEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.ImpressionLogHelper
import com.ss.android.evvidex.common.base.DislikeSuccessEvent
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFunc
import com.ss.android.evvidex.common.dialog.controller.showCommentListDialog
import com.ss.android.evvidex.common.dialog.model.ShareDataDetail
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.eventbus.TagMarkDialogEvent
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.AttendEventModel
import com.ss.android.evvidex.common.model.bean.EventCard
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.detail.controller.EventPageActivity
import com.ss.android.evvidex.detail.controller.IHasContentId
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.detail.model.CommentModel
import com.ss.android.evvidex.detail.model.CommentReplyLikeSuccessEvent
import com.ss.android.evvidex.detail.model.DetailCommentSuccessEvent
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.EditPicBlogEvent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PicDownloadEvent
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.detail.model.PostExcellentEvent
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel
import com.ss.android.evvidex.detail.model.RefreshTagPostEvent
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.detail.model.WrapperCommentSuccessEvent
import com.ss.android.evvidex.feed.model.BaseFeedListAdapter
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.feed.model.DoubleClickTipShowEvent
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.model.RecommendRewardSuccessEvent
import com.ss.android.evvidex.feed.view.BaseFeedViewHolder
import com.ss.android.evvidex.feed.view.FeedPicPostViewHolder
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import com.ss.android.evvidex.main.controller_v2.IHomeFragment
import com.ss.android.evvidex.mine.controller.RecommendPhotographersFragment
import com.ss.android.evvidex.mine.controller.UserRecommendDialogFragment
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.photomovie.controller.HomeMusicAlbumDetailActivity
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.model.BasicPostInfo
import com.ss.android.evvidex.publish.model.photo.LongPhotoHelper
import com.ss.android.evvidex.reward.model.LoginSuccessEvent
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import com.ss.android.evvidex.util.SingletonDataCacheHolder
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference
import platform.android.extension.isFullScreen
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.IResult
import platform.http.result.StatusCodeFailedResult
import platform.util.action.Action1

/**
 * Generic in its adapter type, so a subclass reads its own adapter type from mFeedListAdapter
 * without casting.
 */
abstract class BaseFeedListFragment<T : BaseFeedListAdapter> : BaseHomeMusicPlayFragment(),
    IHasContentId {

    /**
     * Created on first use; followClick is the method here that uses it, to send follow and
     * unfollow requests.
     */
    val mUserFunc: TCUserFunctions by lazy {
        TCUserFunctions()
    }

    /**
     * Maps "tab_home_recommend" to this page's own name and every other page name to the referring
     * page.
     */
    private fun getStatsName(curPageName: String): String {
        return when (curPageName) {
            "tab_home_recommend" -> pageName
            else -> pageRefer
        }
    }


    /**
     * True only when the parent fragment implements IHomeFragment; configureLoadMoreView uses it
     * to set excludeTabView on the load-more footer.
     */
    protected fun isHomePage(): Boolean {
        return parentFragment is IHomeFragment
    }

    /**
     * Created and attached as a scroll listener by initView; stopped whenever the fragment is
     * paused or hidden.
     */
    protected var mItemStayTimeListener: FeedScrollItemStayTimeListener? = null
    /**
     * Remembers the last setUserVisibleHint value so a stay-time listener created later in
     * initView starts with the right visibility.
     */
    protected var mFragmentTabVisibleToUser = false

    /**
     * Called once per view in onCreateView; the result is stored in mFeedListAdapter before
     * anything else touches the adapter.
     */
    abstract fun genAdapter(): T

    /**
     * Held so the same instance can be unregistered from CommentManager when the view is
     * destroyed.
     */
    private var mCommentListener: FeedCommentListListener? = null

    var mRecyclerView: RecyclerView? = null
    /**
     * Read by handleEnd: when set, a finished load that brought no data goes on to request the
     * next page.
     */
    protected var noDataButNeedLoadNextPage = false
    /**
     * Lateinit, so every method that reads it must run after onCreateView; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mFeedListAdapter: T

    /**
     * The post that the current share or "more" dialog acts on; set by shareClickAction and
     * moreClickAction just before the dialog opens.
     */
    var mSharePostCard: PostCard? = null
    protected var mShareVideoCard: VideoCard? = null

    /**
     * Set by updateCommentReplyState when a reply's like state is copied into a comment; this
     * class does not reset it.
     */
    protected var needRefreshComment = false

    /**
     * Paging state: getFeedListData logs its page number and handleEnd advances it with next(0).
     */
    var mPager = Pager()

    /**
     * A weak reference, so holding it does not keep a dismissed dialog from being garbage
     * collected; moreClickAction clears it and text-post shares leave it untouched.
     */
    internal var shareDialogWeakRef: WeakReference<ShareDialogFragment>? = null
    internal var longPhotoHelper: LongPhotoHelper? = null

    /**
     * Uses the IHasContentId default instead of the page id from the fragment superclass.
     */
    override fun getPageId(): String {
        return super<IHasContentId>.getPageId()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Registered here and removed in onDestroyView. A new listener is made for each view, so
        // it always holds the current RecyclerView.
        val listener = FeedCommentListListener(mRecyclerView)
        mCommentListener = listener
        CommentManager.instance().registerMessageListener(listener)
    }

    /**
     * @param position 请求来源
     * */
    protected abstract fun doGetFeedListData(isLoadMore: Boolean, position: String)


    /**
     * The subclass request runs first, so the page number logged afterwards reflects any change
     * that request made to mPager.
     */
    fun getFeedListData(isLoadMore: Boolean, position: String) {
        doGetFeedListData(isLoadMore, position)
        if (isLoadMore) {
            LogFacade.feedAction(position, mPager.page.toString(), getPageId(), pageName, pageRefer)
        } else {
            // A refresh is logged only once the pager has reached page 1 or later; load-more
            // requests are always logged.
            if (mPager.page >= 1) {
                LogFacade.feedAction(position, mPager.page.toString(), getPageId(), pageName, pageRefer)
            }
        }
    }

    /**
     * A null result counts as failure and sets isFollowing back to the opposite of the requested
     * state, which undoes a change the caller made before the request.
     */
    fun updateSiteFollowState(follow: Boolean, userModel: UserModel, targetView: View?) {
        UserHttpAgent.updateUserFollowState(this, follow, userModel.siteId.toString(), pageName) { result ->
            if (result == null) {
                userModel.isFollowing = !follow
            } else {
                if (follow) {
                    // The recommended-users dialog appears only after a successful follow, never
                    // after an unfollow.
                    showUserRecommendDialog(targetView, userModel.siteId.toString())
                }
                ToastUtils.showCenter(result.isShowPoint())
                EventBus.getDefault().post(UserFollowStateEvent(follow, userModel.siteId.toString(), pageName))
            }
        }
    }

    protected fun showPostCommentPopup(postCard:PostCard){
        mDialogFactory.showCommentListDialog(
            pageName,
            pageRefer,
            postCard,
            null,
            0,
            0,
            null,
            "comment_icon"
        )
    }
    /**
     * Does nothing without an anchor view or author id; the dialog is built to sit below the
     * anchor and takes the activity's full-screen state, false when detached.
     */
    private fun showUserRecommendDialog(view: View?, authorId: String?) {
        if (view == null || authorId == null) return
        val controlPoint = UserRecommendDialogFragment.ControlPoint.Bottom
        val fragment = UserRecommendDialogFragment.Builder(
            authorId, view, controlPoint, 0, 0,
            pageRefer, pageName,
            activity?.isFullScreen() ?: false
        ).build()
        mDialogFactory.showUserRecommendDialog(fragment)
    }

    /**
     * Logs a "like" only when the card is already marked favorite, so unliking sends nothing.
     */
    protected fun favoritePostClickAction(postCard: PostCard?, likeReason: String? = null) {
        postCard?.let {
            if (it.is_favorite) {
                // Only the "recommend" and "circle" feed types are logged; any other type falls
                // through with no event.
                when (FeedLogHelper.getFeedType(this)) {
                    "recommend" -> FeedLogHelper.feedRecommendEventForPost(it, "like", pageName)
                    "circle" -> FeedLogHelper.circleRecommendEvent(it, "like", pageName)
                }

            }
        }
    }

    /**
     * Same pattern as favoritePostClickAction: a "collect" event is logged only when the card is
     * already collected.
     */
    fun collectPostClickAction(postCard: PostCard?) {
        if (postCard == null)
            return
        if (postCard.isCollected) {
            when (FeedLogHelper.getFeedType(this)) {
                "recommend" -> FeedLogHelper.feedRecommendEventForPost(postCard, "collect", pageName)
                "circle" -> FeedLogHelper.circleRecommendEvent(postCard, "collect", pageName)
            }
        }
    }

    /**
     * Picks one of four share dialogs: text versus picture posts, and the "with more" variants
     * only for BaseRecommendFragment when the new-feed UI value is 1.
     */
    fun shareClickAction(postCard: PostCard) {
        mSharePostCard = postCard
        val basicPostInfo = BasicPostInfo.fromPost(postCard)
        val shareDataDetail = ShareDataDetail.fromPostCard(postCard)
        // Text posts pass mSharePostCard itself to the dialog and do not record a dialog
        // reference.
        if (postCard.type == "text") {
            // moreType is written onto the card before the dialog opens, so the dialog sees the
            // mapped value.
            if (this is BaseRecommendFragment && AppConsts.useNewFeedUiAbValue == 1) {
                postCard.moreType = postCard.mapFromShareDialogTypeToMoreType()
                mDialogFactory.showShareCommTextBlogWithMoreDialog(mShareDialogItemClickAction, mSharePostCard)
            } else mDialogFactory.showShareCommDialog(mShareDialogItemClickAction, mSharePostCard)
        } else {
            if (this is BaseRecommendFragment && AppConsts.useNewFeedUiAbValue == 1) {
                basicPostInfo.moreType = postCard.mapFromShareDialogTypeToMoreType()
                // Picture-post dialogs get the BasicPostInfo built above, so moreType is set on
                // that copy, not on the card.
                shareDialogWeakRef = WeakReference(
                    mDialogFactory.showShareCommonPicBlogWithMoreDialog(
                        mShareDialogItemClickAction,
                        basicPostInfo,
                        shareDataDetail
                    )
                )
            } else shareDialogWeakRef = WeakReference(
                mDialogFactory.showShareCommonPicBlogDialog(
                    mShareDialogItemClickAction,
                    basicPostInfo
                )
            )
        }

        // The share is logged as soon as the dialog is requested, whether or not the user
        // completes a share.
        when (FeedLogHelper.getFeedType(this)) {
            "recommend" -> FeedLogHelper.feedRecommendEventForPost(postCard, "share", pageName)
            "circle" -> FeedLogHelper.circleRecommendEvent(postCard, "share", pageName)
        }
    }

    /**
     * Does nothing when the post has no site; otherwise follows or unfollows with the
     * recommend-user dialog enabled.
     */
    open fun followForUserClickAction(postCard: PostCard, checkbox: CheckBox) {
        postCard.site?.let {
            followClick(it, checkbox, true, postCard)
        }
    }

    /**
     * [post] 存在则关注回调使用到 [PostCard] 的数据。
     * */
    protected fun followClick(
        site: SiteEntity,
        checkbox: CheckBox,
        showRecommendUserDialog: Boolean = false,
        post: PostCard? = null,
        rem: String = ""
    ) {
        // Nothing is sent when the site has no id. The request asks for the opposite of
        // site.is_following, and the callback receives the resulting state.
        site.site_id?.let { siteId ->
            mUserFunc.updateUserFollow(
                this,
                post?.post_id ?: "",
                post?.postContentType ?: "",
                siteId,
                !site.is_following,
                "",
                false,
                true
            ) {is_following ->
                site.is_following = is_following
                // The checkbox is reset from the server state, overriding whatever the click
                // already toggled.
                checkbox.isChecked = is_following

                checkbox.text = Utils.getFollowText(site.is_following, site.is_follower)
                // The recommend dialog is anchored to the checkbox and needs post.author_id, so
                // calls with no post never show it.
                if (is_following && showRecommendUserDialog) {
                    showUserRecommendDialog(checkbox, post?.author_id)
                }
                // Reads the value just stored, so "follow" is logged only when the site ends up
                // followed.
                if (site.is_following) {
                    when (FeedLogHelper.getFeedType(this)) {
                        "recommend" -> FeedLogHelper.feedRecommendEventForPost(post, "follow", pageName)
                        "circle" -> FeedLogHelper.circleRecommendEvent(post, "follow", pageName)
                    }
                }
            }
        }

    }

    /**
     * [post] 存在则关注回调使用到 [PostCard] 的数据。
     * */
    fun updateSiteFollowState(
        follow: Boolean,
        site: SiteEntity,
        view: View? = null,
        post: PostCard? = null,
        showRecommendUserDialog: Boolean = false
    ) {
        // Same contract as the UserModel overload: null result reverts is_following; success shows
        // a toast and posts UserFollowStateEvent and UserSiteUpdateEvent.
        UserHttpAgent.updateUserFollowState(this, follow, site.site_id.toString(), pageName) { result ->
            if (result == null) {
                // Reverts to the opposite of the requested state, which undoes the change the
                // caller made before the request.
                site.is_following = !follow
            } else {
                ToastUtils.showCenter(result.isShowPoint())
                // The dialog needs both the flag and a post with an author id;
                // showUserRecommendDialog returns early when view or author is null.
                if (follow && showRecommendUserDialog) {
                    showUserRecommendDialog(view, post?.author_id)
                }
                EventBus.getDefault()
                    .post(UserFollowStateEvent(follow, site.site_id.toString(), pageName))
                // Posted after UserFollowStateEvent; this fragment's own handler for the first
                // event updates every matching card in the list.
                EventBus.getDefault().post(UserSiteUpdateEvent())
            }
        }
    }

    /**
     * Like updateSiteFollowState for a UserModel, but never shows the recommend dialog and also
     * posts UserSiteUpdateEvent.
     */
    fun updateUserFollowState(follow: Boolean, userModel: UserModel) {
        UserHttpAgent.updateUserFollowState(this, follow, userModel.siteId.toString(), pageName) { result ->
            if (result == null) {
                userModel.isFollowing = !follow
            } else {
                ToastUtils.showCenter(result.isShowPoint())
                EventBus.getDefault()
                        .post(UserFollowStateEvent(follow, userModel.siteId.toString(), pageName))
                EventBus.getDefault().post(UserSiteUpdateEvent())
            }
        }
    }

    /**
     * The click is logged before the request, so it is recorded even if collecting fails.
     */
    fun postCollectPost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, true)
        CollectHttpAgent.postCollectPost(postCard.post_id, CollectPostHandler(this, postCard))
    }

    /**
     * On success with a result, the card's count comes from the server and LikePostEvent is
     * posted; this fragment's LikePostEvent handler then sets is_favorite and refreshes the row
     * with payload "like".
     */
    fun updatePostFavoriteState(isFavorite: Boolean, postId: String, postCard: PostCard) {
        val func: (Boolean, PostFavoriteResultModel?) -> Unit = { isSuccess, result ->
            if (isSuccess && result != null) {
                postCard.favorites = result.favoriteCount
                EventBus.getDefault().post(LikePostEvent(postId, AccountManager.getSiteBase(), isFavorite, result.favoriteCount, postCard))
                // The points toast appears only when liking earns more than 0 points; unliking
                // never shows it.
                if (result.point > 0 && isFavorite) {
                    ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, result.point.toString()))
                }
            }
        }

        DetailHttpAgent.updatePostLikeState(postId, isFavorite, func, this, pageName)
    }

    /**
     * Deletion is sent with a DeleteBlogDataHandler bound to this fragment and the post id.
     */
    fun deleteBlogData(pPostId: String, referer: String) {
        FeedHttpAgent.deleteBlogData(pPostId, DeleteBlogDataHandler(this, pPostId))
    }

    /**
     * 取消收藏文章
     */
    fun potCollectDeletePost(postCard: PostCard) {
        // Logs the uncollect click first; on success only the card's isCollected flag is cleared
        // and no row is refreshed here.
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, false)
        CollectHttpAgent.potCollectDeletePost(postCard.post_id,
                object : SimpleJsonResponseHandler() {

                    // Ties the handler to this fragment's page lifecycle.
                    override fun lifecycle(): PageLifecycle {
                        return this@BaseFeedListFragment
                    }

                    override fun success() {
                        postCard.isCollected = false
                    }
                })
    }

    /**
     * 更新文章置顶作品
     */
    fun updatePostTopWork(postCard: PostCard) {
        // The target state is fixed before the request, so the callback applies exactly what was
        // asked even if the card changes meanwhile.
        val isTop = !postCard.isWorkTop

        LogFacade.clickWorkTopPostAction(postCard, pageName, pageRefer, isTop)
        UserHttpAgent.updateUserPostTopWork(isTop, postCard.post_id,
                object : JsonResponseHandler<WorkTopModel>() {
                    override fun lifecycle(): PageLifecycle {
                        return this@BaseFeedListFragment
                    }

                    override fun success(data: WorkTopModel) {
                        // The card is changed only on success; a status-code failure just shows
                        // the server message.
                        postCard.isWorkTop = isTop
                        ToastUtils.showLowerCenter(if (isTop) "置顶成功" else "已取消置顶")

                        EventBus.getDefault().post(RefreshMinePageEvent())
                        // This fragment also handles UserOwnWorkTopEvent, which updates every post
                        // or video card with this id.
                        EventBus.getDefault()
                                .post(UserOwnWorkTopEvent(postCard.isWorkTop, postCard.post_id))
                    }

                    override fun statusCodeFailed(result: StatusCodeFailedResult) {
                        ToastUtils.showCenter(result.message)
                    }
                })
    }

    /**
     * Expects videoCard.liked to already hold the new state. On success it posts VideoLikeEvent
     * with the card's current values; on failure it moves the count back and redraws the holder
     * with the opposite like state.
     */
    fun favorite(videoCard: VideoCard, viewHolder: RecommendBaseVideoViewHolder?) {
        VideoHttpAgent.updateVideoLikeState(videoCard.vid, videoCard.liked, { isSuccess, result ->
            if (isSuccess) {
                if (null != result) {
                    EventBus.getDefault().post(VideoLikeEvent(videoCard.vid,
                            videoCard.liked,
                            videoCard.favorites,
                            AccountManager.getSiteBase(), videoCard))

                    if (result.point > 0 && videoCard.liked){
                        ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, result.point.toString()))
                    }
                }
            } else {
                // Example: liked=true and favorites=10 before a failed request gives favorites 9
                // and updateLike(false, 9). videoCard.liked itself is not changed here.
                videoCard.favorites += if (videoCard.liked) -1 else 1
                viewHolder?.updateLike(!videoCard.liked, videoCard.favorites)
            }
        }, this, pageName)
        // Logged right after sending the request, outside the callback, so it is recorded whatever
        // the outcome.
        if (videoCard.liked) {
            logVideoClick(videoCard, "like")
        } else {
            logVideoClick(videoCard, "dislike")
        }
    }


    //feed页视频飘心入口
    fun beatVideoFavorite(videoCard: VideoCard, viewHolder: RecommendBaseVideoViewHolder?) {
        // Heart-beat like from the feed; expects videoCard.liked and favorites to already hold the
        // new values.
        VideoHttpAgent.updateVideoLikeState(videoCard.vid, videoCard.liked, { isSuccess, result ->
            var index = -1
            if (isSuccess) {
                if (null != result) {
                    // On success the first adapter item with the same vid gets the liked flag and
                    // count copied from the passed card.
                    var items = mFeedListAdapter.items
                    index = items.indexOfFirst { it.videoCard?.vid == videoCard.vid }
                    if (index >= 0) {
                        items[index].videoCard?.liked = videoCard.liked
                        items[index].videoCard?.favorites = videoCard.favorites
                    }

                    if (result.point > 0 &&  videoCard.liked){
                        ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, result.point.toString()))
                    }
                }
            } else {
                videoCard.favorites += if (videoCard.liked) index else 1
                viewHolder?.updateLike(!videoCard.liked, videoCard.favorites)
            }
        }, this, pageName)
        // The interactive log is always sent; the circle beat event is sent only when liking.
        LogFacade.interactiveVideoLike(videoCard, pageRefer, pageName, videoCard.liked, "icon")
        if (videoCard.liked) {
            FeedLogHelper.circleBeatVideoEvent("like", videoCard.vid,
                    videoCard.author?.siteId.toString()
                    , pageName, videoCard.circleTag?.tagId.toString(), videoCard.rqtId)

        }
    }

    /**
     * Built when the fragment is constructed and passed to every share, more and reward-share
     * dialog opened here.
     */
    protected val mShareDialogItemClickAction: ShareDialogFragment.ShareDialogListener = ShareDialogItemClickListener(this)

    /**
     * Only the "btn_top_to_circle" button is handled: the share dialog closes when the action
     * starts, and the circle-top dialog closes when it finishes successfully.
     */
    protected val onActionStateListener: ShareDialogFunc.OnActionStateListener = object : ShareDialogFunc.OnActionStateListener {

        override fun onActionStart(shareDataInfo: ShareDataInfo) {
            when (shareDataInfo.shareBtnType) {
                "btn_top_to_circle" -> {
                    mDialogFactory.dismissShareDialog()
                }
            }
        }

        override fun onActionDone(shareDataInfo: ShareDataInfo, success: Boolean) {
            when (shareDataInfo.shareBtnType) {
                "btn_top_to_circle" -> {
                    // On failure the circle-top dialog stays open.
                    if (success) mDialogFactory.dismissCircleTopTopicDialog()
                }
            }
        }
    }

    /**
     * Three outcomes for a non-null post: logged out goes to login, another author's post opens
     * the reward screen, and the user's own post shows a toast instead.
     */
    internal fun rewardClickAction(postCard: PostCard?) {
        if (postCard != null) {
            if (!AccountManager.instance().isLogin) {
                IntentUtils.startLoginStartActivity(activity, pageName, pageName, postCard.post_id)
                // The slide-up animation applies to the login screen just started.
                activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            } else if (!TextUtils.equals(AccountManager.instance().userId, postCard.author_id)) {
                //跳转到打赏
                IntentUtils.startRewardActivity(activity, postCard as Post?, pageName)
                LogFacade.clickReward(postCard.author_id, postCard.post_id, "", pageName, pageRefer)
            } else {
                ToastUtils.show("把打赏的机会留给别人吧!")
            }
        }
    }

    /**
     * Order matters: EventBus registration and the adapter must both exist before
     * configureLoadMoreView runs, because it writes to mFeedListAdapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Paired with unregister in onDestroyView, so events are received only while a view
        // exists.
        EventBus.getDefault().register(this)
        val parentFragment = this.parentFragment
        // A new adapter is made for each view, so items do not carry over from a previous view.
        mFeedListAdapter = genAdapter()
        // Only a parent that holds a circle-tag listener passes it on; otherwise the adapter keeps
        // its own value.
        if (parentFragment is BaseFeedViewHolder.BelongCircleTagListenerHolder) {
            mFeedListAdapter.belongCircleTagListener = parentFragment.belongCircleTagListener
        }
        configureLoadMoreView()
        return view
    }

    /**
     * Open so subclasses can use a different footer; requires an attached activity.
     */
    protected open fun configureLoadMoreView() {
        val context = activity!!
        val view = LoadMoreView(context)
        // The footer excludes the tab view only on the home page.
        view.excludeTabView = isHomePage()
        mFeedListAdapter.addLoadMoreView(view)
        mFeedListAdapter.loadMoreAction = object : Action1<String> {
            override fun action(it: String) {
                // Load-more is ignored while the list is empty, so the first page must come from a
                // refresh.
                if (mFeedListAdapter.items.size != 0) {
                    getFeedListData(true, "loadmore")
                }
            }
        }
    }

    /**
     * Undoes the registrations from onCreateView and onActivityCreated; the listener field is
     * cleared so the next view gets a fresh one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        mCommentListener?.let { CommentManager.instance().unregisterMessageListener(it) }
        mCommentListener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        mCommentListener?.let { CommentManager.instance().unregisterMessageListener(it) }
    }

    /**
     * Updates every card whose post site, video author or site card matches the user id, not just
     * the first. Each card is checked in that order, and only its first match is changed and
     * redrawn with payload "follow".
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        val items = mFeedListAdapter.items
        items.forEach { itemCard ->
            if (itemCard.postCard?.site?.site_id == event.UserId) {
                itemCard.postCard?.site?.is_following = (event.followState)
                itemChanged(itemCard, items, "follow")
            } else if (itemCard.videoCard?.author?.siteId?.toString() == event.UserId) {
                itemCard.videoCard?.author?.isFollowing = (event.followState)
                itemChanged(itemCard, items, "follow")
            }
            else if(itemCard.siteCard?.site_id?.toString() == event.UserId) {
                itemCard.siteCard?.is_following = (event.followState)
                itemChanged(itemCard, items, "follow")
            }
        }
    }

    /**
     * Only the first card with the post id is updated; liked flag and count come from the event.
     */
    fun onEventMainThread(event: LikePostEvent) {
        val items = mFeedListAdapter.items
        val card = items.firstOrNull { it.postCard?.post_id == event.postId }
        val itemCard = card?.postCard
        if (itemCard != null && card != null) {
            itemCard.is_favorite = event.liked
            itemCard.favorites = event.likes
            itemChanged(card, items, "like")
        }
    }

    /**
     * The event's type decides whether it matches a video by vid or a post by post_id; collected
     * flag and count are both copied.
     */
    fun onEventMainThread(event: WorksCollectEvent) {
        val items = mFeedListAdapter.items
        val isVideo = event.isVideo()
        if (isVideo) {
            val card = items.firstOrNull { it.videoCard?.vid == event.id }
            val itemCard = card?.videoCard
            if (itemCard != null && card != null) {
                itemCard.isCollected = event.isCollected
                itemCard.collectNum = event.CollectNum
                itemChanged(card, items, "collect")
            }
        } else {
            val card = items.firstOrNull { it.postCard?.post_id == event.id }
            val itemCard = card?.postCard
            if (itemCard != null && card != null) {
                itemCard.isCollected = event.isCollected
                itemCard.collectNum = event.CollectNum
                itemChanged(card, items, "collect")
            }
        }
    }

    /**
     * Open so subclasses can add work to a refresh; by default it reloads the first page with the
     * given source label.
     */
    open fun refresh(position: String) {
        getFeedListData(false, position)
    }

    /**
     * The reason is passed as the RecyclerView payload so holders can do a partial rebind.
     * Example: card at list index 3 with one header is notified at adapter position 4. Callers
     * pass a card taken from the same list.
     */
    protected fun itemChanged(itemCard: FeedCard, itemList: MutableList<FeedCard>, reason: String) {
        val index = itemList.indexOf(itemCard)
        mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount, reason)
    }

    /**
     * A value of -1 means no reload; any other value reloads only while the view is valid.
     */
    fun onEventMainThread(event: TagMarkDialogEvent) {
        if (event.showTagMark != -1 && isViewValid) {
            reLoad("")
        }
    }

    /**
     * The event's count replaces the card's count rather than adding to it; the two handlers below
     * follow the same rule for their own event types.
     */
    fun onEventMainThread(event: CommentSuccessEvent) {
        val items = mFeedListAdapter.items
        val card = items.firstOrNull { it.postCard?.post_id == event.postId}
        val itemCard = card?.postCard
        if (itemCard != null && card != null) {
            itemCard.comments = event.comentCount
            itemChanged(card, items, "comment")
        }
    }

    fun onEventMainThread(event: WrapperCommentSuccessEvent) {
        val items = mFeedListAdapter.items
        val card1 = items.firstOrNull { it.postCard?.post_id == event.postId}
        val itemCard = card1?.postCard
        if (itemCard != null && card1 != null) {
            itemCard.comments = event.comentCount
            itemChanged(card1, items, "comment")
        }
    }

    fun onEventMainThread(event: DetailCommentSuccessEvent) {
        val items = mFeedListAdapter.items
        val card = items.firstOrNull { it.postCard?.post_id ==  event.postId }
        val itemCard = card?.postCard
        if (itemCard != null && card != null) {
            itemCard.comments = event.comentCount
            itemChanged(card, items, "comment")
        }
    }

    /**
     * Reloads after a successful login unless the login came through the login delegate.
     */
    fun onEventMainThread(event: LoginSuccessEvent) {
        if (event.isSuccess() && !event.fromLoginDelegate) {
            reLoad("")
        }
    }

    /**
     * removeItem accepts null, so an id not in this list changes nothing.
     */
    fun onEventMainThread(event: DislikeSuccessEvent) {
        val items = mFeedListAdapter.items
        val card = items.firstOrNull { it.postCard?.post_id == event.id }
        removeItem(card, items)
    }

    /**
     * The header count is passed so the holder code can map list items to adapter positions.
     */
    fun onEventMainThread(event: DoubleClickTipShowEvent) {
        val items = mFeedListAdapter.items
        FeedPicPostViewHolder.handleDoubleClickTipShowEvent(mRecyclerView, items, mFeedListAdapter.headerViewCount,event)
    }


    /**
     * Empty hooks; subclasses override these to react to the events routed to them below.
     */
    protected open fun handlePostStarEvent(event: PostExcellentEvent) {
    }

    protected open fun handleRefreshTagPostEvent(event: RefreshTagPostEvent) {
    }

    protected open fun handleVideoDeleteEvent(event: BlogDeleteEvent) {
    }

    //更新分享对象的CardTag信息
    protected open fun updateSharePostCardWithTagInfo(postCard: PostCard) {
    }

    open fun updateShareVideoCardWithTagInfo(videoCard: VideoCard) {
    }

    /**
     * The index is read before removal because indexOf cannot find the card afterwards; the
     * adapter is notified only if the list actually changed.
     */
    protected fun removeItem(itemCard: FeedCard?, itemList: MutableList<FeedCard>) {
        if (itemCard != null) {
            val index: Int = itemList.indexOf(itemCard)
            val remove: Boolean = itemList.remove(itemCard)
            if (remove) {
                mFeedListAdapter.notifyItemRemoved(index + mFeedListAdapter.headerViewCount)
            }
        }
    }

    /**
     * The download count comes straight from the event and the row is redrawn with payload
     * "downloads".
     */
    fun onEventMainThread(event: PicDownloadEvent) {
        val items = mFeedListAdapter.items
        val card = items.firstOrNull { it.postCard?.post_id == event.postId }
        val itemCard = card?.postCard
        if (itemCard != null && card != null) {
            itemCard.downloads = event.downloads
            itemChanged(card, items, "downloads")
        }
    }

    fun onEventMainThread(event: PicShareEvent) {
        val items = mFeedListAdapter.items
        val card = items.firstOrNull { it.postCard?.post_id == event.postId }
        val itemCard = card?.postCard
        // Zero or negative share counts are ignored, so the card's count is never lowered to 0 by
        // this event.
        if (itemCard != null && card != null && event.shareCount > 0) {
            itemCard.shares = event.shareCount
            itemChanged(card, items, "share")
        }
    }

    /**
     * Each fragment receives the event, but only one holding the rewarded post opens the reward
     * share dialog.
     */
    fun onEventMainThread(event: RecommendRewardSuccessEvent) {
        val items = mFeedListAdapter.items
        val itemCard = items.firstOrNull { it.postCard?.post_id == event.id }
        if (itemCard?.postCard != null) {
            mDialogFactory.showRewardShareDialog("分享作品至", mShareDialogItemClickAction)
        }
    }

    /**
     * event.type "video" matches video cards by vid; any other type matches post cards by post_id.
     */
    fun onEventMainThread(event: BlogDeleteEvent) {
        val items = mFeedListAdapter.items
        val itemCard = items.firstOrNull { itemCard ->
            val isVideo = event.type == "video"
            if (isVideo) {
                itemCard.videoCard?.vid == event.id
            } else {
                itemCard.postCard?.post_id == event.id
            }
        }
        // The subclass hook runs before removal and runs even when no card in this list matched.
        handleVideoDeleteEvent(event)
        removeItem(itemCard, items)
    }

    /**
     * Works only with a LinearLayoutManager. The visible positions are adapter positions that
     * include headers; it checks the first, then the last, then each position strictly between.
     */
    fun onEventMainThread(event: CommentReplyLikeSuccessEvent) {
        var layoutManager = mRecyclerView?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            var layoutmanager: LinearLayoutManager = layoutManager
            val firstPosition: Int = layoutmanager.findFirstVisibleItemPosition()
            //通知数据更新(只更新当前屏幕中可见部分)
            if (!updateCommentReplyState(firstPosition, event)) {
                // With an empty list the first visible position is NO_POSITION (-1);
                // updateCommentReplyState rejects the negative index.
                val lastPosition: Int = layoutmanager.findLastVisibleItemPosition()
                if(!updateCommentReplyState(lastPosition, event)) {
                    for (index in firstPosition + 1 until lastPosition) {
                        updateCommentReplyState(index, event)
                    }
                }
            }
        }
    }

    /**
     * Converts an adapter position to a list index by subtracting headerViewCount; headers and
     * positions past the items, such as the load-more footer, fall outside the range and are
     * skipped.
     */
    private fun updateCommentReplyState(position: Int, event: CommentReplyLikeSuccessEvent): Boolean {
        val findIndex: Int = position - mFeedListAdapter.headerViewCount
        if (findIndex >= 0 && findIndex < mFeedListAdapter.items.size) {
            val itemCard = mFeedListAdapter.items[findIndex]
            val commentList = itemCard.postCard?.commentList
            if (commentList != null) {
                val itemCount = commentList.size
                for (itemIndex in 0 until itemCount) {
                    val model = commentList.get(itemIndex)
                    // Every comment on the card whose sub-notes contain the replied note gets the
                    // event's liked state and like count.
                    model.subNotes.forEach {
                        if (it.noteId == event.replyItem.noteId) {
                            model.liked = event.replyItem.liked
                            model.likes = event.replyItem.likes
                            // Only this flag records the change; no adapter notify is made here.
                            needRefreshComment = true
                        }
                    }
                }
            }
        }
        // Returns false on every path, so the reply-like handler goes on to scan the remaining
        // visible positions.
        return false
    }

    /**
     * Updates matching post and video cards in place without notifying the adapter, so visible
     * rows show the change only on their next bind.
     */
    fun onEventMainThread(event: UserOwnWorkTopEvent) {
        mFeedListAdapter.items.forEach {
            it.postCard?.let { itemCard ->
                if (itemCard.post_id == event.id) {
                    itemCard.isWorkTop = event.isTop
                }
            }
            it.videoCard?.let { videoCard ->
                if (videoCard.vid == event.id) {
                    videoCard.isWorkTop = event.isTop
                }
            }
        }
    }

    /**
     * Copies the editable fields from the edited post onto the matching card; other card fields
     * stay as they were.
     */
    fun onEventMainThread(event: EditPicBlogEvent) {
        // 更新数据源，UI刷新
        val items = mFeedListAdapter.items
        val allow = event.postCard
        val card = items.firstOrNull { it.postCard?.post_id == allow?.post_id }
        val itemCard = card?.postCard
        if (itemCard != null && card != null && allow != null) {
            itemCard.tags = allow.tags
            itemCard.title = allow.title
            itemCard.excerpt = allow.excerpt
            itemCard.content = allow.content
            itemCard.image_count = allow.image_count
            itemCard.images = allow!!.images
            itemCard.mItemList = allow!!.mItemList
            //刷新UI
            val index: Int = items.indexOf(card)
            // Notified without a payload, so the row is fully rebound with the new images and
            // text.
            mFeedListAdapter.notifyItemChanged(mFeedListAdapter.headerViewCount + index)
        }
    }

    fun onEventMainThread(event: RefreshTagPostEvent) {
        handleRefreshTagPostEvent(event)
    }

    fun onEventMainThread(event: PostExcellentEvent) {
        handlePostStarEvent(event)
    }

    /**
     * Films open the album detail screen directly. Other posts need the card to be in this list,
     * because the posts after it are handed to the detail screen for paging.
     */
    protected fun postItemClickAction(
        postCard: PostCard?,
        fromComment: Boolean = false,
        jumpToComment: Boolean = false,
        showPopInput: Boolean = false,
        shareView: View? = null,
        imgIndex: Int = 0
    ) {
        if (postCard == null) return
        // A film click is logged through postItemClickLogHelp and returns before the feed-type
        // logging below.
        if (postCard.isFilm) {
            val activity = activity ?: return
            if (!activity.isFinishing) {
                activity.startActivity(HomeMusicAlbumDetailActivity.makeIntent(activity, pageName, postCard, fromComment))
            }
            postItemClickLogHelp(postCard)
            return
        }
        val items = mFeedListAdapter.items
        // Matched by card instance, not post id, so a post object not taken from this list returns
        // early.
        val index = items.indexOfFirst { it.postCard == postCard }
        if (index == -1) return
        val subList: MutableList<FeedCard>
        val originNextPosts: MutableList<PostCard> = ArrayList()
        // Example: items [A pic, B text, C video card with no post, D pic] and a click on A gives
        // next posts [D]; text posts and cards without a post are skipped.
        if ((index + 1) < items.size) {
            subList = items.subList(index + 1, items.size)
            for (nextCard in subList) {
                if (nextCard.postCard != null && nextCard.postCard!!.type != "text") {
                    originNextPosts.add(nextCard.postCard!!)
                }
            }
        }
        // No top tag gives an empty tag id.
        val tagId: String = if (postCard.toTopTag != null) postCard.toTopTag!!.tag_id else ""
        postClickAction(postCard, tagId, jumpToComment, showPopInput, shareView, imgIndex, originNextPosts)

        // In a circle feed, jumping straight to comments logs an extra "view_comment" event after
        // "detail".
        when (FeedLogHelper.getFeedType(this)) {
            "recommend" -> FeedLogHelper.feedRecommendEventForPost(postCard, "detail", pageName)
            "circle" -> {
                FeedLogHelper.circleRecommendEvent(postCard, "detail", pageName)
                if (jumpToComment) {
                    FeedLogHelper.circleRecommendEvent(postCard, "view_comment", pageName)
                }
            }
        }
    }

    /**
     * Open so subclasses can change how film clicks are logged; by default it logs a "picture"
     * event for circle feeds.
     */
    open fun postItemClickLogHelp(postCard: PostCard) {
        FeedLogHelper.circleRecommendEvent(postCard, "picture", pageName)
    }

    /**
     * Event-type cards open EventPageActivity and all others open TagPageActivity; the intent is
     * bound to the current activity with setClass before starting.
     */
    protected fun eventItemClickAction(eventCard: EventCard?) {
        if (eventCard == null || activity == null) return
        if (eventCard.isEventType) {
            val intent = EventPageActivity.makeIntent(pageName, eventCard.tag_id, eventCard.tag_name)
            intent.setClass(activity!!, EventPageActivity::class.java)
            startActivity(intent)
        } else {
            val intent: Intent = TagPageActivity.makeIntent(pageName, eventCard.tag_id, eventCard.tag_name)
            intent.setClass(activity!!, TagPageActivity::class.java)
            startActivity(intent)
        }
        // Logged after the page is started, with the card's tag id and the "event" and "into"
        // labels.
        LogFacade.recommendInsertAction(eventCard.tag_id, "event", "", "into")
    }

    /**
     * Nothing happens when the post has no site or site id. The content-button log is sent only
     * when a non-empty position label is given.
     */
    fun userPostClickAction(postCard: PostCard, position: String) {
        postCard.site?.let { site ->
            site.site_id?.let { siteId ->
                BaseFeedListAdapter.userClickAction(activity, this, siteId, postCard.site?.isGroup(), postCard.post_id)

                when (FeedLogHelper.getFeedType(this)) {
                    "recommend" -> FeedLogHelper.feedRecommendEventForPost(postCard, "author", pageName)
                    "circle" -> FeedLogHelper.circleRecommendEvent(postCard, "author", pageName)
                }
                FeedLogHelper.postRecommendPostUserAction(postCard, "author")

                if (position.length > 0) {
                    FeedLogHelper.feedContentBtnClickAction(siteId, pageName, pageRefer, position)
                }
            }
        }
    }

    /**
     * Does nothing while detached; otherwise opens the recommended-users list.
     */
    protected fun viewMoreAction() {
        val activity = activity
        if (activity != null) {
            //跳转页面去推荐页
            IntentUtils.startRecommendUsersActivity(activity, pageName, RecommendPhotographersFragment.TYPE_RECOMMEND_USER, "")
        }
    }

    /**
     * 用户和团队跳转
     */
    protected fun userGroupUserClickAction(siteCard: SiteCard) {
        // Opens the user or group page for the card, then logs it as a "user_list" insert.
        BaseFeedListAdapter.userClickAction(activity, this, siteCard.site_id, siteCard.isGroup)
        LogFacade.recommendInsertAction(siteCard.site_id, "user_list", "", "into")
    }

    /**
     * Lets the subclass add tag info to the card before the "more" dialog reads it, and clears the
     * share dialog reference because this dialog is not tracked.
     */
    fun moreClickAction(postCard: PostCard) {
        mSharePostCard = postCard
        if (mSharePostCard != null) {
            updateSharePostCardWithTagInfo(postCard)
            mDialogFactory.showRecommendMorePostDialog(mSharePostCard, mShareDialogItemClickAction, onActionStateListener)
            shareDialogWeakRef = null

            when (FeedLogHelper.getFeedType(this)) {
                "recommend" -> FeedLogHelper.feedRecommendEventForPost(postCard, "more", pageName)
                "circle" -> FeedLogHelper.circleRecommendEvent(postCard, "more", pageName)
            }
        }
    }

    /**
     * Opens the page the reference points to and logs the reference id with "rem_reason".
     */
    protected fun reasonClickAction(referenceEntity: ReferenceEntity) {
        BridgeUtil.openPageFromType(activity, this, referenceEntity, pageName)
        FeedLogHelper.feedContentBtnClickAction(referenceEntity.id, pageName, pageRefer, "rem_reason")
    }
    //feed推荐页点击图片区域跳转
    fun imageClickAction(postCard: PostCard, imageId: String) {
        // Does nothing if the card is not in this list. The "picture" user-action log depends on
        // gotoPicDetail returning true; the other logs are always sent.
        val items = mFeedListAdapter.items
        val index = items.indexOfFirst { it.postCard == postCard }
        if (index == -1) return
        if (gotoPicDetail(postCard, imageId, items, index)) {
            FeedLogHelper.postRecommendPostUserAction(postCard, "picture")
        }
        LogFacade.feedContentAction(postCard, pageName, "photo")
        when (FeedLogHelper.getFeedType(this)) {
            "recommend" -> FeedLogHelper.feedRecommendEventForPost(postCard, "picture", pageName)
            "circle" -> FeedLogHelper.circleRecommendEvent(postCard, "picture", pageName)
        }
    }


    /**
     * Subclasses open the picture detail for the clicked image and return whether they did; items
     * and index let them read the neighbouring cards.
     */
    abstract fun gotoPicDetail(postCard: PostCard, imageId: String, items: MutableList<FeedCard>, index: Int): Boolean


    /**
     * Does nothing while detached; an event tag opens the event page and any other tag opens the
     * tag page.
     */
    fun tagClickAction(tagEntity: TagEntity) {
        if (activity == null) return
        if (tagEntity.isEventTag) {
            val intent = EventPageActivity.makeIntent(pageName, tagEntity.tag_id, tagEntity.tag_name)
            intent.setClass(activity!!, EventPageActivity::class.java)
            startActivity(intent)
        } else {
            val intent: Intent = TagPageActivity.makeIntent(pageName, tagEntity.tag_id, tagEntity.tag_name)
            intent.setClass(activity!!, TagPageActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Needs an attached activity and a post with an attend event; the event's numeric tag id is
     * sent as a string.
     */
    protected fun eventTagClickAction(postCard: PostCard) {
        if (activity == null) return
        val attendEvent: AttendEventModel = postCard.attendEvent ?: return
        if (attendEvent.isEvent()) {
            val intent = EventPageActivity.makeIntent(pageName, attendEvent.tagId.toString(), attendEvent.tagName)
            intent.setClass(activity!!, EventPageActivity::class.java)
            startActivity(intent)
        } else {
            val intent: Intent = TagPageActivity.makeIntent(pageName, attendEvent.tagId.toString(), attendEvent.tagName)
            intent.setClass(activity!!, TagPageActivity::class.java)
            startActivity(intent)
        }
    }
    ///////////////////////////评论操作///////////////////////////////////////
    /**
     * @param postCard 作品详情
     */
    private fun notifyFeedsChangedByComment(postCard: PostCard) {
        // The post is matched by id, not instance. pos is a list index, so the header count is
        // added before the view holder lookup; a post not in the list changes nothing.
        val items = mFeedListAdapter.items
        val pos = items.indexOfFirst { it.postCard?.post_id == postCard.post_id  }
        //更新feeds数据中的评论数目显示
        if (pos >= 0) {
            val feedCard = items[pos]
            if (feedCard.postCard != null) {
                itemChanged(feedCard, items, "comment")
            }

            mRecyclerView?.let {
                val viewHolder = it.findViewHolderForAdapterPosition(pos + mFeedListAdapter.headerViewCount)
                if (viewHolder is BaseFeedViewHolder) {
                    viewHolder.updateHotComments(postCard)
                }
            }
        }
    }


    /**
     * Counts the new comment and refreshes the row; unless commentSizeExceed is set, the comment
     * is also added to the card's list and the visible holder redraws its hot comments.
     */
    private fun updatePostAfterComment(postCard: PostCard, comment: CommentModel, adapterPosition: Int, commentSizeExceed: Boolean = false) {
        // The count is changed on the passed card, while the notify below targets the list card
        // with the same post id.
        postCard.comments = postCard.comments + 1

        val items = mFeedListAdapter.items
        val feedCard = items.firstOrNull { it.postCard?.post_id  == postCard.post_id }

        if (feedCard?.postCard != null) {
            itemChanged(feedCard, items, "comment")
        }
        //更新feeds数据中的评论数据
        if (!commentSizeExceed) {
            postCard.commentList?.add(comment)
            mRecyclerView?.let {
                // adapterPosition is used as given, with no header offset added, so callers must
                // pass an adapter position.
                val viewHolder = it.findViewHolderForAdapterPosition(adapterPosition)
                if (viewHolder is BaseFeedViewHolder) {
                    viewHolder.updateHotComments(postCard)
                }
            }
        }
    }

    /**
     * Hiding stops the stay-time timer; film playback follows the new visibility either way.
     */
    override fun setUserVisible(isVisibleToUser: Boolean) {
        super.setUserVisible(isVisibleToUser)
        if (!isVisibleToUser) {
            mItemStayTimeListener?.stopFeedItemTimer()
        }
        resumeOrPauseFilm(mRecyclerView, isVisibleToUser, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Stored before the listener is updated so a listener created later by initView starts
        // with the same value.
        mFragmentTabVisibleToUser = isVisibleToUser
        mItemStayTimeListener?.setFragmentVisibleToUser(isVisibleToUser)
        if (!isVisibleToUser) {
            mItemStayTimeListener?.stopFeedItemTimer()
        }
        resumeOrPauseFilm(mRecyclerView, isVisibleToUser, false)
    }

    /**
     * The only call here that passes true as the last argument to resumeOrPauseFilm.
     */
    override fun onResume() {
        super.onResume()
        resumeOrPauseFilm(mRecyclerView, true, true)
    }

    /**
     * Pauses film playback and stops the stay-time timer whenever the fragment leaves the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        resumeOrPauseFilm(mRecyclerView, false, false)
        mItemStayTimeListener?.stopFeedItemTimer()
    }

    /**
     * Builds the stay-time listener only once, so repeated calls never add duplicate scroll
     * listeners. mRecyclerView must be set first: if it is null, the listener is created but never
     * attached.
     */
    open fun initView() {
        if (mItemStayTimeListener == null) {
            mItemStayTimeListener = FeedScrollItemStayTimeListener(FeedLogHelper.getFeedType(this), pageName, mFragmentTabVisibleToUser)
            mRecyclerView?.addOnScrollListener(this.mItemStayTimeListener!!)
        }
    }

    /**
     * Non-film posts cache the following posts under the post id before opening the detail screen,
     * so the cache is filled when that screen starts.
     */
    private fun postClickAction(postCard: PostCard?, tagid: String, jumpToComment: Boolean = false, showPopInput: Boolean = false, shareView: View? = null, imgIndex: Int = 0, nextPosts: List<PostCard>) {
        if (postCard != null) {
            if (postCard.isFilm) IntentUtils.startMusicAlbumActivityForResult(this, pageName, postCard.post_id,
                    postCard, tagid, 114)
            else {
                SingletonDataCacheHolder.cacheData(postCard.post_id, nextPosts)
                IntentUtils.startBlogDetailActivityForResult(this, postCard.post_id,postCard,
                    tagid, pageName, 114, jumpToComment, showPopInput, shareView,  imgIndex)
            }

            // 停留超过 2000ms 才记录曝光时长
            var newTime = System.currentTimeMillis() - postCard.statTime
            // The timer starts from whichever is later, the card's last stat time or mStartTime.
            // Example: now 10000, statTime 7000, mStartTime 8500 gives 1500 and nothing is logged;
            // with mStartTime 6000 it gives 3000, which is logged.
            newTime = if (mStartTime > postCard.statTime) System.currentTimeMillis() - mStartTime else newTime
            if (newTime > 2000) {
                // Resetting statTime means the next click measures only the time since this log.
                postCard.statTime = System.currentTimeMillis()
                ImpressionLogHelper.instance().add(postCard.rqt_id, pageName, postCard.post_id, newTime, mReferer, null)
            }
        }
    }

    /**
     * Called when a load finishes; may immediately request the next page, and shows the empty
     * state whenever the list has no items.
     */
    protected fun handleEnd(result: IResult) {
        if (noDataButNeedLoadNextPage) {
            // The pager is advanced before the request so getFeedListData logs and fetches the
            // next page.
            mPager.next(0)
            showLoading()
            getFeedListData(true, "loadmore")
        }
        if (mFeedListAdapter.items.size <= 0) {
            showNoContent()
        }
    }
    //暂时没有用到
    private fun feedContentLongClick(post: PostCard) {
    }


    /**
     * A null video is skipped without logging.
     */
    private fun logVideoClick(video: VideoCard?, position: String) {
        if (video != null) {
            LogFacade.videoClick(pageName, video, position, null)
        }
    }

    /**
     * Holds the "feed_rem" label string as a shared constant.
     */
    companion object {
        const val FEED_REM = "feed_rem"
    }
}
