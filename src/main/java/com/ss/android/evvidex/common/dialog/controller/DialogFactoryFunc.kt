/*
 * Extension functions on DialogFactory that build and show the app's dialogs: comment input,
 * comment list, simple confirms, a list picker and themed two-button prompts. Almost every
 * function follows the same sequence. It takes a tag from a fragment class name, gets a
 * transaction from removeOldFragment(tag) and creates the fragment. It then stores any listener in
 * the shared mListenerHolder, adds the fragment with showDialog and ends with
 * commitAllowingStateLoss. Because listeners go into the holder rather than into the fragment,
 * showing one of these dialogs with a listener affects the holder used by the others.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.controller.SubmitCommentDialogListener
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam
import com.ss.android.evvidex.comment.list.CommentListDialogFragment
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.dialog.model.TCTheme1StyleDoubleTextModel
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.view.SimpleConfirmDialogFragment
import com.ss.android.evvidex.main.model.HomeTabModel

import java.util.ArrayList

import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.util.action.Action0

/**
 * The dialog appears only after three gates pass in order: the page has a refer and a dialog
 * factory, the login check succeeds, and a bound phone is confirmed. If any gate fails, nothing is
 * shown and the caller is not told. The phone check uses the factory derived from the lifecycle,
 * not this receiver.
 */
@JvmOverloads
fun DialogFactory.showCreateCommentDialog(lifecycle: PageLifecycle, parentView: View?, builder: SubmitCommentParam.Builder,listener:CommentDialogFragment.CommentListener? = null) {
    val refer = lifecycle.toPageRefer()
    if (refer != null) {
        val factory = lifecycle.toDialogFactory()
        if (factory != null)
            TCLoginDelegate.checkLogin(lifecycle) { loginSuccess ->
                if (loginSuccess) {
                    AccountManager.checkBindPhone("comment", refer.pageName,factory) { isBind ->
                        if (isBind) {
                            // A reply target still marked fake, meaning it is being published,
                            // gets a toast instead of the input dialog.
                            if (builder.replyComment?.isFake == true) {
                                ToastUtils.show(R.string.comment_is_publishing_please_wait);
                            } else {
                                val tag = PageNameUtils.getName(CommentDialogFragment::class.java)
                                val transaction = removeOldFragment(tag)
                                // A refer the caller already set is kept, and the page's refer
                                // only fills in when none was set.
                                if (!builder.referSet) {
                                    builder.withRefer(refer)
                                }
                                val dialogFragment = CommentDialogFragment.newInstance(builder.build())
                                // Without a caller listener, a SubmitCommentDialogListener bound
                                // to parentView (possibly null) handles the submission.
                                if(listener != null) {
                                    mListenerHolder.setDialogListener(listener)
                                } else {
                                    mListenerHolder.setDialogListener(SubmitCommentDialogListener(parentView))
                                }
                                dialogFragment.showDialog(transaction, tag)
                                // Allowing state loss keeps the commit from throwing after the
                                // host saved its state, but the dialog may then not survive a
                                // restore.
                                transaction.commitAllowingStateLoss()
                            }
                        }
                    }
                }
            }
    }
}

@JvmOverloads
fun DialogFactory.showCommentListDialog(refer: String?, preRefer: String = "", post: PostCard? = null, video: VideoCard? = null,
                                        commentId: Long = 0, onTopCommentId: Long = 0,
                                        homeTabModel: HomeTabModel? = null,
                                        commentActionFrom: String? = null,
                                        paramBuilder: SubmitCommentParam.Builder? = null) {
    // The tag is the class-name prefix plus the post id, or the video id when there is no post,
    // plus commentId when it is positive. For example, post 12 with comment 5 yields prefix +
    // "125". Different targets therefore get separate tags, and only a dialog for the same target
    // is removed.
    var sb = StringBuilder(PageNameUtils.getName(ProgressDialogFragment::class.java))
    if (post != null) {
        sb.append(post.post_id)
    } else if (video != null) {
        sb.append(video.vid)
    }
    if (commentId > 0) {
        sb.append(commentId)
    }
    var tag = sb.toString()
    var transaction = removeOldFragment(tag)
    // A null refer throws after removeOldFragment has built the transaction but before the commit,
    // so that removal is never committed.
    if (refer != null) {
        var dialog = CommentListDialogFragment.createInstance(refer, preRefer, post, video, commentId, onTopCommentId, homeTabModel, commentActionFrom, paramBuilder)
        dialog.showDialog(transaction, tag);
    } else
        throw NullPointerException()
    transaction.commitAllowingStateLoss()
}

fun DialogFactory.showSimpleTheme1ConfirmDialog(desc: String?, confirm: Action0) {
    // A null or blank description returns before any fragment work, so an existing confirm dialog
    // stays in place.
    if (desc.isNullOrBlank()) {
        return
    }
    var tag = PageNameUtils.getName(SimpleConfirmDialogFragment::class.java)
    var transaction = removeOldFragment(tag)
    SimpleConfirmDialogFragment.make(desc, confirm).showDialog(transaction, tag)
    transaction.commitAllowingStateLoss()
}

fun DialogFactory.showNoInterestDialog(confirm: Action0) {
    // The message comes from a string resource, so it is never blank and always reaches the
    // dialog.
    showSimpleTheme1ConfirmDialog(EvviDexApplication.instance().resources.getString(R.string.tc_not_interest_to_close), confirm)
}

