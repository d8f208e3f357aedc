package com.ss.android.evvidex.feed.controller

import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.dialog.controller.showCommentListDialog
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.detail.model.PicDownloadEvent
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.feed.model.FeedPicMusicPlayMuteEvent
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.feed.model.RewardSuccessEvent
import com.ss.android.evvidex.feed.view.FeedFilmPostViewHolder
import com.ss.android.evvidex.feed.view.FeedPicPostViewHolder
import com.ss.android.evvidex.feed.view.FeedTextPostViewHolder
import com.ss.android.evvidex.feed.view.FrequentVisitHeaderView
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.model.MainActivityOnWindowFocusChangedEvent
import com.ss.android.evvidex.medal.eventbus.UserMedalAdornEvent
import com.ss.android.evvidex.mine.model.AvatarReDotShowEvent
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import platform.android.extension.visible

// This file holds one section of the FollowFragment class: helpers for follow clicks,
// user-function setup, message handling, comment and feed updates, and the event handlers.
// Members of the class used here but declared in other sections:
//   private fun itemChanged(itemCard: FeedCard, itemList: List<FeedCard>, reason: String)
//   fun setNotLoginView(isLogin: Boolean)
//   private fun getFollowListData(isLoadMore: Boolean, event: CreatePicBlogEvent)
//   private fun updateSiteFollowState(follow: Boolean, site: SiteEntity)
//   private fun updateSiteFollowState(follow: Boolean, userModel: UserModel)
//   fun getUserFunctions(): TCUserFunctions
//   private fun getMUserFunc(): TCUserFunctions

