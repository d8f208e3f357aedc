/*
 * Shows a paged list of music-album posts in which one item at a time snaps into view and plays.
 * Subclasses supply the adapter, the network request and a success hook. getMusicImageList wraps
 * that request with a loading guard, advances or resets the pager, and refreshes the list. The
 * holder found by the PagerSnapHelper decides which item plays, and adapter click actions lead to
 * follow, like, comment, share, tag, music and author flows. EventBus handlers, registered in
 * onCreateView and unregistered in onDestroyView, copy changes made elsewhere into the loaded
 * items, and playback is started after a timer and stopped on pause or before a fresh first page
 * is shown.
 */
package com.ss.android.evvidex.photomovie.controller

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.comment.model.CommentSuccessEvent
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.FilmLogHelper
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.DislikeSuccessEvent
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.showCommentListDialog
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.eventbus.NoCacheFailUploadTaskEvent
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.share.model.DownloadVideoEntry
import com.ss.android.evvidex.common.share.model.EventLinkModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.detail.controller.EventPageActivity
import com.ss.android.evvidex.detail.controller.IHasContentId
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.WrapperCommentSuccessEvent
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.view.PhotoUploadStateView
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.photomovie.DownloadGeneratedVideoLogger
import com.ss.android.evvidex.photomovie.model.MusicAlbumListAdapter
import com.ss.android.evvidex.photomovie.model.MusicAlbumResultModel
import com.ss.android.evvidex.photomovie.model.PostTipShareDouyinEvent
import com.ss.android.evvidex.photomovie.model.VideoDownloadCallbackLogEvent
import com.ss.android.evvidex.photomovie.model.VideoDownloadCompleteEvent
import com.ss.android.evvidex.photomovie.view.FilmVideoFloatViewManager
import com.ss.android.evvidex.photomovie.view.MusicAlbumViewHolder
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.setting.controller.UserPagerActivity
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import de.greenrobot.event.EventBus
import java.util.concurrent.TimeUnit
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.http.result.StatusCodeFailedResult
import platform.util.action.Action0
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * Subclasses must provide createPhotoMovieListAdapter, getMusicImageList(pager, handler), success
 * and isInPagerAdapter; isInPagerAdapter switches the author click and the visibility check for
 * playback between the standalone and pager-hosted cases.
 */
abstract class BaseMusicAlbumListFragment : BackHandledFragment(), IHasContentId {
    /**
     * Paging cursor for load-more only: a refresh requests with a throwaway Pager, and mPager is
     * reset from the refresh response afterwards.
     */
    protected var mPager = Pager()
    /**
     * Adapter position of the last holder that settled when scrolling stopped, written even when
     * the item did not change.
     */
    protected var mPosition = 0

    protected lateinit var mContentView: RelativeLayout

    protected var mUploadStateView: PhotoUploadStateView? = null

    protected lateinit var guideLayout: View
    protected lateinit var freshLayout: SwipeRefreshLayout
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var ivTitleLeft: ImageView