fun DialogFactory.showMoreLoginEntry(list: ArrayList<CustomListDialogFragment.CustomListDialogModel>, listener: CustomListDialogFragment.ListDialogListener<Any>) {
    var tag = PageNameUtils.getName(CustomListDialogFragment::class.java)
    var transaction = removeOldFragment(tag)
    mListenerHolder.setDialogListener(listener)
    val dialog: CustomListDialogFragment<Any>
    dialog = CustomListDialogFragment()
    val bundle = Bundle()
    // Arguments pass an empty title, the entries and a cancelable flag; the ArrayList is
    // Serializable, which lets it go into the Bundle.
    bundle.putString("title","")
    bundle.putSerializable("content", list)
    bundle.putBoolean("extra_dialog_cancelable",true)
    bundle.putBoolean("style",true)
    dialog.arguments = bundle
    dialog.showDialog(transaction,tag)
    transaction.commitAllowingStateLoss()
}

/**
 * The listener is registered before showing, and the dialog is returned so callers can keep a
 * handle on it.
 */
fun DialogFactory.showTheme1StyleDoubleTextDialog(pageName: String, model: TCTheme1StyleDoubleTextModel, listener: TCTheme1StyleDoubleTextDialog.TCTheme1StyleDialogListener): TCTheme1StyleDoubleTextDialog {
    val tag = PageNameUtils.getName(TCTheme1StyleDoubleTextDialog::class.java)
    val transaction = removeOldFragment(tag)
    val dialog: TCTheme1StyleDoubleTextDialog = TCTheme1StyleDoubleTextDialog.newInstance(pageName, model)
    mListenerHolder.setDialogListener(listener)
    dialog.showDialog(transaction, tag)
    transaction.commitAllowingStateLoss()
    return dialog
}

fun DialogFactory.showTheme1StyleSingleTextConfirmDialog(pageName: String, text: String, onConfirm: ((DialogFragment) -> Unit)): TCTheme1StyleDoubleTextDialog {
    // Shares its tag with the other themed dialogs here, so opening one removes any other of this
    // type.
    val tag = PageNameUtils.getName(TCTheme1StyleDoubleTextDialog::class.java)
    val transaction = removeOldFragment(tag)

    val model = TCTheme1StyleDoubleTextModel()
    model.title = text
    model.leftText = getResourceString(R.string.cancel)
    model.rightText = getResourceString(R.string.confirm)
    model.showCloseIcon = true
    // 35 * 2 = 70 dp above the title and 45 dp below, converted to pixels and truncated to Int.
    model.extraTitlePaddingTop = ((35 * 2)).getDp().toInt()
    model.extraTitlePaddingBottom = 45.getDp().toInt()
    // Width is five sixths of the screen; for example, 1080 px wide gives 900 px.
    model.dialogWidth = (EvviDexApplication.instance().resources.displayMetrics.widthPixels / 6f * 5).toInt()

    val dialog: TCTheme1StyleDoubleTextDialog = TCTheme1StyleDoubleTextDialog.newInstance(pageName, model)
    mListenerHolder.setDialogListener(object : TCTheme1StyleDoubleTextDialog.TCTheme1StyleDialogListener {
        // Cancel only dismisses. Confirm hands the fragment to onConfirm without dismissing it, so
        // the callback must close it when needed.
        override fun onLeftClick(dialogFragment: DialogFragment) {
            dialogFragment.dismissAllowingStateLoss()
        }

        override fun onRightClick(dialogFragment: DialogFragment) {
            onConfirm.invoke(dialogFragment)
        }
    })
    dialog.showDialog(transaction, tag)
    transaction.commitAllowingStateLoss()
    return dialog
}

fun DialogFactory.showTheme1StyleDoubleTextConfirmDialog(pageName: String, title: String, content: String, onConfirm: ((DialogFragment) -> Unit)): TCTheme1StyleDoubleTextDialog {
    val tag = PageNameUtils.getName(TCTheme1StyleDoubleTextDialog::class.java)
    val transaction = removeOldFragment(tag)

    // Same layout as the single-text variant, with an added body text that is left-aligned because
    // contentCenter is false.
    val model = TCTheme1StyleDoubleTextModel()
    model.title = title
    model.content = content
    // Padding is 40 dp above the title and 20 dp below, converted to pixels.
    model.extraTitlePaddingTop = ((20 * 2)).getDp().toInt()
    model.extraTitlePaddingBottom = ((10 * 2)).getDp().toInt()
    model.leftText = getResourceString(R.string.cancel)
    model.rightText = getResourceString(R.string.confirm)
    model.showCloseIcon = true
    model.contentCenter = false
    model.dialogWidth = (EvviDexApplication.instance().resources.displayMetrics.widthPixels / 6f * 5).toInt()

    val dialog: TCTheme1StyleDoubleTextDialog = TCTheme1StyleDoubleTextDialog.newInstance(pageName, model)
    mListenerHolder.setDialogListener(object : TCTheme1StyleDoubleTextDialog.TCTheme1StyleDialogListener {
        override fun onLeftClick(dialogFragment: DialogFragment) {
            dialogFragment.dismissAllowingStateLoss()
        }

        // As in the single-text dialog, only the cancel button dismisses here; onConfirm decides
        // whether the dialog closes.
        override fun onRightClick(dialogFragment: DialogFragment) {
            onConfirm.invoke(dialogFragment)
        }
    })
    dialog.showDialog(transaction, tag)
    transaction.commitAllowingStateLoss()
    return dialog
}
