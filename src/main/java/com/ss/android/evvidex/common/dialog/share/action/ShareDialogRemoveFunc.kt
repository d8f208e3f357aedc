/*
 * Adds a circle-owner remove entry to the share dialog and carries out the removal. At
 * construction the instance reads the parent page name and the post or video card from the dialog
 * fragment. showEntry decides whether the entry is shown, and doAction fires the action listener
 * and hands off to the companion functions. Those functions re-check login and ownership, ask for
 * confirmation through DialogFactory, and call TagHttpAgent.removePost on confirm. On success they
 * show a toast and run the optional callback.
 */
package com.ss.android.evvidex.common.dialog.share.action

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.dialog.controller.DialogFactory
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFunc
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.detail.controller.BlogDetailPicFragment
import com.ss.android.evvidex.detail.controller.BlogDetailTextFragmentNew
import com.ss.android.evvidex.detail.controller.CircleOwnerRemoveDialogFragment
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowFragment
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.topic.model.TagHttpAgent
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action1

/**
 * 分享面板中的圈主撤下作品操作
 */
class ShareDialogRemoveFunc(shareDialogFragment: ShareDialogFragment) : ShareDialogFunc(shareDialogFragment) {

    /**
     * Page names where the entry may appear, matched against enterFrom.
     */
    private val entrySet: Set<String> = setOf(
            PageNameUtils.getName(BlogDetailPicFragment::class.java),
            PageNameUtils.getName(BlogDetailTextFragmentNew::class.java),
            PageNameUtils.getName(BeatVideoFlowFragment::class.java)
    )

    /**
     * Page name of the fragment hosting the dialog, or an empty string when there is no parent
     * fragment.
     */
    val enterFrom: String =
            mShareDialogFragment.parentFragment?.let {
                PageNameUtils.getName(it.javaClass)
            } ?: ""

    /**
     * Captured once when the func is built, so a later reassignment of the fragment's post is not
     * seen here; the same holds for video.
     */
    val post: PostCard? = mShareDialogFragment.post

    val video: VideoCard? = mShareDialogFragment.mVideoCard

    /**
     * Requires the dialog fragment to implement PageLifecycle; a null factory makes doAction
     * return without doing anything.
     */
    val dialogFactory: DialogFactory? = (mShareDialogFragment as PageLifecycle).toDialogFactory()

    /**
     * Builds a new label and icon from resources on every call; doAction calls this repeatedly, so
     * each listener callback gets a distinct instance.
     */
    override fun getShareDataInfo(): ShareDataInfo? {
        return ShareDataInfo(
                mShareDialogFragment.resources.getString(R.string.post_remove_2),
                R.drawable.more_remove,
                "btn_circle_owner_remove"
        )
    }

    override fun showEntry(): Boolean {
        // 进入页面挂载的 地方.
        if (enterFrom !in entrySet || !AccountManager.instance().isLogin) {
            return false
        }

        // A post wins over a video: with a non-owned post and an owned video present, the result
        // is false.
        return when {
            post != null -> {
                post.isOwner
            }
            video != null -> {
                video.isOwner()
            }
            else -> {
                false
            }
        }
    }


    override fun doAction(actionListener: OnActionStateListener?) {
        if (getShareDataInfo() == null || dialogFactory == null) {
            return
        }
        // Start fires before the confirm dialog, but done fires only after a successful server
        // reply, never on cancel or a failed request.
        actionListener?.onActionStart(getShareDataInfo()!!)
        post?.let {
            removeCirclePost(dialogFactory, it) {
                actionListener?.onActionDone(getShareDataInfo()!!, true)
            }
        } ?: video?.let {
            removeCircleVideo(dialogFactory, it) {
                actionListener?.onActionDone(getShareDataInfo()!!, true)
            }
        }

    }

    companion object {

        @JvmStatic
        fun removeCirclePost(dialogFactory: DialogFactory, postCard: PostCard, successAction: Action1<PostCard>? = null) {
            // Not logged in or not the owner returns without any dialog or callback.
            if (AccountManager.instance().isLogin && postCard.isOwner) {
                dialogFactory.showCircleOwnerRemoveDialog(false, object : CircleOwnerRemoveDialogFragment.CircleOwnerRemoveDialogListener {
                    override fun onConfirmClicked() {
                        // When toTopTag is null, the safe call yields null and toString turns it
                        // into the text "null".
                        val sourceTagId = postCard.toTopTag?.tag_id.toString()
                        val postId: String = postCard.post_id
                        // Only success is overridden, so failures fall to the handler's default
                        // handling and successAction is skipped.
                        TagHttpAgent.removePost("post", sourceTagId, postId, "all", "", object : JsonResponseHandler<EmptyResult>() {
                            override fun success(data: EmptyResult) {
                                ToastUtils.show(EvviDexApplication.instance().resources.getString(R.string.circle_owner_remove_successfully))
                                successAction?.action(postCard)
                            }
                        })
                    }

                    override fun onCancelClicked() {}
                })
            }
        }

        @JvmStatic
        fun removeCircleVideo(dialogFactory: DialogFactory, videoCard: VideoCard, successAction: Action1<VideoCard>? = null) {
            if (AccountManager.instance().isLogin && videoCard.isOwner()) {
                dialogFactory.showCircleOwnerRemoveDialog(false, object : CircleOwnerRemoveDialogFragment.CircleOwnerRemoveDialogListener {
                    override fun onConfirmClicked() {
                        // Same flow as removeCirclePost, with type "video", the circle tag id and
                        // the video's vid.
                        TagHttpAgent.removePost("video", videoCard.circleTag?.tagId.toString(), videoCard.vid, "all", "", object : JsonResponseHandler<EmptyResult>() {
                            override fun success(data: EmptyResult) {
                                ToastUtils.show(EvviDexApplication.instance().resources.getString(R.string.circle_owner_remove_successfully))
                                successAction?.action(videoCard)
                            }
                        })
                    }

                    override fun onCancelClicked() {}
                })
            }
        }
    }
}
