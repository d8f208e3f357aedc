package com.ss.android.evvidex.mine.controller

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.makeBlogDetailIntent
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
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
import com.ss.android.evvidex.feed.controller.FollowFragment
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.main.view.viewholder.FeedPicPostHolder
import com.ss.android.evvidex.photomovie.controller.HomeMusicAlbumDetailActivity
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.publish.model.BasicPostInfo
import com.ss.android.evvidex.publish.model.photo.LongPhotoHelper
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import java.lang.ref.WeakReference
import java.util.ArrayList
import platform.android.util.ToastUtils
import platform.util.action.Action1

/**
 * Feed of frequently visited content, with click, share, like, collect and follow handling for
 * posts and videos.
 */
@PageName(value = "frequently_visited")
class FrequentVisitFragment:
    BaseHomeMusicPlayFragment(),
    IFaceViewCallback, TCUserFunctionsOwner, WeakHandler.IHandler,
    IHasVideoController {
    private lateinit var mPager: Pager
    lateinit var mListView: RecyclerView
    private lateinit var mFeedListAdapter: FollowListAdapter
    var mSharePostCard: PostCard? = null
    private var mShareVideoCard: VideoCard? = null
    var longPhotoHelper: LongPhotoHelper? = null
    /**
     * Set only for the picture share dialog and cleared when the more dialog opens.
     */
    var shareDialog: WeakReference<ShareDialogFragment>? = null
    /**
     * Net count of follows minus unfollows made through this list's follow buttons.
     */
    private var userFollowCount = 0
    private val mShareDialogItemClickAction: ShareDialogFragment.ShareDialogListener

    /**
     * Creates the adapter and load-more footer, then registers every click handler. The handlers
     * read mPager and activity when they run, not when they are registered.
     */
    private fun initAdapter() {
        mFeedListAdapter = FollowListAdapter(this, this, true)
        mListView.adapter = mFeedListAdapter
        var loadMoreView = LoadMoreView(mListView.context)
        loadMoreView.setExcludeTabView(true)
        mFeedListAdapter.addLoadMoreView(loadMoreView)
        mFeedListAdapter.loadMoreAction = Action1<String> {
            // Load-more does nothing while the list is empty, so paging cannot run before the
            // first page has items.
            if (mFeedListAdapter.items.size == 0) {
                return@Action1
            }
            getUserRecentWorkList(true)
        }

        // 界面点击事件设置
        mFeedListAdapter.setPostItemClickAction { postCard ->
            if (postCard.isFilm()) {
                // Starts only while an activity is attached and not finishing.
                activity?.let {
                    if (!it.isFinishing) {
                        it.startActivity(
                                HomeMusicAlbumDetailActivity.makeIntent(
                                        it,
                                        pageRefer,
                                        postCard
                                )
                        )
                    }
                }
            } else {
                postClickAction(postCard)
                LogFacade.feedContentAction(postCard, pageName, "details")
            }
        }

        mFeedListAdapter.itemClickAction = Action1<BaseViewHolder<FeedCard>> {
            // Holders whose item is not a FeedCard or has no postCard are ignored. Only picture
            // holders pass a cover view; other holders pass null.
            val feedCard = it.item as? FeedCard ?: return@Action1
            val postCad = feedCard.postCard ?: return@Action1
            val coverView =
                    if (it is FeedPicPostHolder) it.itemView.findViewById<View>(R.id.pic_id_1)
                    else null
            postClickAction(postCad, coverView)
        }

        mFeedListAdapter.setTagItemClickAction {
            // activity is forced non-null further down, so a detached fragment returns here.
            if (activity == null) {
                return@setTagItemClickAction
            }
            val tagId = it.item?.tagCard?.tag_id
            if (tagId.isNullOrEmpty()) {
                return@setTagItemClickAction
            }
            val tag = it.item?.tagCard?.tag_name
            if (tag.isNullOrEmpty()) {
                return@setTagItemClickAction
            }
            // Both tag fields were checked non-empty above, which keeps these forced unwraps from
            // throwing.
            val intent = TagPageActivity.makeIntent(pageName, tagId, it.item?.tagCard!!.tag_name!!)
            intent.setClass(activity!!, TagPageActivity::class.java)
            startActivity(intent)
            LogFacade.feedOtherClickAction(pageName, it.item?.tagCard?.tag_id, "tag")
        }

        mFeedListAdapter.setUserItemClickAction {
            val siteId = it.item?.siteCard?.site_id ?: return@setUserItemClickAction
            userClickAction(siteId)
            LogFacade.feedOtherClickAction(pageName, siteId, "user")
        }

        mFeedListAdapter.setUserClickAction { postCard, action ->
            val siteId2 = postCard.site?.site_id ?: return@setUserClickAction
            userClickAction(siteId2)
            // The button action is logged only when it is non-empty; the user click itself always
            // goes through.
            if (!TextUtils.isEmpty(action)) {
                FeedLogHelper.feedContentBtnClickAction(siteId2, pageName, pageRefer, action)
            }
        }


        mFeedListAdapter.setVideoItemClickAction {
            videoClickAction(it, true, false)
            LogFacade.recommendInsertAction(it.vid, "video", "", "into")
            logVideoClick(it, "detail")
        }

        mFeedListAdapter.setVideoUserClickAction {
            // A missing author id is passed on as the literal string "null".
            userClickAction(it.author?.siteId?.toString() ?: "null")
            logVideoClick(it, "avatar")
        }
        mFeedListAdapter.setFavoriteVideoClickAction {
            val feeCard = it.item ?: return@setFavoriteVideoClickAction
            val videoCard = feeCard.videoCard ?: return@setFavoriteVideoClickAction
            if (!AccountManager.instance().isLogin) {
                // The flag arrives already toggled (the branch below treats liked as the new
                // state), so it is flipped back and redrawn before going to login, leaving the
                // like unchanged.
                videoCard.liked = !videoCard.liked
                it.updateLike(videoCard.liked, videoCard.favorites)
                IntentUtils.startLoginStartActivity(
                        activity,
                        pageName
                )
                activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                return@setFavoriteVideoClickAction
            }
            // liked already holds the new state, so the count follows it: favorites 10 becomes 11
            // on a like and 9 on an unlike.
            if (videoCard.liked) {
                videoCard.favorites += 1
            } else {
                videoCard.favorites += -1
            }
            it.updateLike(videoCard.liked, videoCard.favorites)
            favorite(videoCard, it)
        }


        // 当播放窗口点击时
        mFeedListAdapter.setPlayAreaClickAction { view, videoFace, type ->
            clickVideoHolderPlayVideo(view, videoFace, type)
        }

        mFeedListAdapter.setVideoUserClickAction {
            userClickAction(it.author?.siteId?.toString() ?: "null")
            logVideoClick(it, "avatar")
        }

        mFeedListAdapter.setVideoCommentClickAction {
            videoClickAction(it, true, true)
            LogFacade.recommendInsertAction(it.vid, "video", "", "into")
            logVideoClick(it, "comment")
        }

        mFeedListAdapter.setMoreClickAction {
            mSharePostCard = it
            if (mSharePostCard != null) {
                mDialogFactory.showFeedMorePostDialog(
                        mSharePostCard,
                        mShareDialogItemClickAction,
                        null
                )
                // The more dialog is not tracked, so any reference to an earlier share dialog is
                // dropped.
                shareDialog = null
            }
        }

        //图片集，进详情页
        mFeedListAdapter.setImageClickAction { card, imageId, _ ->
            val postCards = ArrayList<PostCard>()
            val data = mFeedListAdapter.getItems()
            // Cards are matched by equality, and only posts from the tapped one onward are passed,
            // so the detail pager opens at that post. If no match is found, an empty list is
            // passed.
            val index = data.indexOfFirst { it.postCard == card }
            if (index != -1) {
                data.subList(index, data.size)
                        .map { it.postCard }
                        .forEach {
                            // Null entries and text posts are left out of the image detail list.
                            if (it != null && it.type != "text") {
                                postCards.add(it)
                            }
                        }
            }
            val extras = Bundle()
            // The pager's timestamp and page go with the intent so the detail screen can keep
            // paging from where this list stopped.
            extras.putInt("bts", mPager.timestamp)
            activity?.let {
                val intent = makeBlogDetailIntent(
                        it,
                        pageName,
                        imageId,
                        postCards,
                        mPager.page,
                        extras,
                        FollowFragment.FollowPager::class.java
                )
                startActivity(intent)
                it.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
            }
            LogFacade.feedContentAction(card, pageName, "photo")
        }
        //动态点赞
        mFeedListAdapter.setFavoritePostClickAction { _, _ ->
        }
        //文章收藏
        mFeedListAdapter.setCollectPostClickAction {
        }

        //视频收藏
        mFeedListAdapter.setCollectVideoClickAction {
            val feeCard = it.item ?: return@setCollectVideoClickAction
            val videoCard = feeCard.videoCard ?: return@setCollectVideoClickAction
            if (!AccountManager.instance().isLogin) {
                // The card is not changed while logged out; the holder is redrawn with the
                // opposite of isCollected before login opens.
                it.updateCollect(!videoCard.isCollected, videoCard.collectNum)
                activity?.let {activity->
                    IntentUtils.startLoginStartActivity(
                        activity as Context,
                        pageName,
                        pageName,
                        ""
                    )
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                }
                return@setCollectVideoClickAction
            }
            // isCollected already holds the new state here, and it picks both the log label and
            // whether the collect is posted or deleted.
            it.updateCollect(videoCard.isCollected, videoCard.collectNum)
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

        mFeedListAdapter.setImageFilterClickAction {
            TCDialogs.showUseSameFilterDialog(this, it)
            FeedLogHelper.feedRecommendFilterInfoClick(
                it.filterId.toString(),
                it.filterName,
                pageName
            )
        }

        mFeedListAdapter.setVideoLikeCountClickAction {
            videoClickAction(it, true, false)
        }

        mFeedListAdapter.setCommentBtnClickAction { postCard, pos ->
            FeedLogHelper.feedContentBtnClickAction(
                postCard.post_id,
                pageName,
                pageRefer,
                pos
            )
            showPostCommentPopup(postCard)
        }

        mFeedListAdapter.setShareClickAction { postCard, source ->
            mSharePostCard = postCard
            // A non-empty source takes the large-photo share path, and its helper is kept in
            // longPhotoHelper.
            if (source.isNotEmpty()) {
                longPhotoHelper =
                    ShareDialogHelper.pendingShareLargePhoto(this, postCard, source, "release")
            } else {
                val postInfo = BasicPostInfo.fromPost(postCard)
                val shareDataDetail = ShareDataDetail.fromPostCard(postCard)
                // When isSelf() holds, sharing is refused with a toast and no dialog is shown.
                if (postInfo.isSelf()) {
                    ToastUtils.show(R.string.private_work_is_not_able_to_share)
                } else {
                    // Text posts get the common share dialog; all other posts get the picture
                    // dialog with more-type options.
                    if (postCard.type == "text") {
                        mDialogFactory.showShareCommDialog(
                            mShareDialogItemClickAction, mSharePostCard
                        )
                    } else {
                        postInfo.moreType = postCard.mapFromShareDialogTypeToMoreType()
                        // Held weakly so this field does not keep a dismissed dialog alive.
                        shareDialog = WeakReference(
                            mDialogFactory
                                .showShareCommonPicBlogWithMoreDialog(
                                    mShareDialogItemClickAction, postInfo, shareDataDetail
                                )
                        )
                    }
                }
            }
        }

        mFeedListAdapter.setShareVideoClickAction { holder, type, position ->
            (holder.item as? FeedCard)?.let {
                it.videoCard?.let { card ->
                    if (position == "share") {
                        mShareVideoCard = card
                        mUserFunc.showCommonShareDialogForVideo(this, card)
                    } else {
                        ShareUtils.shareVideo(this, card, type)
                    }
                    mShareVideoCard?.let { videoCard -> logVideoClick(videoCard, position) }
                }
            }
        }

        mFeedListAdapter.setMoreVideoClickAction { holder, type, position ->
            val videoCard = holder.item?.videoCard ?: return@setMoreVideoClickAction
            if (position == "share") {
                mShareVideoCard = videoCard
                mUserFunc.showVideoMoreActionDialog(
                    this,
                    videoCard
                ) {
                    holder::release
                }
            } else {
                ShareUtils.shareVideo(this, videoCard, type)
            }
            mShareVideoCard?.let { videoCard -> logVideoClick(videoCard, position) }
        }

        // Tapping the history mark reloads the list with an empty argument.
        mFeedListAdapter.setHistoryMarkClickAction { reLoad("") }

        mFeedListAdapter.setFavoriteCountClickAction {
            IntentUtils.startFollowListActivity(activity, it, 3, pageName)
        }

        mFeedListAdapter.setUserFollowClickAction { it, btnFollow ->
            btnFollow.isChecked = !it.is_following
            it.is_following = !it.is_following
            btnFollow.text = Utils.getFollowText(it.is_following, it.is_follower)
            if (btnFollow.isChecked) {
                // userFollowCount is the net of follows minus unfollows made here, and it can go
                // below zero.
                userFollowCount++
                updateSiteFollowState(true, it)
            } else {
                userFollowCount--
                updateSiteFollowState(false, it)
            }
        }
        mListView.adapter = mFeedListAdapter
        mFeedListAdapter.setFollowForPostClickAction { postCard, checkBox ->
            followForUserClickAction(postCard, checkBox)
        }

        mFeedListAdapter.setFeedBannerItemClickAction { id, card ->
            val data = mFeedListAdapter.getItems()
            val index = data.indexOfFirst { it.postCard == card }
            // A banner card not found in the list, or one leaving no eligible posts after it,
            // opens nothing.
            if (index < 0) {
                return@setFeedBannerItemClickAction
            }
            val postCards = data.subList(index, data.size)
                .filter {
                    val postCard = it.postCard
                    // Films and text posts are excluded, unlike the image click above, which
                    // excludes only text posts.
                    postCard != null && !postCard.isFilm() && it.postCard?.type != "text"
                }
                .map { it.postCard }
            if (postCards.isEmpty()) {
                return@setFeedBannerItemClickAction
            }

            activity?.let {
                it.startActivity(
                    makeBlogDetailIntent(
                        it,
                        pageName,
                        id,
                        ArrayList(postCards)
                    )
                )
            }
        }
    }

}
