/*
 * Dispatches taps in the share dialog for the fragment's current share card. Known button types
 * each run one action, such as edit, delete, report, collect or copy link; any other type is
 * treated as a share target. Sharing uses the long-image path when the dialog's first option is
 * chosen, and a music-album or blog share otherwise. The dialog is dismissed at the end unless no
 * card is set or the long image isn't ready.
 */
package com.ss.android.evvidex.feed.controller

import android.text.TextUtils

import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogHelper
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.share.ShareUtils

import platform.android.util.ToastUtils

class ShareDialogItemClickListener(val fragment: BaseFeedListFragment<*>) : ShareDialogFragment.ShareDialogListener {
    override fun onShareItemClick(shareItem: ShareDataInfo) {
        val type = shareItem.shareBtnType
        // Without a card to act on, every button is ignored and the dialog stays open.
        val post = fragment.mSharePostCard ?: return
        // Any button type not handled below is treated as a share target
        var shareBlog = false
        when (type) {
            "btn_large_img" -> {
                IntentUtils.startLargeImageActivity(fragment.activity, fragment.mSharePostCard as Post, fragment.pageName)
            }
            "btn_edit" -> {
                // Editing requires a bound phone; the result listener opens the editor only if
                // binding succeeds.
                AccountManager.checkBindPhone("publish", fragment.pageName, fragment.mDialogFactory, BindPhoneResultListener(this, post))
            }
            "btn_delete" -> {
                // Deletion waits for confirmation; the listener then deletes the post held in
                // mSharePostCard.
                fragment.mDialogFactory.showConfirmDialogOutBottom("确认删除", ConfirmDeleteBlogListener(this))
            }
            "btn_certificate_download" -> {
                AntCertificateUtils.downloadFormalCertificate(fragment, post, -1)
            }
            "btn_pic_parameter" -> {
                val images = fragment.mSharePostCard?.images
                // Only the first image's EXIF is shown; an empty or missing image list shows
                // nothing.
                if (images != null && images.size > 0) {
                    val image = images[0]
                    fragment.mDialogFactory.showPicExifDialog(image.img_id)
                }
            }
            "btn_report" -> {
                fragment.mDialogFactory.showReportDialog(fragment.mSharePostCard?.post_id, fragment.pageName, fragment.pageRefer, fragment.mSharePostCard as Post)
            }
            "btn_reward" -> {
                fragment.rewardClickAction(fragment.mSharePostCard)
            }
            "btn_copy_link" -> {
                EvviDexMethod.setTextToClipData(post.url)
                ButtonClickLogHelper.clickCopyLinkForPostCard(post, fragment.pageName, fragment.pageRefer)
            }
            "btn_collect" -> {
                // Toggles the state: an already collected card is un-collected, otherwise it is
                // collected.
                if (post.isCollected) {
                    fragment.potCollectDeletePost(post)
                } else {
                    fragment.postCollectPost(post)
                }
            }
            "btn_dislike" -> {
                fragment.mDialogFactory.showDislikeRecommendDialog(fragment, fragment.mSharePostCard)
            }
            "btn_work_top" -> {
                fragment.updatePostTopWork(post)
            }
            "circle_work_star" -> {
            }
            "btn_top_to_circle" -> {

            }
            else -> {
                shareBlog = true
            }
        }
        if (shareBlog) {
            val dialog = fragment.shareDialogWeakRef?.get()
            // Index 0 selects long-image sharing, which needs the generated photo path before it
            // can proceed.
            if (dialog != null && dialog.chooseIndex == 0) {
                if (TextUtils.isEmpty(dialog.photoPath)) {
                    ToastUtils.show("长图生成未完成，请稍候...")
                    // Returning here keeps the dialog open so the user can retry once generation
                    // finishes.
                    return
                } else {
                    fragment.mDialogFactory.dismissShareDialog()
                    // The helper is kept on the fragment; the tag passed is blueprint for
                    // blueprint posts and icon otherwise.
                    fragment.longPhotoHelper = ShareDialogHelper.pendingShareLargePhoto(
                        fragment,
                        post,
                        type,
                        if (post.isBlueprintPost()) "blueprint" else "icon"
                    )
                }
            } else {
                fragment.mSharePostCard?.let {
                    // A card with a music id above zero is shared as a music album; for example,
                    // musicId 0 falls back to the blog share.
                    if (it.musicModel != null && it.musicModel!!.musicId > 0) {
                        ShareUtils.shareMusicAlbum(fragment.activity, fragment, it, type)
                    } else {
                        ShareUtils.shareBlog(fragment.activity, fragment, it, type)
                    }
                }
                // Cleared after a direct share; the long-image path keeps the card.
                fragment.mSharePostCard = null
            }
        }
        fragment.mDialogFactory.dismissShareDialog()
    }
}
