package com.ss.android.evvidex.feed.controller

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.feed.view.FollowAllRecommendUserView
import com.ss.android.evvidex.feed.view.FollowNotUserBottomView
import com.ss.android.evvidex.feed.view.FrequentVisitHeaderView
import com.ss.android.evvidex.feed.view.PhotoUploadStateView
import com.ss.android.evvidex.feed.view.UserNotLoginView
import com.ss.android.evvidex.main.view.viewholder.FeedBeatVideoHolder
import com.ss.android.evvidex.main.view.viewholder.FeedPicPostHolder
import com.ss.android.evvidex.main.view.viewholder.FeedTextPostHolder
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.publish.model.photo.LongPhotoHelper
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import platform.android.extension.visible
import java.lang.ref.WeakReference

@PageName("tab_home_follow")
class FollowFragment : BaseHomeMusicPlayFragment(), IFaceViewCallback, TCUserFunctionsOwner, WeakHandler.IHandler, IHasVideoController {
    companion object {
        @JvmStatic
        fun make(pageRefer: PageRefer): FollowFragment =
                FollowFragment().apply { arguments = newBundle(pageRefer) }
    }

    private val TAG = FollowFragment::class.java.simpleName

    /**
     * Message codes for mWeakHandler. They must stay distinct so each delayed task can be told
     * apart.
     */
    private val MSG_DELAY_INFLATTE_VIDEO_PLAYER = 100

    private val MSG_DELAY_REFRESH_LIST = 200

    private lateinit var mContainerLayout: FrameLayout

    private var mFreshLayout: SwipeRefreshLayout? = null

    private lateinit var mNotUserBottomView: FollowNotUserBottomView

    private var mRecommendUserHeaderView: FollowAllRecommendUserView? = null

    private var mRefreshTimeByUser: Int = 0

    private var mStartRefreshTime: Long = 0

    private var isLoading: Boolean = false

    private var mUserNotLoginView: UserNotLoginView? = null

    lateinit var mVideoController: VideoViewController

    var asyncLayoutInflater: AsyncLayoutInflater? = null

    var mListView: RecyclerView? = null

    private lateinit var mFeedListAdapter: FollowListAdapter

    private var mScrollDetector: ScrollDetector? = null

    private var mCurrentVideoViewHolder: BaseViewHolder<*>? = null

    private var longPhotoHelper: LongPhotoHelper? = null

    private var mOldVideoViewHolder: BaseViewHolder<*>? = null

    private var mCurrentPlayArea: View? = null

    var mVideoPlayerView: VideoPlayerView? = null

    private var mCanTriggerStop = true

    private val mUserFunc: TCUserFunctionsDelegate by lazy { TCUserFunctionsDelegate() }

    private var mScreenShotHelper: ScreenShotHelper? = null

    /**
     * The lazy block reads mListView when first used, not later. If it is first used before the
     * list exists, the listener keeps null.
     */
    private val mCommentListener by lazy { FeedCommentListListener(mListView) }

    private var mUserWithRedDotList: ArrayList<String> = ArrayList()
    private var mFrequentVisitHeaderView: FrequentVisitHeaderView? = null
    private var mSharePostCard: PostCard? = null

    private var mShareVideoCard: VideoCard? = null

    private var mToRefreshEvent: CreatePicBlogEvent? = null

    private var mItemStayTimeListener: FeedScrollItemStayTimeListener? = null

    private var mScreenShotListener = ScreenShotListener(this)

    private var mPager = Pager()

    private var mHasFirstPostIdCount = 1

    /**
     * Held weakly, so this field alone does not keep a dismissed dialog alive.
     */
    private var shareDialog: WeakReference<ShareDialogFragment>? = null

    private var isScreenConfirmDialogShow: Boolean = false
    private lateinit var mUploadStateView: PhotoUploadStateView

    private var userFollowCount = 0

    /**
     * 主页是否处于可被用户看见的状态
     */
    private var mHomeVisibleToUser = true

    /**
     * 当前tab是否可见
     */
    private var mCurrentTabVisibleToUser: Boolean = true

    private var needCheckLastFailed = true

