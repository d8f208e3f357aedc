/*
 * Builds the "more" option menu for a comment and carries out the chosen option: copying its text,
 * blacklisting its author, or deleting it. action() fills mDialogItemList and shows the list
 * dialog with this object as listener. The dialog then calls onCustomListDialogItemClicked with
 * the same comment. That call looks up the chosen entry in the list built by the latest action()
 * call, so action() must run before any click. Deletion goes through a confirm dialog and then a
 * post or video request, chosen by isVideo. Blacklisting goes through a confirm dialog and a
 * blacklist request.
 */
package com.ss.android.evvidex.comment.controller

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.submit.CommentFunc
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment.ConfirmDialogListener
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment.CustomListDialogModel
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.model.BlackListHttpAgent
import com.ss.android.evvidex.detail.model.CommentModel
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.VideoHttpAgent

import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.util.action.Action1

/**
 * isSub limits when delete is offered, isVideo picks the delete request, and deleteSuccessCallback
 * runs after each successful delete.
 */
class CommentClickMoreAction(
    private val mLifecycle: PageLifecycle?,
    private val isVideo: Boolean = false,
    private val isSub: Boolean = false,
    private val deleteSuccessCallback: ((comment: CommentModel) -> Unit)? = null
) : CustomListDialogFragment.ListDialogListener<CommentModel>, Action1<CommentModel> {

    /**
     * Rebuilt on every action() call and read back by position on click, so it only matches the
     * dialog most recently opened from this instance.
     */
    private val mDialogItemList = arrayListOf<CustomListDialogModel>()
    /**
     * Besides their label, these strings are the keys that onCustomListDialogItemClicked matches
     * on.
     */
    private val mCopyEntry = "复制"
    private val mBlackListEntry = "拉黑此用户"
    private val mDelEntry = "删除"

    /**
     * Each entry's index argument is the list size at insertion, so it equals its position. For
     * example, a logged-in user viewing someone else's deletable comment gets entries 0, 1 and 2;
     * on their own deletable comment they get 0 and 1.
     */
    override fun action(comment: CommentModel) {
        mDialogItemList.clear()
        mDialogItemList.add(CustomListDialogModel(mCopyEntry, 0))
        // Logged-out users only get the copy entry.
        if (AccountManager.instance().isLogin) {
            if (!TextUtils.equals(comment.authorId, AccountManager.userId)) {
                mDialogItemList.add(CustomListDialogModel(mBlackListEntry, mDialogItemList.size))
            }
            val subNotes = comment.subNotes
            // In sub lists, delete is only offered for replies that have a parent and no sub notes
            val hideDelete = if (isSub) !subNotes.isEmpty() || !comment.hasParent() else false
            if (comment.delete && !hideDelete) {
                mDialogItemList.add(CustomListDialogModel(mDelEntry, mDialogItemList.size))
            }
        }

        // If the lifecycle, its activity or the dialog factory is null, no menu is shown; the
        // comment is passed along so the click callback gets it back as obj.
        mLifecycle?.toActivity()?.dialogFactory?.showCommentOperationListDialog("", mDialogItemList, this, comment)
    }

    override fun onCustomListDialogItemClicked(position: Int, obj: CommentModel?) {
        // A null comment makes the click do nothing.
        obj ?: return

        // Matches on the label text rather than the position, so the entry order may vary without
        // breaking dispatch.
        when (mDialogItemList[position].content) {
            mCopyEntry -> {
                // Any failure while copying is only printed; the toast and log are then skipped.
                try {
                    val clipboard = EvviDexApplication.instance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("text", obj.content)
                    clipboard.setPrimaryClip(clip)
                    ToastUtils.show(R.string.copy_ok)
                    LogFacade.commentOperate("copy", obj.noteId)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            mBlackListEntry -> pull2BlackList(obj)
            mDelEntry -> showDeleteCommentDialog(obj)
        }
    }

    private fun showDeleteCommentDialog(comment: CommentModel) {
        mLifecycle?.toActivity()?.let {
            AlertDialog.Builder(it)
                    .setTitle("确定删除评论么？")
                    .setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { _, _ ->
                        if (isVideo) {
                            deleteVideoComment(comment)
                        } else {
                            deletePostComment(comment)
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
        }
    }

    private fun deletePostComment(comment: CommentModel) {
        // A fake comment is not sent to the server; CommentFunc.cancelPending is given its fakeId,
        // and success is reported at once.
        if (comment.isFake) {
            CommentFunc.cancelPending(comment.fakeId)
            ToastUtils.show(R.string.tc_delete_success)
            deleteSuccessCallback?.invoke(comment)
        } else {
            val noteId = comment.noteId
            DetailHttpAgent.deleteComment(noteId, object : SimpleJsonResponseHandler() {
                // Ties the request to this page's lifecycle; only success is overridden, so a
                // failed delete does not call deleteSuccessCallback.
                override fun lifecycle(): PageLifecycle? = mLifecycle
                override fun success() {
                    ToastUtils.show(R.string.tc_delete_success)
                    LogFacade.commentOperate("delete", comment.noteId)
                    deleteSuccessCallback?.invoke(comment)
                }
            })
        }
    }

    private fun deleteVideoComment(comment: CommentModel) {
        if (comment.isFake) {
            CommentFunc.cancelPending(comment.fakeId)
            ToastUtils.show(R.string.tc_delete_success)
            deleteSuccessCallback?.invoke(comment)
        } else {
            // Unlike the post delete, this request also sends the parent note id.
            VideoHttpAgent.deleteVideoComment(comment.noteId, comment.parentNoteId, object : SimpleJsonResponseHandler() {
                override fun lifecycle(): PageLifecycle? = mLifecycle
                override fun success() {
                    ToastUtils.show(R.string.tc_delete_success)
                    LogFacade.commentOperate("delete", comment.noteId)
                    deleteSuccessCallback?.invoke(comment)
                }
            })
        }
    }

    private fun pull2BlackList(comment: CommentModel) {
        mLifecycle?.toActivity()?.let {
            // Falls back to an empty page name when no page refer is available; the click is
            // logged before the user confirms.
            val pageName = mLifecycle?.toPageRefer()?.pageName ?: ""
            ButtonClickLogHelper.clickToBlackList("blacklist", pageName)

            it.dialogFactory?.showConfirmDialog(
                    it.resources.getString(R.string.pull_blacklist_title),
                    it.resources.getString(R.string.pull_blacklist_tip),
                    true,
                    object : ConfirmDialogListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // Only the positive button sends the request; any other button does
                            // nothing here.
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    BlackListHttpAgent.pull2BlackList(comment.authorId, object : SimpleJsonResponseHandler() {
                                        // Here the activity itself is returned as the request's
                                        // lifecycle, not mLifecycle.
                                        override fun lifecycle(): PageLifecycle? = it
                                        override fun success() {
                                            // The author name is inserted into the success message
                                            // and may be null.
                                            ToastUtils.show(it.resources.getString(R.string.pull_blacklist_success, comment.author?.name))
                                            LogFacade.commentOperate("blacklist", comment.noteId)
                                            LogFacade.push2Blacklist("comment", comment.noteId, comment.authorId)
                                        }
                                    })
                                }
                            }
                        }
                    })
        }
    }
}
