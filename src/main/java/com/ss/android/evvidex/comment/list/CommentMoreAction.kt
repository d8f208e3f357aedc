/*
 * Builds the menu of actions for one comment, shows it through the activity's dialog factory, and
 * carries out the chosen entry. The entries are copy to clipboard, block the author after a
 * confirm dialog and a network request, and delete through CommentManager after a confirm dialog.
 * action fills the shared item list and the click handler reads it by position. A click must
 * therefore arrive after action for the same comment and before the next action call rebuilds the
 * list.
 */
package com.ss.android.evvidex.comment.list

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.data.entity.Comment
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.model.BlackListHttpAgent

import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.util.action.Action0
import platform.util.action.Action1

class CommentMoreAction(
        private val mLifecycle: PageLifecycle?,
        private val mCommentListEntry: CommentListEntry?,
        private val isSub: Boolean = false,
        private val mClickAction: Action0?
) : CustomListDialogFragment.ListDialogListener<Comment>, Action1<Comment> {

    /**
     * Rebuilt by every action call; the position passed to the click handler indexes this list.
     */
    private val mDialogItemList: ArrayList<CustomListDialogFragment.CustomListDialogModel> = ArrayList()
    /**
     * The labels double as keys: the click handler matches the clicked entry's content against
     * these fields with ==.
     */
    private val mCopyEntry = "复制"
    private val mBlackListEntry = "拉黑此用户"
    private val mDelEntry = "删除"


    /**
     * Copy is always offered. Block and delete are offered only to a logged-in user: block when
     * the author is someone else, delete when comment.delete is set and showChild is 0.
     */
    override fun action(comment: Comment) {
        mClickAction?.action()
        mDialogItemList.clear()
        mDialogItemList.add(CustomListDialogFragment.CustomListDialogModel(mCopyEntry, 0))
        if (AccountManager.instance().isLogin) {
            if (!TextUtils.equals(comment.authorId, AccountManager.userId)) {
                // The second argument is the entry's index, so block gets 1 when it directly
                // follows copy.
                mDialogItemList.add(CustomListDialogFragment.CustomListDialogModel(mBlackListEntry, mDialogItemList.size))
            }
            // showChild is 1 only in a sub list for a comment that has children or has no parent.
            // Example: isSub true, no children, hasParent true gives 0, so delete can be offered.
            val showChild = if (!(isSub && (comment.children.isNotEmpty() || !comment.hasParent()))) 0 else 1
            if (comment.delete && showChild == 0) {
                mDialogItemList.add(CustomListDialogFragment.CustomListDialogModel(mDelEntry, mDialogItemList.size))
            }
        }

        // With no lifecycle, activity or dialog factory, no menu is shown, although the click
        // action above has already run.
        mLifecycle?.toActivity()?.dialogFactory?.apply {
            showCommentMoreActionDialog("", mDialogItemList, this@CommentMoreAction, comment)
        }
    }

    override fun onCustomListDialogItemClicked(position: Int, obj: Comment?) {
        obj?.apply {
            // Assumes the list still holds what was displayed; a rebuild in between would shift
            // positions.
            val item = mDialogItemList[position].content
            if (item == mCopyEntry) {
                // Clipboard failures are caught and printed so the menu click cannot crash the
                // page.
                try {
                    val clipboard = EvviDexApplication.instance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", content.trim()))
                    ToastUtils.show(R.string.copy_ok)
                    LogFacade.commentOperate("copy", this.noteId.toString())
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            } else if (item == mBlackListEntry) {
                pull2BlackList(obj)
            } else if (item == mDelEntry) {
                showDeleteCommentDialog(obj)
            }
        }


    }

    private fun showDeleteCommentDialog(comment: Comment) {
        mLifecycle?.toActivity()?.let { activity ->
            AlertDialog.Builder(activity).setTitle("确定删除评论么？")
                    .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            // Without a list entry, confirming the delete does nothing.
                            if (mCommentListEntry != null) {
                                CommentManager.instance().deleteComment(mCommentListEntry, comment)
                            }
                        }
                    }).setNegativeButton(android.R.string.cancel, null).show()
        }

    }

    private fun pull2BlackList(comment: Comment) {
        mLifecycle?.toActivity()?.apply {
            val refer = mLifecycle.toPageRefer()
            // The page name is used only for the click log and falls back to an empty string when
            // no refer exists.
            val pageName = refer?.pageName?:""
            ButtonClickLogHelper.clickToBlackList("blacklist", pageName)
            dialogFactory?.showConfirmDialog(resources.getString(R.string.pull_blacklist_title), resources.getString(R.string.pull_blacklist_tip), true, object : ConfirmDialogFragment.ConfirmDialogListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // A blank author id skips the request, so confirming does nothing.
                        if (!comment.authorId.isBlank()) {
                            BlackListHttpAgent.pull2BlackList(comment.authorId, object : SimpleJsonResponseHandler() {
                                override fun success() {
                                    ToastUtils.show(resources.getString(R.string.pull_blacklist_success, comment.author?.name))
                                    LogFacade.commentOperate("blacklist", comment.noteId.toString())
                                    LogFacade.push2Blacklist("comment", comment.noteId.toString(), comment.authorId)
                                }

                                // Binds the request handler to the hosting activity's page
                                // lifecycle.
                                override fun lifecycle(): PageLifecycle {
                                    return this@apply
                                }
                            })
                        }
                    }
                }
            })
        }

    }

}
