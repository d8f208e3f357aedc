package com.ss.android.evvidex.feed.controller

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogHelper
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.dialog.model.ShareDataDetail
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.feed.model.FeedPicMusicPlayMuteEvent
import com.ss.android.evvidex.feed.model.FollowHttpAgent
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.main.view.viewholder.FeedPicPostHolder
import com.ss.android.evvidex.photomovie.controller.HomeMusicAlbumDetailActivity
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.publish.model.BasicPostInfo
import com.ss.android.evvidex.publish.model.photo.LongPhotoHelper
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

@PageName("tab_home_follow")
class FollowFragment : BaseHomeMusicPlayFragment(), IFaceViewCallback, TCUserFunctionsOwner, WeakHandler.IHandler, IHasVideoController {

    /**
     * A single listener instance, so the remove-then-add further down can drop an earlier
     * registration before adding it again.
     */
    private val mFrequentVisitRedDotHideListener = FrequentVisitRedDotHideListener()
    private var mFreshLayout: SwipeRefreshLayout? = null
    private var mListView: RecyclerView? = null
    lateinit var mFeedListAdapter: FollowListAdapter
    private lateinit var mPager:Pager
    var mSharePostCard: PostCard? = null
    private var mShareVideoCard: VideoCard? = null
    var shareDialog: WeakReference<ShareDialogFragment>? = null
    var longPhotoHelper: LongPhotoHelper? = null

    private var mRefreshTimeByUser: Int = 0

    private lateinit var mShareDialogItemClickAction: ShareDialogFragment.ShareDialogListener

    companion object {
        @JvmStatic
        fun make(pageRefer: PageRefer): FollowFragment {
            return FollowFragment().apply {
                arguments = newBundle(pageRefer)
            }
        }
    }

