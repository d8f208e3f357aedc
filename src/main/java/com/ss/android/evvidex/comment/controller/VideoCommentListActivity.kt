/*
 * Shows a video's comment list in the dark comment theme. It binds a VideoCommentViewWrapper with
 * the VideoCard, input flag and comment id taken from the intent. The activity also listens to a
 * custom list dialog of comment actions. Item 0 copies the comment text, and item 1 asks for
 * confirmation before blocking the comment's author through CommentApi.blockUser. When the block
 * succeeds it shows a toast and logs through LogFacade, and the wrapper is released in onDestroy.
 */
package com.ss.android.evvidex.comment.controller

import android.content.DialogInterface
import android.os.Bundle
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.detail.model.CommentModel
import platform.android.extension.fullScreen
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import com.ss.android.evvidex.comment.controller.CommentApi
import com.ss.android.evvidex.comment.controller.VideoCommentViewWrapper

@PageName("page_comment_list")
class VideoCommentListActivity : BaseSwipeActivity(), CustomListDialogFragment.ListDialogListener<Any> {


    private lateinit var mViewWrapper: VideoCommentViewWrapper

    /**
     * The dialog item is cast to CommentModel?, so the dialog must be filled with comment models.
     */
    override fun onCustomListDialogItemClicked(position: Int, item: Any?) {
        handleListItemClick(position, item as CommentModel?)
    }

    /**
     * A null comment is ignored, and any position other than 0 or 1 does nothing.
     */
    fun handleListItemClick(position: Int, whichComment: CommentModel?) {
        if (whichComment == null) return
        when (position) {
            0 -> {
                // clipCopy's boolean result picks the success or failure toast, and the copy is
                // logged either way.
                val result = Utils.clipCopy(whichComment.content)
                ToastUtils.show(if (result) R.string.copy_ok else R.string.copy_fail)
                LogFacade.commentOperate("copy", whichComment.noteId)
            }
            1 -> {
                showBlacklistConfirm(whichComment)
            }
        }
    }

    private fun showBlacklistConfirm(whichComment: CommentModel) {
        // The block request is sent from the confirm listener's onClick, so nothing reaches the
        // server until the user responds to the dialog.
        mDialogFactory.showConfirmDialog(getString(R.string.pull_blacklist_title), getString(R.string.pull_blacklist_tip), true, object : ConfirmDialogFragment.ConfirmDialogListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                CommentApi.blockUser(whichComment.authorId, object : SimpleJsonResponseHandler() {
                    // Returning this activity as the PageLifecycle ties the request handler to the
                    // page's lifecycle.
                    override fun lifecycle(): PageLifecycle? {
                        return this@VideoCommentListActivity
                    }

                    override fun success() {
                        // The author's name is read with a safe call, so a comment without an
                        // author still formats the message.
                        ToastUtils.show(getString(R.string.pull_blacklist_success, whichComment.author?.name))
                        LogFacade.commentOperate("blacklist", whichComment.noteId)
                        // Two log events are written for each successful block: a
                        // comment-operation event and a blacklist event carrying the author id.
                        LogFacade.push2Blacklist("comment", whichComment.noteId, whichComment.authorId)
                    }
                })
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        fullScreen()
        super.onCreate(savedInstanceState)
        mViewWrapper = VideoCommentViewWrapper(PostCommentListViewWrapper.CommentTheme.DARK)
        setContentView(mViewWrapper.contentView)
        // The intent must carry a VideoCard under "video_card", because the non-null cast throws
        // on a missing or different value.
        val model = intent.getSerializableExtra("video_card") as VideoCard
        val inputEnable = intent.getBooleanExtra("inputEnable", false)
        val commentId = intent.getStringExtra("commentId")
        // The trailing lambda is the wrapper's close action, which goes through this activity's
        // onBackPressed.
        mViewWrapper.bind(model, inputEnable, commentId, pageRefer, this) {
            onBackPressed()
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.layout_comment_list_light
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finish is followed by the custom slide-out animation.
        finish()
        overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewWrapper.release()
    }

    override fun firstLoad() {

    }

    override fun setStatusBar() {

    }

    companion object

}