    lateinit var mAdapter: MusicAlbumListAdapter
    /**
     * Holder treated as the playing one; on scroll idle its post id is compared with the snapped
     * holder's to decide whether playback must switch, and the share action also sets it.
     */
    internal var currentViewHolder: MusicAlbumViewHolder? = null
    /**
     * Wall-clock milliseconds of the last resumeCalled.
     */
    protected var resumeTime: Long = 0
    /**
     * Attached in assignViews; getCurrentViewHolder uses findSnapView to find the item that fills
     * the page.
     */
    private var mSnapHelper = PagerSnapHelper()
    abstract fun createPhotoMovieListAdapter(): MusicAlbumListAdapter
    /**
     * Notified from setUserVisibleHint with the new visibility value.
     */
    var mMusicAlbumListUserVisibleHintListener: MusicAlbumListUserVisibleHintListener? = null
    /**
     * When set and the fragment is inside a pager, an author tap runs this instead of opening
     * UserPagerActivity.
     */
    var mUserPagerClickAction: Action0? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_music_album_list
    }

    /**
     * Created on the first storage-permission grant in startDownloadVideo and reused for every
     * later download.
     */
    private var mFloatViewManager: FilmVideoFloatViewManager? = null
    /**
     * Share dialog listener, passed to the dialog factory in showFilmShareDialog.
     */
    val mShareMusicAlbumDialogListener: ShareDialogFragment.ShareDialogListener = ShareMusicAlbumDialogListener(this)

    /**
     * Fills the lateinit view fields, so it must run before initView; attaching the snap helper
     * makes each fling settle on a single item.
     */
    private fun assignViews(rootView: View) {
        rootView.setBackgroundResource(R.color.sezhi_8)
        mContentView = rootView.findViewById(R.id.content_view)
        guideLayout = rootView.findViewById(R.id.rl_guide_layout)
        mUploadStateView = rootView.findViewById(R.id.photoUploadStateView)
        freshLayout = rootView.findViewById(R.id.common_freshlayout)
        recyclerView = rootView.findViewById(R.id.common_recyclerview)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        mSnapHelper.attachToRecyclerView(recyclerView)
        ivTitleLeft = rootView.findViewById(R.id.iv_title_left)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast assumes the base class inflated a non-null root from getLayoutResId.
        val rootView = super.onCreateView(inflater, container, savedInstanceState) as View
        assignViews(rootView)
        // Registration makes the onEventMainThread methods below receive events; onDestroyView
        // undoes it.
        EventBus.getDefault().register(this)
        return rootView
    }

    /**
     * Hides the upload state view when this event arrives; it does nothing if the layout has no
     * such view.
     */
    fun onEventMainThread(event: NoCacheFailUploadTaskEvent) {
        if (mUploadStateView == null) return
        mUploadStateView?.setVisibility(View.GONE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Called from onViewCreated; mAdapter is created here, so the adapter and the click actions
     * exist only after the view is created.
     */
    private fun initView() {
        ivTitleLeft.setImageResource(R.drawable.ic_back_in_photo_movie)
        ivTitleLeft.noDoubleClick(object : Action1<Void> {
            override fun call(t: Void?) {
                activity?.onBackPressed()
            }
        })
        // The refresh spinner appears between 0 and 300 pixels from the top.
        freshLayout.setProgressViewOffset(false, 0, 300)
        freshLayout.setColorSchemeResources(R.color.theme_1)
        freshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // When offline, the spinner is stopped at once and no request is sent.
                if (!Utils.isConnected(context)) {
                    freshLayout.setRefreshing(false)
                    return
                }
                getMusicImageList(false)
            }
        })

        mAdapter = createPhotoMovieListAdapter()
        mAdapter.loadMoreAction = object : Action0 {
            override fun action() {
                // Load-more is ignored until the first page has items, and while a request is in
                // flight.
                if (mAdapter.getItems().size == 0 || mAdapter.isLoading) {
                    return
                }

                getMusicImageList(true)
            }
        }

        // The play state comes from the snapped holder, but the action applies to the tapped one:
        // if the snapped item is playing the tap pauses, otherwise it continues.
        mAdapter.pageClickAction = object : platform.util.action.Action1<MusicAlbumViewHolder> {
            override fun action(it: MusicAlbumViewHolder) {
                val cur = getCurrentViewHolder()
                if (cur != null) {
                    if (cur.isPlaying) {
                        it.playPause()
                    } else {
                        it.playContinue()
                    }
                }
            }
        }

        // Acts only when the post has a site_id; it logs the tap, then uses the pager callback
        // when hosted in a pager, else opens UserPagerActivity with a custom transition.
        mAdapter.userClickAction = object : platform.util.action.Action1<MusicAlbumViewHolder> {
            override fun action(it: MusicAlbumViewHolder) {
                val post = it.getItem()
                val site = post?.getSite()
                val site_id = site?.site_id

                if (site_id != null) {
                    FeedLogHelper.feedRecommendEventForPost(it.getItem(), "author", pageName)
                    FeedLogHelper.postRecommendPostUserAction(it.getItem(), "author")

                    if (isInPagerAdapter() && mUserPagerClickAction != null) {
                        mUserPagerClickAction?.action()
                    } else {
                        // Returns if the fragment is no longer attached to an activity.
                        val activity = activity ?: return

                        val intent = UserPagerActivity.makeIntent(activity,
                                site_id,
                                pageName,
                                "")
                        startActivity(intent)
                        activity.overridePendingTransition(getCompatInAnimResId(false),
                                R.anim.out_from_stop)
                    }
                }

            }

        }
        // The follow flag is flipped on the model before the request, and FollowStateCallback
        // receives the outcome; the follow log gets "Y" for the new follow state and "N" for
        // unfollow.
        mAdapter.followClickAction = object : platform.util.action.Action1<MusicAlbumViewHolder> {
            override fun action(it: MusicAlbumViewHolder) {
                val cau = it.getItem() ?: return
                val site = cau.getSite() ?: return
                site.is_following = !site.is_following
                updateUserFollowState(site.is_following, site, FollowStateCallback(site, it))

                // The recommendation event is logged only when the tap leads to following.
                val followStr = if (site.is_following) {
                    FeedLogHelper.feedRecommendEventForPost(it.getItem(), "follow", pageName)
                    "Y"
                } else "N"
                LogFacade.follow(site.site_id, followStr, "music_album", pageName, pageRefer)
            }
        }
        mAdapter.likeClickAction = object : platform.util.action.Action1<MusicAlbumViewHolder> {
            override fun action(it: MusicAlbumViewHolder) {
                val cau = it.getItem() ?: return
                // The like request goes through mUserFunc, and LikeStateCallback gets the success
                // flag and the favorites count.
                updatePostLikeState(cau.is_favorite, cau.post_id, cau, LikeStateCallback(it))
            }
        }
        mAdapter.commentClickAction = object : platform.util.action.Action1<MusicAlbumViewHolder> {
            override fun action(it: MusicAlbumViewHolder) {
                showCommentPopup(it.getItem())
            }
        }
        mAdapter.shareClickAction = object : platform.util.action.Action1<MusicAlbumViewHolder> {
            override fun action(it: MusicAlbumViewHolder) {
                // Stores the tapped holder as currentViewHolder before the share dialog opens.
                currentViewHolder = it
                showFilmShareDialog(it)
                FeedLogHelper.feedRecommendEventForPost(it.getItem(), "share", pageName)
            }
        }

        // Uses the first shown tag chosen by EventLinkModel: event tags open EventPageActivity,
        // and photo-film events are also logged; other tags open TagPageActivity; the tag log is
        // written whenever the post has any tags.
        mAdapter.tagClickAction = object : platform.util.action.Action1<MusicAlbumViewHolder> {
            override fun action(it: MusicAlbumViewHolder) {
                if (getActivity() == null) {
                    return
                }

                val card = it.getItem()

                var firstShowTag: TagEntity? = null
                val tags = card?.getTags()
                if (!tags.isNullOrEmpty()) {

                    firstShowTag = EventLinkModel.getFirstShowTag(tags!!)
                    if (firstShowTag != null) {
                        if (firstShowTag.isEventTag) {
                            var intent = EventPageActivity.makeIntent(pageName, firstShowTag.tag_id, firstShowTag.tag_name)
                            // setClass binds the intent to the host activity as context; the
                            // non-null check above makes the !! hold.
                            intent.setClass(activity!!, EventPageActivity::class.java)
                            startActivity(intent)
                            if (firstShowTag.isPhotoFilmEvent) {
                                FilmLogHelper.clickFilmEvent(
                                    firstShowTag.tag_id,
                                    pageName,
                                    pageRefer
                                )
                            }
                        } else {
                            var intent = TagPageActivity.makeIntent(pageName, firstShowTag.tag_id, firstShowTag.tag_name)
                            intent.setClass(activity!!, TagPageActivity::class.java)
                            startActivity(intent)

                        }
                        activity?.overridePendingTransition(getCompatInAnimResId(false),
                            R.anim.out_from_stop)
                    }
                    FeedLogHelper.feedRecommendEventForPost(it.getItem(), "tag", pageName)
                }
            }

        }

        mAdapter.musicClickAction = object : platform.util.action.Action1<MusicAlbumViewHolder> {
            override fun action(it: MusicAlbumViewHolder) {
                var post = it.getItem()

                // Only posts with a musicModel open the same-music list; the log gets the music id
                // as a string.
                post?.musicModel?.let {
                    FilmLogHelper.clickEnterSameMusic(it.musicId.toString(),
                        pageName,
                        pageRefer,
                        "photo")
                    FeedLogHelper.feedRecommendEventForPost(post, "music", pageName)

                    val intent = MusicSameAlbumListActivity.makeIntent(this@BaseMusicAlbumListFragment, it, false)
                    startActivity(intent)
                }
            }
        }

        recyclerView.setAdapter(mAdapter)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(pRecyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(pRecyclerView, newState)
                // Acts only when scrolling stops. Missing post ids count as "", so moving from
                // item A to item B stops A and starts B, while two items without ids count as the
                // same and nothing restarts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val viewHolder = getCurrentViewHolder()

                    if (viewHolder is MusicAlbumViewHolder) {
                        if ((currentViewHolder?.getItem()?.getPost_id() ?: "") != (viewHolder.getItem()?.getPost_id() ?: "")) {
                            currentViewHolder?.playStop()
                            playStartAndLoadNextImages(viewHolder)
                        }
                        // Position and holder are recorded even when the item did not change.
                        mPosition = viewHolder.position
                        currentViewHolder = viewHolder
                    }
                }
            }
        })
    }

    private fun showCommentPopup(item: PostCard?) {
        item?.let {
            mDialogFactory.showCommentListDialog(pageName, pageRefer, it)
        }
    }

    /**
     * Returns pageName for "page_film" and pageRefer for any other page name.
     */
    private fun getStatsName(curPageName: String): String {
        var refer = when (curPageName) {
            "page_film" -> pageName
            else -> pageRefer
        }
        return refer
    }

    /**
     * Opens the comment popup once if the detail activity asked for it on start.
     */
    protected fun showCommentPopupIfFromComment(item: PostCard?) {
        // The flag is cleared before the popup is shown, so the popup opens at most once for each
        // detail activity.
        if (activity != null && activity is HomeMusicAlbumDetailActivity) {
            if ((activity as HomeMusicAlbumDetailActivity).showCommentOnStart) {
                (activity as HomeMusicAlbumDetailActivity).showCommentOnStart = false
                showCommentPopup(item)
            }
        }

    }

    /**
     * Returns null before the view is created, when there is no layout manager or snapped view, or
     * when the snapped holder has another type.
     */
    protected fun getCurrentViewHolder(): MusicAlbumViewHolder? {
        if (!isViewCreated) {
            return null
        }
        val manager = recyclerView.layoutManager ?: return null
        val view = mSnapHelper.findSnapView(manager) ?: return null
        val holder = recyclerView.getChildViewHolder(view)
        if (holder is MusicAlbumViewHolder) {
            return holder
        } else {
            return null
        }
    }

    /**
     * The first load always asks for a fresh first page.
     */
    override fun firstLoad() {
        getMusicImageList(false)
    }

    /**
     * Only the first item whose site_id matches gets the new follow state; its view is updated
     * only if it is currentViewHolder.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        val item = mAdapter.getItems().firstOrNull { it?.getSite()?.site_id == event.UserId }
        item?.let {
            val site = it.getSite() ?: return
            site.is_following = event.followState
            if (currentViewHolder?.getItem() == it) {
                currentViewHolder?.updateUserFollow(event.followState)
            }
        }
    }

    /**
     * Updates the like flag and the count on the first matching item, and the like view only when
     * that item is currentViewHolder.
     */
    fun onEventMainThread(event: LikePostEvent) {
        val item = mAdapter.getItems().firstOrNull { it?.getPost_id() == event.postId }
        item?.let {
            it.is_favorite = event.liked
            it.setFavorites(event.likes)
            if (currentViewHolder?.getItem() == it) {
                currentViewHolder?.updateLike(event.liked, false)
            } else {
                it.is_favorite = event.liked
                it.setFavorites(event.likes)
            }
        }
    }

    /**
     * Closes the hosting activity if the disliked post is one of the loaded items.
     */
    fun onEventMainThread(event: DislikeSuccessEvent) {
        val item = mAdapter.getItems().firstOrNull() { it?.getPost_id() == event.id }
        if (item != null) {
            activity?.finish()
        }
    }

    /**
     * Updates the comment count and rebinds the whole list.
     */
    fun onEventMainThread(event: CommentSuccessEvent) {
        val item = mAdapter.getItems().firstOrNull() { it?.getPost_id() == event.postId }
        item?.let {
            item.setComments(event.comentCount)
            mAdapter.notifyDataSetChanged()
        }
    }

    fun onEventMainThread(event: WrapperCommentSuccessEvent) {
        val item = mAdapter.getItems().firstOrNull() { it?.getPost_id() == event.postId }
        item?.let {
            item.setComments(event.comentCount)
            mAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Only successful downloads whose entry position is "film" are shared to Douyin; if sharing is
     * not supported, a log event is posted, and the handler below records it.
     */
    fun onEventMainThread(event: VideoDownloadCompleteEvent) {
        val entry = event.entryPosition
        if (entry.entryPosition == "film" && event.success) {
            if (activity != null) {
                ShareUtils.shareDouyinVideoAndCheck(activity!!,
                    event.filepath,
                    entry.argString
                ) { isSupported, dialogReason ->
                    if (!isSupported) {
                        //分享失败的情况
                        val evet = VideoDownloadCallbackLogEvent(event.entryPosition, isSupported, dialogReason)
                        EventBus.getDefault().post(evet)//弹窗log上报回调
                    }
                }
            }
        }
    }

    /**
     * Records the Douyin share result only for entries whose position is "film".
     */
    fun onEventMainThread(event: VideoDownloadCallbackLogEvent) {
        val entry = event.shareEntryPosition
        if (entry.entryPosition == "film") {
            ShareLogHelper.shareResult(
                event.success,
                "douyin",
                "music_album",
                event.reason
            )
        }
    }

    fun onEventMainThread(event: PostTipShareDouyinEvent) {
        // Starts the Douyin share for the post in the event, with "release" as the popup reason.
        startShareToDouyin(event.postCard, "release")
    }

    /**
     * The adapter's isLoading flag keeps to one request at a time; it is set here and cleared in
     * end(), so if end() did not run, every later call would return at once.
     */
    protected open fun getMusicImageList(isLoadMore: Boolean) {
        if (mAdapter.isLoading) return
        mAdapter.isLoading = true

        // Load-more continues from mPager; a refresh starts from a new Pager.
        val pager = if (isLoadMore) mPager else Pager()
        this.getMusicImageList(pager, object : JsonResponseHandler<MusicAlbumResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@BaseMusicAlbumListFragment
            }

            override fun begin() {
                loadingFinished()
            }

            // Stops the refresh spinner and releases the loading guard.
            override fun end(result: IResult) {
                freshLayout.setRefreshing(false)
                mAdapter.isLoading = false
            }

            override fun success(response: MusicAlbumResultModel) {
                // 第一次加载
                if (!isLoadMore && response.list.size > 0) {
                    currentPlayStop()
                    postponePlay(400)
                }
                // No more data when the page is empty or more is false: 5 items with more=false
                // marks the end, and so does an empty list with more=true.
                val noMoreData = response.list.size <= 0 || !response.more
                mAdapter.isNoMoreData = noMoreData

                if (isLoadMore) {
                    mPager.next(response.beforeTimestamp)
                } else {
                    // A refresh rewinds the cursor to the response's beforeTimestamp and drops the
                    // old items before the new ones are added.
                    mPager.reset(response.beforeTimestamp)
                    mAdapter.items.clear()
                }

                mAdapter.addItems(response.list)
                mAdapter.notifyDataSetChanged()

                // The subclass hook receives the pager used for this request: mPager on load-more
                // and the fresh one on a refresh.
                this@BaseMusicAlbumListFragment.success(pager, response)

                // 预加载同款图片
                if (isLoadMore) {
                    // After load-more, the images of the first new item are preloaded.
                    if(response.list.size > 0) tryPreloadPostImages(response.list.get(0))
                }
            }

            override fun failed(r: FailedResult) {
            }
        })
    }

    /**
     * Implementations send the request for the given pager and report to the handler.
     */
    abstract fun getMusicImageList(pager: Pager, handler: JsonResponseHandler<MusicAlbumResultModel>)

    abstract fun success(pager: Pager, response: MusicAlbumResultModel)

    /**
     * Created on first use by a like or follow update.
     */
    private val mUserFunc: TCUserFunctions by lazy {
        UserFunctionsFactory()
    }

    internal fun updatePostLikeState(isFavorite: Boolean, postId: String, postCard: PostCard, callback: (success: Boolean, isFavorite: Int) -> Unit) {
        // The callback gets the request's success flag and the favorites count.
        mUserFunc.updatePostLike(this, postCard) { success, favorites -> callback(success, favorites) }
    }

    /**
     * Returns the site of the snapped item, or null when there is no snapped holder or no item.
     */
    fun getSiteEntity(): SiteEntity? {
        val currentViewHolder2 = getCurrentViewHolder()
        val postCard: PostCard? = currentViewHolder2?.getItem()
        postCard?.let {
            return it.getSite()
        }
        return null
    }

    internal fun updateUserFollowState(follow: Boolean, site: SiteEntity, callback: (isFollow: Boolean) -> Unit) {
        // Empty strings go in the first two parameters, and the site_id and the wanted follow
        // state are passed on.
        mUserFunc.updateUserFollow(this, "", "", site.site_id, follow) { isFollow -> callback(isFollow) }
    }

    open fun showFilmShareDialog(holder: MusicAlbumViewHolder) {
        // Opens the film share dialog for the holder's post, with this fragment's share listener.
        mDialogFactory.showFilmShareDialog(mShareMusicAlbumDialogListener, holder.getItem())
    }

    /**
     * Logs the share click, then checks the Douyin install. If it is not supported, the log event
     * is posted at once; otherwise the video download starts with the "film" entry position that
     * the event handlers above filter on.
     */
    internal fun startShareToDouyin(postCard: PostCard, popupReason: String) {
        ShareLogHelper.clickShareActionForFilm(postCard.post_id,
            "douyin",
            pageName,
            popupReason,
            pageRefer)

        if (activity != null) {
            ShareUtils.checkDouyinInstallVersion(activity!!) { isSupported, dialogReason ->
                val entry = DownloadVideoEntry("film", 0, postCard.musicModel?.hashTag)
                if (!isSupported) {
                    // 未安装抖音时立即上报
                    val evet = VideoDownloadCallbackLogEvent(entry, isSupported, dialogReason)
                    EventBus.getDefault().post(evet)//弹窗log上报回调
                } else {
                    startDownloadVideo(postCard, entry)

                    DownloadGeneratedVideoLogger.log("download_photo_film_click",
                            currentPage = pageName, enterFrom = pageRefer, contentId = postCard.post_id)
                }

            }
        }
    }

    /**
     * Logs the collect action and sends the request; PostCollectPostHandler handles the response.
     */
    internal fun postCollectPost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, true)
        val postId = postCard.getPost_id()
        CollectHttpAgent.postCollectPost(postId, PostCollectPostHandler(this, postCard))
    }

    internal fun potCollectDeletePost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, false)
        val postId = postCard.getPost_id()
        // On success the post is marked uncollected, its count drops by one, and WorksCollectEvent
        // spreads the new state.
        CollectHttpAgent.potCollectDeletePost(postId, object : SimpleJsonResponseHandler() {
            override fun success() {
                postCard.isCollected = false
                postCard.collectNum--
                EventBus.getDefault().post(WorksCollectEvent(postCard.post_id, postCard.isCollected, postCard.collectNum, "post"))

            }

            override fun lifecycle(): PageLifecycle? {
                return this@BaseMusicAlbumListFragment
            }
        })
    }

    internal fun updatePostTopWork(postCard: PostCard) {
        // The toggled state is computed first but stored on the post only after the server accepts
        // it; on success a toast appears and both refresh events are posted, and a status-code
        // failure shows the server message.
        val newTopWorkState = !postCard.isWorkTop
        LogFacade.clickWorkTopPostAction(postCard, pageName, pageRefer, newTopWorkState)

        UserHttpAgent.updateUserPostTopWork(
            newTopWorkState,
            postCard.post_id,
            object : JsonResponseHandler<WorkTopModel?>() {
                override fun success(data: WorkTopModel) {
                    postCard.isWorkTop = newTopWorkState
                    val toastText = when (newTopWorkState) {
                        true -> "置顶成功"
                        false -> "已取消置顶"
                    }
                    ToastUtils.showLowerCenter(toastText)
                    EventBus.getDefault().post(RefreshMinePageEvent())
                    EventBus.getDefault().post(UserOwnWorkTopEvent(postCard.isWorkTop, postCard.post_id))
                }

                override fun statusCodeFailed(r: StatusCodeFailedResult) {
                    ToastUtils.showCenter(r.message)
                }

                override fun lifecycle(): PageLifecycle? {
                    return this@BaseMusicAlbumListFragment
                }
            }
        )
    }

    /**
     * Does nothing for a null post. Asks for both storage permissions and shows the download float
     * view, created once over mContentView, only when they are granted.
     */
    internal fun startDownloadVideo(postCard: PostCard?, entryPosition: DownloadVideoEntry? = null) {
        if (postCard == null) return

        mPermissionDelegate.doubleRequestPermission(
                this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), "",
                { isSuccess -> if (isSuccess) {
                    if (mFloatViewManager == null) {
                        mFloatViewManager = FilmVideoFloatViewManager(this, pageName, mContentView)
                    }
                    mFloatViewManager?.showDownloadFloatView(postCard, entryPosition)
                } }, null, null)
    }

    internal fun deleteBlogFromList(postId: String?) {
        // postId must be non-null, because !! throws on null.
        FeedHttpAgent.deleteBlogData(postId!!, DeleteBlogResponseHandler(this, postId))
    }

    private fun playStartAndLoadNextImages(holder: MusicAlbumViewHolder?) {
        // Starts playback with preload, then preloads the next item. If the holder's item is not
        // in the list, indexOf gives -1, so index is 0 and the first item is preloaded.
        holder?.playStartWithPreload()

        // 预加载同款图片
        val index = mAdapter.getItems().indexOf(holder?.getItem()) + 1
        if (index < mAdapter.getItems().size) {
            tryPreloadPostImages(mAdapter.getItems().get(index))
        }
    }

    /**
     * Preloads up to prefetchCount images into the Glide cache: 3 by default, or the music model's
     * value when it is positive. For example, prefetchCount 0 with 5 images loads 3, and
     * prefetchCount 4 with 2 images loads 2.
     */
    private fun tryPreloadPostImages(post: PostCard?) {
        post?.let {
            LogcatUtils.v("preload post ${post.post_id} images")
            var prefetchCount = 3
            it.musicModel?.let {
                if (it.prefetchCount > 0) {
                    prefetchCount = it.prefetchCount
                }
            }
            activity?.let { a ->
                for (i in 0 until Math.min(prefetchCount, it.images.size)) {
                    // The image path is built from the image_url string resource with user id, "f"
                    // and image id, then prefixed with the image server URL.
                    var url = a.getString(R.string.image_url,
                            (it.getImages().get(i) as ImageEntity).getUser_id(),
                            "f",
                            (it.getImages().get(i) as ImageEntity).getImg_id())
                    LogcatUtils.v("preload user id ${(it.getImages().get(i) as ImageEntity).getUser_id()}")
                    ImageLoaderUtils.genGlideRequests(this, a)?.downloadOnly()?.load(Urls.API_IMAGE_SERVER_URL + url)?.preload()
                }
            }
        }
    }

    /**
     * Starts the snapped item only if canPlay passes, and records it as currentViewHolder.
     */
    private fun currentPlayStart() {
        LogcatUtils.v("currentPlayStart")
        val currentViewHolder2 = getCurrentViewHolder()
        if (canPlay() && currentViewHolder2 is MusicAlbumViewHolder) {
            currentViewHolder = currentViewHolder2
            LogcatUtils.v("viewHolder.playStart")
            playStartAndLoadNextImages(currentViewHolder2)
        }
    }

    /**
     * When in a pager and sureVisible is false, the user-visible hint must also be true; otherwise
     * visibility counts as given. Playback also needs isVisible, a valid view and statusActive.
     */
    fun canPlay(sureVisible: Boolean = false): Boolean {
        val inPagerAdapter = isInPagerAdapter()
        val isVisibleToUser = if (inPagerAdapter && !sureVisible) {
            isVisibleToUser()
        } else {
            true
        }
        val isActivie = isVisible() && isViewValid() && statusActive && isVisibleToUser
        LogcatUtils.i("isVisible:" + isVisible() + " isViewValid:" + isViewValid()
                + " isActivie:" + statusActive + " isVisibleToUser:" + isVisibleToUser() + " inPagerAdapter:" + inPagerAdapter + " sureVisible:" + sureVisible)
        return isActivie
    }

    /**
     * Passing sureVisible=true skips the user-visible-hint check for pager-hosted fragments.
     */
    fun currentPlayContinue(sureVisible: Boolean) {
        val currentViewHolder2 = getCurrentViewHolder()
        if (canPlay(sureVisible) && currentViewHolder2 is MusicAlbumViewHolder) {
            currentViewHolder = currentViewHolder2
            currentViewHolder2.playContinue()
        }
    }

    /**
     * Skips the visibility-hint check; returns the holder's playPause result, or false when
     * inactive or no holder is snapped.
     */
    fun currentPlayPause(): Boolean {
        val currentViewHolder2 = getCurrentViewHolder()
        val isActivie = isVisible() && isViewValid() && statusActive

        if (isActivie && currentViewHolder2 is MusicAlbumViewHolder) {
            currentViewHolder = currentViewHolder2
            return currentViewHolder2.playPause()
        }

        return false
    }

    /**
     * Stops whichever holder is snapped right now, which can differ from currentViewHolder.
     */
    fun currentPlayStop() {
        val currentViewHolder2 = getCurrentViewHolder()
        currentViewHolder2?.playStop()
    }

    /**
     * The timer fires on the main thread after delay milliseconds (200 by default);
     * currentPlayStart checks canPlay again then, and PostponePlayErrorAction receives errors.
     */
    fun postponePlay(delay: Long = 200) {
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Long> {
                    override fun call(aLong: Long?) {
                        currentPlayStart()
                    }
                }, PostponePlayErrorAction())
    }

    /**
     * Schedules playback when the view is valid and the fragment is either outside a pager or
     * visible in one; resumeTime is written in every case.
     */
    fun resumeCalled() {
        val inPagerAdapter = isInPagerAdapter()
        val isVisibleToUser = isVisibleToUser()
        if (isViewValid() && ((inPagerAdapter && isVisibleToUser) || inPagerAdapter == false)) {
            postponePlay()
        }

        resumeTime = System.currentTimeMillis()
    }


    /**
     * Stops playback only once the view exists, since getCurrentViewHolder reads recyclerView.
     */
    fun pauseCalled(enterFrom: String? = null) {
        if (isViewCreated) {
            currentPlayStop()
        }
    }

    /**
     * True only when the fragment is not nested in a parent fragment.
     */
    override fun resumeActiveMemoryByBase(): Boolean {
        return parentFragment == null
    }

    /**
     * Returns false, so this fragment does not consume the back press.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    abstract fun isInPagerAdapter(): Boolean

    /**
     * Unregisters from EventBus before the base teardown, and clears the adapter's recycler bin
     * only while the view is still valid.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        if (isViewValid()) {
            mAdapter.clearRecyclerBin()
        }
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Forwards the new hint to the listener after the base class has stored it.
        mMusicAlbumListUserVisibleHintListener?.onMusicAlbumListUserVisibleHint(isVisibleToUser)
    }

    /**
     * Implemented by hosts that need to know when the list's user-visible hint changes.
     */
    interface MusicAlbumListUserVisibleHintListener {
        fun onMusicAlbumListUserVisibleHint(isVisibleToUser: Boolean)
    }

}