    override fun initView() {
        mFreshLayout?.setColorSchemeResources(R.color.theme_1)
        mFreshLayout?.isRefreshing = false
        mFreshLayout?.setOnRefreshListener {
            // With no connection no refresh starts, so the spinner the gesture just showed has to
            // be switched off here or it keeps spinning.
            if (!Utils.isConnected(activity)) {
                mFreshLayout?.isRefreshing = false
            } else {
                // Counts only pull-to-refresh gestures that actually start a refresh.
                mRefreshTimeByUser++
                refresh()
            }
        }

        mFeedListAdapter = FollowListAdapter(this, this, true)
        // Requires mFreshLayout to be set before initView runs; otherwise this throws.
        val loadMoreView = LoadMoreView(mFreshLayout!!.context)
        loadMoreView.setExcludeTabView(true)
        mFeedListAdapter.addLoadMoreView(loadMoreView)

        mFeedListAdapter.loadMoreAction = Action1 {
            // Load-more is ignored while the list is empty, so the first page has to come from a
            // refresh.
            if (mFeedListAdapter.items.size == 0) {
                return@Action1
            }
            getFollowListData(true)
        }

        mFeedListAdapter.setPostItemClickAction { postCard ->
            if (postCard.isFilm) {
                // Film posts open the album detail screen, and the tap is dropped if the activity
                // is gone or finishing.
                val activity = activity ?: return@setPostItemClickAction
                if (activity.isFinishing) {
                    return@setPostItemClickAction
                }
                activity.startActivity(HomeMusicAlbumDetailActivity.makeIntent(activity, pageRefer, postCard))
            } else {
                postClickAction(postCard)
                LogFacade.feedContentAction(postCard, pageName, "details")
            }
        }

        mFeedListAdapter.itemClickAction = Action1 { holder ->
            val item = holder.item
            // Only a FeedCard that carries a postCard is opened; other items ignore the tap.
            if (item !is FeedCard || item.postCard == null) {
                return@Action1
            }
            // Only picture holders supply a view for the transition; other holders pass null.
            val view = when (holder) {
                is FeedPicPostHolder -> holder.itemView.findViewById<View>(R.id.pic_id_1)
                else -> null
            }
            postClickAction(item.postCard!!, view)
        }

        mFeedListAdapter.setTagItemClickAction { holder ->
            if (activity == null) {
                return@setTagItemClickAction
            }
            val item = holder.item ?: return@setTagItemClickAction
            val tagCard = item.tagCard ?: return@setTagItemClickAction

            val tagId = tagCard.tag_id
            // Both the tag id and the tag name must be non-empty, which is what the !! on tag_name
            // below relies on.
            if (tagId.isNullOrEmpty()) {
                return@setTagItemClickAction
            }
            val tagName = tagCard.tag_name
            if (tagName.isNullOrEmpty()) {
                return@setTagItemClickAction
            }
            val intent = TagPageActivity.makeIntent(pageName, tagCard.tag_id, tagCard.tag_name!!)
            intent.setClass(activity!!, TagPageActivity::class.java)
            startActivity(intent)
            LogFacade.feedOtherClickAction(pageName, holder.item?.tagCard?.tag_id, "tag")
        }

        mFeedListAdapter.setUserItemClickAction { holder ->
            val siteId = holder.item?.siteCard?.site_id ?: return@setUserItemClickAction
            userClickAction(siteId)
            LogFacade.feedOtherClickAction(pageName, siteId, "user")
        }

        mFeedListAdapter.setUserClickAction { postCard, position ->
            val item = postCard.site ?: return@setUserClickAction
            val userSiteId = item.site_id ?: return@setUserClickAction
            userClickAction(userSiteId)
            // The button click is logged only when a position label was given.
            if (!TextUtils.isEmpty(position)) {
                FeedLogHelper.feedContentBtnClickAction(userSiteId, pageName, pageRefer, position)
            }
        }

        mFeedListAdapter.setVideoItemClickAction {
            videoClickAction(it, intoDetail = false, jumpToComment = false)
            LogFacade.recommendInsertAction(it.vid,"video","","into")
            logVideoClick(it, "detail")
        }

        mFeedListAdapter.setVideoUserClickAction {
            // A missing author makes this the string "null", because toString on a null receiver
            // returns that.
            userClickAction(it.author?.siteId.toString())
            logVideoClick(it,"avatar")
        }

        // 点击喜欢
        mFeedListAdapter.setFavoriteVideoClickAction {
            val videoCard = it.item?.videoCard ?: return@setFavoriteVideoClickAction
            val isLogin = AccountManager.instance().isLogin()
            // When not logged in, the liked flag is inverted before the redraw, and then the login
            // screen opens from the bottom.
            if (!isLogin) {
                videoCard.liked = !videoCard.liked
                it.updateLike(videoCard.liked, videoCard.favorites)
                IntentUtils.startLoginStartActivity(activity, pageName)
                activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            } else {
                // The count follows the current liked flag: liked with 10 favorites gives 11,
                // unliked with 10 gives 9.
                videoCard.favorites += if(videoCard.liked) 1 else -1
                it.updateLike(videoCard.liked, videoCard.favorites)

                favorite(videoCard, it)
            }
        }

        // 点击播放区域播放
        mFeedListAdapter.setPlayAreaClickAction { videoFaceView, videoFace, type ->
            clickVideoHolderPlayVideo(videoFaceView, videoFace, type)
        }

        // 点击用户头像
        mFeedListAdapter.setVideoUserClickAction {
            userClickAction(it.author?.siteId.toString())
            logVideoClick(it,"avatar")
        }

        // 评论
        mFeedListAdapter.setVideoCommentClickAction {
            videoClickAction(it, intoDetail = true, jumpToComment = true)
            LogFacade.recommendInsertAction(it.vid,"video","","into")
            logVideoClick(it,"comment")
        }

        // 更多按钮点击  拉起订阅分享框
        mFeedListAdapter.setMoreClickAction { postCard ->
            mSharePostCard = postCard
            if (mSharePostCard != null) {
                mDialogFactory.showFeedMorePostDialog(mSharePostCard, mShareDialogItemClickAction, null)
                // The post "more" dialog is not tracked, so any earlier share dialog reference is
                // cleared.
                shareDialog = null
            }
        }

        mFeedListAdapter.setImageClickAction { postCard, imageId, view ->
            val detailPostList = ArrayList<PostCard>()
            val items = mFeedListAdapter.items
            // Matched by equality. If the post is not found, the detail screen gets an empty list.
            val postIndex = items.indexOfFirst { it.postCard == postCard }
            if (postIndex != -1) {
                // The list runs from the tapped post to the end of the feed, without text posts.
                // The nulls are filtered out first, so requireNoNulls does not throw here.
                detailPostList.addAll(items.subList(postIndex, items.size)
                        .map { feedCard ->
                            feedCard.postCard
                        }
                        .filter { postCard ->
                            postCard != null && postCard.type != "text"
                        }
                        .requireNoNulls())
            }
            val extra = Bundle()
            // "bts" must match the key FollowPager.loadMore reads, so the detail screen keeps
            // paging from the same timestamp.
            extra.putInt("bts", mPager.getTimestamp())
            val activity = activity
            if (activity != null) {
                // FollowPager is passed so the detail screen can load further pages of this feed
                // by itself.
                val intent = IntentUtilsFunc.makeBlogDetailIntent(activity, pageName, imageId, detailPostList, mPager.getPage(), extra, FollowPager::class.java)
                startActivity(intent)
                activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
            }
            LogFacade.feedContentAction(postCard, pageName, "photo")
        }

        mFeedListAdapter.setFavoritePostClickAction { favoriteView, _ ->
            TCUserFunctions.doFavoriteButtonActions(this, favoriteView.item?.postCard)
        }

        mFeedListAdapter.setCollectPostClickAction { vh ->
            TCUserFunctions.doCollectButtonActions(this@FollowFragment, vh.item?.postCard) {
                vh.updateCollect(vh.item?.postCard?.isCollectedPost, vh.item?.postCard?.collect_number)
            }
        }

        // 推荐点击收藏
        mFeedListAdapter.setCollectVideoClickAction {
            val videoCard = it.item?.videoCard ?: return@setCollectVideoClickAction
            if (!AccountManager.instance().isLogin()) {
                // When not logged in, the holder shows the inverted collect state while the login
                // screen opens.
                it.updateCollect(!videoCard.isCollected, videoCard.collectNum)
                val activity = activity ?: return@setCollectVideoClickAction
                IntentUtils.startLoginStartActivity(activity, pageName, pageName, "")
                activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            } else {
                it.updateCollect(videoCard.isCollected, videoCard.collectNum)
                // isCollected is read as the state after the tap; it picks both the log label and
                // which request is sent.
                if (videoCard.isCollected) {
                    logVideoClick(videoCard, "collect")
                } else {
                    logVideoClick(videoCard, "cancel_collect")
                }
                if (videoCard.isCollected) {
                    postCollectVideo(videoCard, it)
                } else {
                    potCollectDeleteVideo(videoCard)
                }
            }
        }

        // 视频点赞数点击
        mFeedListAdapter.setVideoLikeCountClickAction {
            videoClickAction(it, intoDetail = true, jumpToComment = false)
        }

        mFeedListAdapter.setCommentBtnClickAction { postCard, position ->
            val postId = postCard.post_id
            FeedLogHelper.feedContentBtnClickAction(postId, pageName, pageRefer, position)
            showPostCommentPopup(postCard)
        }

        mFeedListAdapter.setShareClickAction { postCard, picUrl ->
            mSharePostCard = postCard
            // A non-empty picUrl takes the long-photo share path, and the helper is kept in
            // longPhotoHelper.
            if (picUrl.isNotEmpty()) {
                longPhotoHelper = ShareDialogHelper.pendingShareLargePhoto(this, postCard, picUrl, "release")
            } else {
                val shareInfo = BasicPostInfo.fromPost(postCard)
                val dataDetail = ShareDataDetail.fromPostCard(postCard)
                // When isSelf is set, only a toast is shown and no dialog opens.
                if (shareInfo.isSelf) {
                    ToastUtils.show(R.string.private_work_is_not_able_to_share)
                } else if (postCard.type == "text") {
                    mDialogFactory.showShareCommDialog(mShareDialogItemClickAction, mSharePostCard)
                } else {
                    shareInfo.setMoreType(postCard.mapFromShareDialogTypeToMoreType())
                    val shareWithMoreDialog = mDialogFactory.showShareCommonPicBlogWithMoreDialog(mShareDialogItemClickAction, shareInfo, dataDetail)
                    // Held weakly, so this reference does not keep the dialog from being
                    // collected.
                    shareDialog = WeakReference(shareWithMoreDialog)
                }
            }
        }

        // 推荐点击分享
        mFeedListAdapter.setShareVideoClickAction { videoFace, shareType, position ->
            val videoCard = (videoFace.item as? FeedCard)?.videoCard ?: return@setShareVideoClickAction
            if (position == "share") {
                mShareVideoCard = videoCard
                mUserFunc.showCommonShareDialogForVideo(this, videoCard)
            } else {
                ShareUtils.shareVideo(this, videoCard, shareType)
            }

            // Logs only once mShareVideoCard has been stored by a "share" tap. On the other path
            // it is not updated here.
            mShareVideoCard?.run {
                logVideoClick(this, position)
            }
        }

        // 推荐点击更多
        mFeedListAdapter.setMoreVideoClickAction { videoFace, shareType, position ->
            val videoCard = videoFace.item?.videoCard ?: return@setMoreVideoClickAction
            if (position == "share") {
                mShareVideoCard = videoCard
                mUserFunc.showVideoMoreActionDialog(this, videoCard) {
                    videoFace.item?.videoCard?.let { card ->
                        videoFace.updateCollect(card.isCollected, card.collectNum)
                    }
                }
            } else {
                ShareUtils.shareVideo(this, videoCard, shareType)
            }
            // Same logging rule as for the share action: this uses the last card stored in
            // mShareVideoCard.
            mShareVideoCard?.run {
                logVideoClick(this, position)
            }
        }

        mFeedListAdapter.setHistoryMarkClickAction {
            // Tapping the history mark reloads the feed with an empty argument.
            reLoad("")
        }

        mFeedListAdapter.setFavoriteCountClickAction { postId ->
            val activity = activity
            IntentUtils.startFollowListActivity(activity, postId, 3, pageName)
        }

        mFeedListAdapter.setUserFollowClickAction { holder, userSiteId ->
            TCUserFunctions.doFollowUserActions(this@FollowFragment, userSiteId, null) {
                holder.updateFollow(true)
            }
        }

        // The adapter is attached before the remaining actions are set, so those only need to be
        // in place before the first click.
        mListView?.adapter = mFeedListAdapter
        mFeedListAdapter.setFollowForPostClickAction { postCard, cbFollow ->
            followForUserClickAction(postCard, cbFollow)
        }

        // banner点击
        mFeedListAdapter.setFeedBannerItemClickAction { articleUrl, postCard ->
            val postIndex = mFeedListAdapter.items.indexOfFirst { it.postCard == postCard }
            // The banner opens the detail screen with posts from this one onward, leaving out film
            // and text posts. Nothing opens if none remain.
            if (postIndex >= 0) {
                val postCards = mFeedListAdapter.items.subList(postIndex, mFeedListAdapter.items.size)
                        .filter { it.postCard?.isFilm == false && it.postCard?.type != "text" }
                        .map { it.postCard }
                if (postCards.isNotEmpty()) {
                    activity?.startActivity(IntentUtilsFunc.makeBlogDetailIntent( this.activity!!, pageName, articleUrl, ArrayList<PostCard?>(postCards)))
                }
            }
        }

        mFeedListAdapter.setPostMusicPlayMuteChangeAction {
            musicPlayMute(it)
            // The mute change is applied here first and then broadcast so that other listeners can
            // follow it.
            EventBus.getDefault().post(FeedPicMusicPlayMuteEvent(it))
        }

        mFeedListAdapter.setImageFilterClickAction {
            TCDialogs.showUseSameFilterDialog(this, it)

            FeedLogHelper.feedRecommendFilterInfoClick(it.filterId.toString(), it.filterName, pageName)
        }

        //广告不喜欢
        mFeedListAdapter.setAdDislikeClickAction {
            mFeedListAdapter.items.remove(it)
            // The whole list is rebound after the ad item is removed.
            mFeedListAdapter.notifyDataSetChanged()
        }

        mListView?.setOnTouchListener(mScrollHideSearchViewTouchListener)
        // Remove-then-add keeps a single registration when initView runs more than once.
        mListView?.removeOnScrollListener(mFrequentVisitRedDotHideListener)
        mListView?.addOnScrollListener(mFrequentVisitRedDotHideListener)
    }

    /**
     * Holds no state. Each call rebuilds a Pager from the cursor bundle, so the detail screen can
     * page without this fragment.
     */
    class FollowPager : PostPager {
        override fun loadMore(cursor: Bundle, page: Int, pageLifecycle: PageLifecycle?, onPosts: Action1<List<PostCard>>, onFailed: Action0?) {
            // Reads the timestamp stored under "bts" when the detail screen was opened.
            val ts = cursor.getInt("bts")

            val pager = Pager()
            pager.page = page
            pager.timestamp = ts

            val loadMoreHandler = FollowPagerLoadMore(pageLifecycle, cursor, onPosts, onFailed, true)
            FollowHttpAgent.getFollowListData(pager, true, loadMoreHandler)
        }
    }

}