@PageName("tab_home_follow")
class FollowFragment : BaseHomeMusicPlayFragment(),
        IFaceViewCallback,
        TCUserFunctionsOwner,
        WeakHandler.IHandler,
        IHasVideoController {

    private var asyncLayoutInflater: AsyncLayoutInflater? = null
    internal lateinit var mContainerLayout: FrameLayout
    internal lateinit var mFeedListAdapter: FollowListAdapter
    internal var mFrequentVisitHeaderView: FrequentVisitHeaderView? = null
    private var mFreshLayout: SwipeRefreshLayout? = null
    private var mItemStayTimeListener: FeedScrollItemStayTimeListener? = null
    private var mListView: RecyclerView? = null
    lateinit var mVideoController: VideoViewController
    private val MSG_DELAY_INFLATTE_VIDEO_PLAYER: Int
    private val MSG_DELAY_REFRESH_LIST: Int
    internal var mCurrentTabVisibleToUser = false

    /****************单击事件区域***************************************/

    private fun tryLogFollowEventShow() {
        // The listener is created at most once. It is attached only if the list already exists.
        if (mItemStayTimeListener == null) {
            mItemStayTimeListener = FeedScrollItemStayTimeListener(FeedLogHelper.getFeedType(this), pageName, mCurrentTabVisibleToUser)
            if (mListView != null) {
                mListView?.addOnScrollListener(mItemStayTimeListener!!)
            }
        }
    }

    private fun updatePicMusicPlayMuteStatus(event: FeedPicMusicPlayMuteEvent) {
        //更新列表
        val headerViewSize = mFeedListAdapter.headerViewCount
        val itemSize = mFeedListAdapter.items.size
        // Adapter positions start after the header views. With 2 headers and 10 items this
        // refreshes positions 2 to 11. The event is passed as a payload so holders can do a
        // partial rebind instead of a full one.
        mFeedListAdapter.notifyItemRangeChanged(headerViewSize, itemSize, event)
    }


    private fun followForUserClickAction(postCard: PostCard, checkbox: CheckBox) {
        val siteEntity: SiteEntity? = postCard.site
        if (siteEntity != null) {
            this.followClick(siteEntity, checkbox)
        }
    }

    private fun followClick(site: SiteEntity, checkbox: CheckBox) {
        if (!AccountManager.instance().isLogin) {
            IntentUtils.startLoginStartActivity(activity, this.pageName, this.pageName, null)
            activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            // A CheckBox toggles itself on click, so without login its checked state is put back
            // to the current follow state.
            checkbox.isChecked = site.is_following
            return
        }
        // The checkbox and the model are flipped together. The label is then computed from the new
        // value, and updateSiteFollowState receives the new state.
        checkbox.isChecked = !site.is_following
        site.is_following = !site.is_following
        checkbox.text = Utils.getFollowText(site.is_following, site.is_follower)
        updateSiteFollowState(site.is_following, site)
    }


    /****************功能区域*************************************/
    private fun initUserFunc() {
        getMUserFunc().setLifecycle(this)
        if (activity != null && activity is MainActivity) {
            val layout = activity!!.findViewById<RelativeLayout>(R.id.root_view)
            getMUserFunc().setDownloadStateContainer(layout)
        }
        getMUserFunc().setDeleteVideoCallback { _, _ ->
        }
        getMUserFunc().setShareCallback { video, shareType, isSuccess, errorMsg ->
            if (ShareUtils.isCommonSocialShare(shareType)) {
                // Beat videos of type "new_film" go to separate share and download logs. Download
                // and douyin results are logged only for that type.
                if ("new_film" == video.type) {
                    ShareLogHelper.clickShareActionForBeatVideo(pageName, shareType, video.vid, "", pageRefer)
                } else {
                    ShareLogHelper.clickShareActionForVideo(video.vid, shareType, pageName, pageRefer)
                }
            } else if (shareType == "btn_video_download") {
                if ("new_film" == video.type) {
                    LogFacade.beatVideoDownload(video.vid, pageName, isSuccess, errorMsg)
                }
            } else if (shareType == "douyin") {
                if (video.type == "new_film") {
                    ShareLogHelper.shareResult(isSuccess, "douyin", "beatvideo", errorMsg)
                }
            }
        }
    }

    /**************Handler MSG区域**************************************************************************************************/
    override fun handleMsg(msg: Message?) {
        if (msg != null) {
            if (msg.what == MSG_DELAY_INFLATTE_VIDEO_PLAYER) {
                // The start time is taken before the inflate request, so the logged duration
                // includes the background inflation and the wait for the callback.
                val startTimestamp: Long = System.currentTimeMillis()
                asyncLayoutInflater?.inflate(R.layout.layout_video_player, mContainerLayout, object : AsyncLayoutInflater.OnInflateFinishedListener {
                    override fun onInflateFinished(view: View, resId: Int, parent: ViewGroup?) {
                        // Inflation finishes asynchronously, so the activity may be finishing or
                        // the container gone by then. The view is attached only if it has no
                        // parent yet and the target parent is still a real view with an id;
                        // otherwise the inflated view is dropped.
                        if (activity != null && !activity!!.isFinishing && view != null && view.parent == null && parent != null && parent.id != View.NO_ID) {
                            mContainerLayout.addView(view)
                            mContainerLayout.visibility = View.VISIBLE
                            mVideoController.initUI(view)
                            LogFacade.followVideoPlayerCreate(System.currentTimeMillis() - startTimestamp)
                        }
                    }
                })
            } else if (msg.what == MSG_DELAY_REFRESH_LIST) {
                msg.obj?.also {
                    // A delayed refresh may arrive after the view is destroyed, so it runs only
                    // while the view exists and only for a CreatePicBlogEvent payload. The spinner
                    // is shown before loading starts.
                    if (isViewCreated() && it is CreatePicBlogEvent) {
                        mFreshLayout?.isRefreshing = true
                        getFollowListData(false, it)
                    }
                }
            }
        }
    }

    /**
     * 评论数改变时通知更新UI
     * @param post
     */
    private fun notifyFeedsChangedByComment(post: PostCard) {
        val itemIndex = mFeedListAdapter.items.indexOfFirst { feedCard ->
            feedCard.postCard != null && TextUtils.equals(post.post_id, feedCard.postCard.post_id)
        }
        if (itemIndex >= 0 && itemIndex < mFeedListAdapter.items.size) {
            // Converts a data index into an adapter position by skipping the headers. Index 3 with
            // 1 header gives position 4.
            val viewPosition = itemIndex + mFeedListAdapter.headerViewCount
            // This returns null when the item is off screen. Then no holder is updated, and the
            // when has no branch for other holder types either.
            val holder = mListView?.findViewHolderForAdapterPosition(viewPosition)
            when(holder) {
                is FeedTextPostViewHolder -> holder.updateHotComments(post)
                is FeedPicPostViewHolder -> holder.updateHotComments(post)
                is FeedFilmPostViewHolder -> holder.updateHotComments(post)
            }
        }
    }

    /**************Fragment 生命周期******************************************************************************/
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (AccountManager.instance().isLogin) {
            setNotLoginView(isLogin = true)
        } else {
            setNotLoginView(isLogin = false)
        }
        initUserFunc()
    }

    /**
     * 显示评论框
     */
    private fun showPostCommentPopup(postCard: PostCard) {
        mDialogFactory.showCommentListDialog(pageName, pageRefer, postCard)
    }

    private fun getPostByPostId(postId: String): PostCard? {
        mFeedListAdapter.items.firstOrNull {
            // A card whose post_id is null never matches, because postId is non-null. The first
            // matching card wins.
            it.postCard?.post_id.equals(postId)
        }?.postCard?.also {
            return it
        }
        // Null when no loaded card has this post id.
        return null
    }

    fun onEventMainThread(adornEvent: UserMedalAdornEvent) {
        if (AccountManager.isLogin) {
            // Only cards authored by the logged-in user are updated. Each change is reported at
            // the data index plus the header count.
            mFeedListAdapter.items.forEachIndexed { index, feedCard ->
                if (feedCard.postCard != null) {
                    val site = feedCard.postCard?.site
                    if (site != null && site.site_id == AccountManager.userId) {
                        site.userMedalModel.setWearMedalModel(adornEvent.adornMedal)
                        mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount)
                    }
                } else if (feedCard.videoCard != null) {
                    val author = feedCard.videoCard?.author
                    // The video author id is numeric, so it is compared as a string against the
                    // stored user id.
                    if (author != null && author.siteId.toString() == AccountManager.userId) {
                        author.userMedalModel.setWearMedalModel(adornEvent.adornMedal)
                        mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount)
                    }
                }
            }
        }
    }

    fun onEventMainThread(avatarReDotShowEvent: AvatarReDotShowEvent) {
        if (!avatarReDotShowEvent.showRedDot) {
            mFrequentVisitHeaderView?.run {
                // The red dot is cleared only while the header is shown. Events that turn the dot
                // on are ignored here.
                if (visible) {
                    hideAvatarRedDotVisible(avatarReDotShowEvent.siteId)
                }
            }
        }
    }

    fun onEventMainThread(event: RewardSuccessEvent) {
        getUserFunctions().checkRewardPostWhenSuccess(event.id)
    }

    fun onEventMainThread(event: MainActivityOnWindowFocusChangedEvent) {
        if (mVideoController.isFullScreen) {
            val pageName = mVideoController.pageTag
            // Hides the system bars again only when the full-screen player belongs to the page
            // currently shown.
            if (pageName == mVideoController.currentPageName) {
                activity?.window?.also {
                    mVideoController.hideSystemUI(it)
                }
            }
        }
    }

    fun onEventMainThread(event: PicDownloadEvent) {
        val items = mFeedListAdapter.items
        // Only the first card with this post id is updated. Cards without a postCard are skipped.
        val itemCard = items.firstOrNull { it.postCard?.post_id == event.postId }
        if (itemCard?.postCard != null) {
            itemCard.postCard.downloads = event.downloads
            itemChanged(itemCard, items, "downloads")
        }
    }

    fun onEventMainThread(event: PicShareEvent) {
        val postCard = getPostByPostId(event.postId)
        postCard?.also {
            // A share count of zero or less leaves the stored value unchanged. Only the model is
            // updated; no item change is notified here.
            if (event.shareCount > 0) {
                it.shares = event.shareCount
            }
        }
    }
}
