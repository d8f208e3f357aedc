/*
 * Shows the comment list and the quick-face comment bar for one video on the detail page, driven
 * by RecommendVideoSuccessfulEvent from the default EventBus. onCreate registers for events and
 * onDestroy unregisters. Each video event stores the card and rebuilds the list through initData
 * and initCommentListView. Clicks on comments, users, likes, long presses and faces all post
 * CancelAutoPlayEvent. Face clicks also open the create-comment dialog and log the click.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam
import com.ss.android.evvidex.comment.list.CommentListView
import com.ss.android.evvidex.comment.rich.face.TCFaceProxy
import com.ss.android.evvidex.comment.rich.face.TextFaceGroupView
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.dialog.controller.showCreateCommentDialog
import com.ss.android.evvidex.common.eventbus.CancelAutoPlayEvent
import com.ss.android.evvidex.common.eventbus.RecommendVideoSuccessfulEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.model.VideoTabModel
import de.greenrobot.event.EventBus
import platform.android.extension.bind
import platform.util.action.Action0
import platform.util.action.Action3

@PageName("page_video_detail_comments")
class VideoCommentFragment : BaseFragment() {
    private val mCommentListView: CommentListView? by bind(R.id.video_detail_rlv_comment_list_body)
    private val mFaceGroup: TextFaceGroupView? by bind(R.id.video_detail_l_comment_group)
    private var mVid: String? = null
    var mVideoCard: VideoCard? = null
    /**
     * Set when the first video event arrives; after that, every event rebuilds the comment list.
     */
    private var mNeedInitialCommentList = false

    private var mHomeTabModel: HomeTabModel? = null
    var jumpToComment: Boolean = false
    var videoTabModel: VideoTabModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        mVid = arguments?.getString("vid")
        // Only an empty vid ends the activity; a missing vid leaves mVid null and the page stays
        // open.
        if (mVid?.isEmpty() == true) {
            activity?.finish()
        }
    }

    override fun firstLoad() {
    }

    override fun initializeView(contentView: View, arguments: Bundle?) {
        super.initializeView(contentView, arguments)

        val commentAdapter = mCommentListView?.commentAdapter
        // One shared action posts CancelAutoPlayEvent; it serves user clicks and long presses
        // directly, and like clicks through a wrapper.
        val action = Action0 { EventBus.getDefault().post(CancelAutoPlayEvent()) }
        commentAdapter?.commentClickAction = (object : Action0 {
            override fun action() {
                EventBus.getDefault().post(CancelAutoPlayEvent())
                activity?.let {
                    // Search logging only happens when the host is VideoDetailActivity; other
                    // hosts only get the autoplay cancel.
                    if (it is VideoDetailActivity) {
                        it.logSearchAction("comment")
                    }
                }
            }
        })

        commentAdapter?.userClickAction = action
        commentAdapter?.likeClickAction = Action0 { action.action() }
        commentAdapter?.longClickAction = action
        initCommentFaceGroup()
        initData()
        // The video's answer may have come before this page was made (its event then reached no one).
        (activity as? VideoDetailActivity)?.lastVideoResult?.let { onEventMainThread(it) }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_video_comment
    }

    fun initData() {
        initCommentListView()
    }

    private fun initCommentFaceGroup() {
        mFaceGroup!!.updateFaces(TCFaceProxy.twoFastFaces, this, mVid, true)
        mFaceGroup!!.logPosition = "detail_page"
        mFaceGroup!!.commentClickAction = (object : Action3<String, String, Boolean> {
            override fun action(content: String, mid: String, directToEmoji: Boolean) {
                // The id passed by the face bar replaces mVid before the dialog opens.
                mVid = mid
                EventBus.getDefault().post(CancelAutoPlayEvent())
                clickInputComment(content, directToEmoji)
                logRecommendByParam("comment")
            }
        })
    }

    private fun clickInputComment(content: String = "", directToEmoji: Boolean = false) {
        logVideoClick("comment")
        // The dialog is built from mVideoCard with the chosen text; with the defaults the text is
        // empty and directToEmoji is false.
        mDialogFactory.showCreateCommentDialog(
            this,
            mCommentListView,
            SubmitCommentParam.Builder().withVideo(mVideoCard).withText(content).directToEmoji(directToEmoji)
        )
    }

    fun onEventMainThread(event: RecommendVideoSuccessfulEvent) {
        CommentList.update(event.videoCard)
        mVid = event.videoCard.vid

        // On the first event mVideoCard is still null, so this initData stops early in
        // initCommentListView. The flag set here makes this event and every later one rebuild the
        // list after the card is stored.
        if (mVideoCard == null) {
            initData()
            mNeedInitialCommentList = true
        }
        mVideoCard = event.videoCard
        if (mNeedInitialCommentList) {
            initData()
        }
    }

    private fun initCommentListView() {
        // Nothing is built until a video card exists; the current list is destroyed before
        // initView, so each event sets the list up again for the new card.
        if (mVideoCard == null) return
        mCommentListView?.destroy()
        mCommentListView?.let {
            val param = CommentListView.Param(this)
            param.video = mVideoCard
            // jumpToComment is set from outside before the list loads and is passed on as the
            // first-load scroll flag.
            param.scrollToFirstOnFirstLoad = jumpToComment
            param.disableLoadMoreIfNotFullPage = true
            param.homeTabModel = mHomeTabModel
            it.initView(param)
        }
    }

    private fun logVideoClick(position: String) {
        mVideoCard?.let {
            LogFacade.videoClick(pageName, it, position, videoTabModel)
        }
    }

    private fun logRecommendByParam(type: String) {
        // With a home tab model the click is logged as a tab recommend click; otherwise it is
        // logged as a feed recommend event carrying pageRefer.
        if (mHomeTabModel != null) {
            FeedLogHelper.tabRecommendClick(pageName, type, null, mVideoCard, mHomeTabModel, null, videoTabModel)
        } else {
            FeedLogHelper.feedRecommendEventForVideo(mVideoCard, type, pageName, pageRefer)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate, so no events reach the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

}
