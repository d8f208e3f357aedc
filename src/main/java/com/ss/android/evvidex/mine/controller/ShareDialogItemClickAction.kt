/*
 * Dispatches clicks in the FrequentVisitFragment share dialog for the post card held in the
 * fragment's mSharePostCard. Each button type string picks an action such as pinning, editing,
 * collecting, reporting, deleting, rewarding, copying the link or disliking. Any other type is
 * treated as a share target. Nothing runs when no card is held. After the chosen action the share
 * dialog is dismissed, except when a long-image share is requested before the image exists.
 */
package com.ss.android.evvidex.mine.controller

import android.text.TextUtils
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.DislikeSuccessEvent
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogHelper
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils

class ShareDialogItemClickAction(val fragment: FrequentVisitFragment) : ShareDialogFragment.ShareDialogListener {

    override fun onShareItemClick(shareDataInfo: ShareDataInfo) {
        val shareBtnType = shareDataInfo.shareBtnType
        // Returns before the final dismiss when no post card is pending, so the dialog stays as it
        // is.
        val postCard = fragment.mSharePostCard ?: return
        // btn_top_to_circle has an empty branch and only reaches the dismiss at the end.
        when (shareBtnType) {
            "btn_top_to_circle" -> {
            }
            "btn_work_top" -> {
                fragment.updatePostTopWork(postCard)
            }
            "btn_large_img" -> {
                // 打开大图
                IntentUtils.startLargeImageActivity(fragment.activity, postCard as Post, fragment.pageName)
            }
            "btn_edit" -> {
                // 先检查手机绑定，再进入编辑
                AccountManager.checkBindPhone("publish", fragment.pageName, fragment.mDialogFactory, PhotoEditShareAction(this, postCard))
            }
            "btn_collect" -> {
                // Toggles collection according to the card's isCollected flag.
                if (postCard.isCollected) {
                    fragment.potCollectDeletePost(postCard)
                } else {
                    fragment.postCollectPost(postCard)
                }
            }
            "btn_certificate_download" -> {
                AntCertificateUtils.downloadFormalCertificate(fragment, postCard, -1)
            }
            "btn_report" -> {
                fragment.mDialogFactory.showReportDialog(postCard.post_id, fragment.pageName,
                        fragment.pageRefer, postCard as Post)
            }
            "btn_pic_parameter" -> {
                val images = postCard.images
                // A null or empty image list skips the EXIF dialog.
                if (images != null && images.size > 0) {
                    // 显示第一张图片的参数
                    fragment.mDialogFactory.showPicExifDialog(images[0].img_id)
                }
            }
            "btn_delete" -> {
                // Deletion goes through a confirmation dialog, which is handled by a
                // SharePostDeleteListener built from this action.
                fragment.mDialogFactory.showConfirmDialogOutBottom("确认删除", SharePostDeleteListener(this))
            }
            "btn_reward" -> {
                fragment.rewardClickAction(fragment.mSharePostCard)
            }
            "btn_copy_link" -> {
                EvviDexMethod.setTextToClipData(postCard.url)
                ButtonClickLogHelper.clickCopyLinkForPostCard(postCard, fragment.pageName, fragment.pageRefer)
            }
            "btn_dislike" -> {
                // DislikeSuccessEvent is posted straight after the dislikePost call, not from a
                // response handler.
                FeedHttpAgent.dislikePost(postCard.post_id, fragment)
                EventBus.getDefault().post(DislikeSuccessEvent(postCard.post_id))
            }
            else -> {
                val shareDialogFragment = fragment.shareDialog?.get()
                // When the dialog still exists and chooseIndex is 0, the share uses the generated
                // long image at photoPath; otherwise the card is shared directly.
                if (shareDialogFragment != null && shareDialogFragment.chooseIndex == 0) {
                    if (TextUtils.isEmpty(shareDialogFragment.photoPath)) {
                        ToastUtils.show("长图生成未完成，请稍候...")
                        // Returning here keeps the share dialog open, so the user can tap the
                        // target again once photoPath is set.
                        return
                    } else {
                        fragment.mDialogFactory.dismissShareDialog()
                        fragment.longPhotoHelper = ShareDialogHelper
                                .pendingShareLargePhoto(fragment, postCard, shareBtnType, "icon")
                    }
                } else {
                    if (fragment.mSharePostCard != null) {
                        // A card whose music model has a positive musicId is shared as a music
                        // album; every other card goes through shareBlog.
                        if (fragment.mSharePostCard!!.musicModel != null && fragment.mSharePostCard!!.musicModel!!.musicId > 0) {
                            ShareUtils.shareMusicAlbum(fragment.activity, fragment, fragment.mSharePostCard, shareBtnType)
                        } else {
                            ShareUtils.shareBlog(fragment.activity, fragment, fragment.mSharePostCard!!, shareBtnType)
                        }
                        // 分享完成
                    }
                    // The pending card is cleared after a direct share, so a later click with no
                    // new card stops at the early return; the long-image path leaves the card set.
                    fragment.mSharePostCard = null
                }

            }
        }
        // Runs after every branch but a share while the long image is pending, including after a
        // confirm or report dialog has been opened.
        fragment.mDialogFactory.dismissShareDialog()
    }
}