    /**
     * Space between feed cards, computed in pixels from 12dp. The first card gets a quarter above
     * and a half below, middle cards a half on each side, and the last card a half above and
     * nothing below. Two neighbours together therefore leave a full 12dp gap. For example, at 36px
     * the first card gets 9px above and 18px below. A single card is both first and last, and only
     * the first-card rule applies to it.
     */
    private val mFeedItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
            val space = DataTools.dip2px(context, 12f)
            // With no items there is nothing to space, so the offsets keep the values they came in
            // with.
            if (mFeedListAdapter.items.isEmpty()) {
                return
            } else {
                if (itemPosition == 0) {
                    outRect.set(0, space / 4, 0, space / 2)
                } else if (itemPosition == mFeedListAdapter.items.size - 1) {
                    outRect.set(0, space / 2, 0, 0)
                } else {
                    outRect.set(0, space / 2, 0, space / 2)
                }
            }
        }
    }

    override fun getVideoControllerPageName(): String = pageName

    override fun getBodyRecyclerView(): RecyclerView? = mListView

    /**
     * This fragment is the handler's callback target through WeakHandler.IHandler.
     */
    private val mWeakHandler = WeakHandler(this)

    private var mLastPostPlayMusic: MusicModel? = null

    /**
     * Re-evaluates background music after every scroll step, so a post that comes into view can
     * start its music.
     */
    private val mScrollWorkPlayMusicListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            tryPlayFeedPostMusic()
        }
    }

    // Hides the frequent-visit avatar red dot for every author whose work is currently on screen
    private val mFrequentVisitRedDotHideListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Nothing to update while the frequent-visit header is absent or hidden.
            if (mListView == null || mFrequentVisitHeaderView == null || mFrequentVisitHeaderView?.visible == false)
                return
            // The first and last visible positions come only from a LinearLayoutManager; other
            // layouts are skipped.
            if (mListView!!.layoutManager !is LinearLayoutManager) {
                return
            }
            val linearLayoutManager = mListView!!.layoutManager as LinearLayoutManager
            val firstItem = linearLayoutManager.findFirstVisibleItemPosition()
            val lastItem = linearLayoutManager.findLastVisibleItemPosition()
            // This runs on every scroll callback, so an author still on screen is hidden and
            // reported again each time.
            for (index in firstItem..lastItem) {
                val viewHolder = mListView!!.findViewHolderForAdapterPosition(index)
                // Positions that are visible but have no holder bound yet are skipped.
                if (viewHolder != null) {
                    if (viewHolder is FeedPicPostHolder) {
                        val siteId = viewHolder.item?.postCard?.author_id
                        // Cards without an author id have no avatar to match, so they are skipped
                        // rather than hiding or reporting an empty id.
                        if (siteId.isNullOrEmpty()) {
                            continue
                        }
                        mFrequentVisitHeaderView?.hideAvatarRedDotVisible(siteId)
                        reportFrequentVisitUserWorkRead(siteId)
                    } else if (viewHolder is FeedTextPostHolder) {
                        val siteId = viewHolder.item?.postCard?.author_id
                        if (siteId.isNullOrEmpty()) {
                            continue
                        }
                        mFrequentVisitHeaderView?.hideAvatarRedDotVisible(siteId)
                        reportFrequentVisitUserWorkRead(siteId)
                    } else if (viewHolder is FeedVideoHolder) {
                        val siteId = viewHolder.item?.videoCard?.authorId
                        if (siteId.isNullOrEmpty()) {
                            continue
                        }
                        mFrequentVisitHeaderView?.hideAvatarRedDotVisible(siteId)
                        reportFrequentVisitUserWorkRead(siteId)
                    } else if (viewHolder is FeedBeatVideoHolder) {
                        val siteId = viewHolder.item?.videoCard?.authorId
                        if (siteId.isNullOrEmpty()) {
                            continue
                        }
                        mFrequentVisitHeaderView?.hideAvatarRedDotVisible(siteId)
                        reportFrequentVisitUserWorkRead(siteId)
                    }
                }
            }
        }
    }

    private val mShareDialogItemClickAction: ShareDialogFragment.ShareDialogListener = ShareDialogItemClickAction(this)
}
