/*
 * Dispatches share-dialog item clicks for the picture-post detail fragment by button type. Known
 * buttons run their fragment or dialog action, then close the share dialog; "circle_work_star" and
 * "btn_top_to_circle" only close it. Any other type counts as a share target and goes either to a
 * local long-image share or to ShareUtils.shareBlog.
 */
package com.ss.android.evvidex.detail.controller

import android.text.TextUtils
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.share.ShareUtils
import platform.android.util.ToastUtils

class ShareDialogItemClickListener(val fragment: BlogDetailPicFragment) : ShareDialogFragment.ShareDialogListener {

    override fun onShareItemClick(shareDataInfo: ShareDataInfo) {
        // Set only by the else branch; after the when it decides between forwarding a share and
        // simply closing the dialog.
        var needForward = false
        when (shareDataInfo.shareBtnType) {
            "btn_edit" -> {
                // Editing goes through the phone-binding check; BindPhoneResultAction opens the
                // editor only on a true result.
                AccountManager.checkBindPhone("publish", fragment.pageName, fragment.mDialogFactory, BindPhoneResultAction(this))
            }

            "btn_work_top" -> {
                fragment.updatePostTopWork(fragment.post)
            }

            "btn_collect" -> {
                // Toggles: an already collected post is uncollected, otherwise it is collected.
                if (fragment.post.isCollected) {
                    fragment.postCollectDeletePost(fragment.post)
                } else {
                    fragment.postCollectPost(fragment.post)
                }
            }
            "btn_large_img" -> {
                IntentUtils.startLargeImageActivity(fragment.activity, fragment.post, fragment.pageName)
            }
            "btn_pic_parameter" -> {
                val images = fragment.post.images
                // Only the first image's id is passed; a null first element gives a null id.
                fragment.mDialogFactory.showPicExifDialog(images[0]?.img_id)
            }
            "btn_dislike" -> {
                fragment.mDialogFactory.showDislikeRecommendDialog(fragment, fragment.post)
            }
            "btn_report" -> {
                fragment.mDialogFactory.showReportDialog(fragment.postId, fragment.pageName, fragment.pageRefer, "photo")
            }
            "btn_copy_link" -> {
                EvviDexMethod.setTextToClipData(fragment.post.url)
                //分享按钮复制链接点击事件
                ButtonClickLogHelper.clickCopyLinkForPostCard(fragment.post, fragment.pageName, fragment.pageRefer)
            }
            "btn_delete" -> {
                fragment.mDialogFactory.showConfirmDialogOutBottom("确认删除此作品",ShareDeleteConfirmListener(this))
            }
            "btn_certificate_download" -> {
                AntCertificateUtils.downloadFormalCertificate(fragment,fragment.post, -1)
            }
            "circle_work_star","btn_top_to_circle"->{
            }
            "btn_reward" -> {
                fragment.rewardAction.action()
            }
            else -> needForward = true
        }

        if (needForward) {
            val shareListener = fragment.shareDialog?.get()
            // While the dialog reference is alive and chooseIndex is 0, the share uses the locally
            // generated photoPath; otherwise control falls through to shareBlog below.
            if (shareListener != null && shareListener.chooseIndex == 0) {
                val photoPath = shareListener.photoPath


                if (TextUtils.isEmpty(photoPath)) {
                    // The dialog stays open, so the user can share once the image is ready.
                    ToastUtils.show("长图生成未完成，请稍候...")
                } else {
                    fragment.mDialogFactory.dismissShareDialog()
                    // The local share is gated by ShareUtils.checkLimit using the post's recommend
                    // and film flags, with SharePhotoLocalAction as its callback.
                    ShareUtils.checkLimit(fragment.post.recommend, fragment.post.isFilm, SharePhotoLocalAction(this, photoPath, shareDataInfo))
                }
                // Returning here keeps the shareBlog path below from also running.
                return
            }
            fragment.mDialogFactory.dismissShareDialog()
            ShareUtils.shareBlog(fragment.activity, fragment, fragment.post, shareDataInfo.shareBtnType)
        } else {
            // Every other button closes the dialog once handled.
            fragment.mDialogFactory.dismissShareDialog()
        }
    }
}
