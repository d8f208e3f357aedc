/*
 * Dispatches a click in the share dialog for the fragment's current mSharePostCard by its
 * shareBtnType. Known button types call into the fragment, its dialog factory or helpers. Any
 * other type counts as a share channel and goes either through the pending long-image path or
 * through ShareUtils. The share dialog is closed at the end, except on the early returns.
 */
package com.ss.android.evvidex.feed.controller

import android.app.Activity
import android.content.Context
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

/**
 * 分享弹窗中选中某个item的Callback回调
 * @param followFragment
 */
class ShareDialogItemClickAction(val followFragment: FollowFragment) : ShareDialogFragment.ShareDialogListener {
    override fun onShareItemClick(info: ShareDataInfo) {
        val shareBtnType = info.shareBtnType
        var bShareItem = false
        // With no card selected, the click is ignored and the dialog stays open.
        val postCard = followFragment.mSharePostCard ?: return
        // Matched types that need no work, such as btn_top_to_circle, still skip sharing and just
        // close the dialog.
        when (shareBtnType) {
            "btn_report" -> followFragment.mDialogFactory.showReportDialog(followFragment.mSharePostCard?.post_id, followFragment.pageName, followFragment.pageRefer, (followFragment.mSharePostCard as Post))
            "btn_copy_link" -> {
                EvviDexMethod.setTextToClipData(postCard.url)
                ButtonClickLogHelper.clickCopyLinkForPostCard(postCard, followFragment.pageName, followFragment.pageRefer)
            }
            "btn_collect" -> if (postCard.isCollected) {
                // Toggles collection: a collected card goes to potCollectDeletePost, otherwise to
                // postCollectPost.
                followFragment.potCollectDeletePost(postCard)
            } else {
                followFragment.postCollectPost(postCard)
            }
            "btn_dislike" -> {
                FeedHttpAgent.dislikePost(postCard.post_id, followFragment)
                // The DislikeSuccessEvent is posted right after dislikePost is called, not from
                // its response.
                EventBus.getDefault().post(DislikeSuccessEvent(postCard.post_id))
            }
            "btn_reward" -> followFragment.rewardClickAction(followFragment.mSharePostCard)
            "btn_work_top" -> followFragment.updatePostTopWork(postCard)
            "btn_delete" -> followFragment.mDialogFactory.showConfirmDialogOutBottom("确认删除", FollowFragmentDeleteConfirmListener(this))
            "btn_pic_parameter" -> {
                val post = followFragment.mSharePostCard
                // Only the first image's EXIF is shown, and only when images is non-null and
                // non-empty.
                if (post?.images != null && post.images.size > 0) {
                    (followFragment.mDialogFactory.showPicExifDialog(post.images[0].img_id))
                }
            }
            "btn_large_img" -> IntentUtils.startLargeImageActivity(followFragment.activity as Context, followFragment.mSharePostCard as Post, followFragment.pageName)
            "btn_certificate_download" -> AntCertificateUtils.downloadFormalCertificate(followFragment, postCard, -1)
            "btn_top_to_circle" -> {
            }
            "btn_edit" -> {
                AccountManager.checkBindPhone("publish", followFragment.pageName, followFragment.mDialogFactory, FollowFragmentPhotoEditAction(this, postCard))
            }
            // 其余类型均视为分享渠道
            else -> bShareItem = true
        }
        if (bShareItem) {
            val shareDialog = followFragment.shareDialog
            val fragment = shareDialog?.get()
            // A chooseIndex of 0 sends the share through the generated long image. A null dialog
            // reference or any other index uses the plain share below.
            if (fragment != null && fragment.chooseIndex == 0) {
                val path = fragment.photoPath
                // An empty photoPath means the long image is not ready, so the method shows a
                // toast and returns, leaving the dialog open for a retry.
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.show("长图生成未完成，请稍候...")
                    return
                } else {
                    followFragment.mDialogFactory.dismissShareDialog()
                    followFragment.longPhotoHelper = ShareDialogHelper.pendingShareLargePhoto(followFragment, postCard, shareBtnType, "icon")
                }
            } else {
                if (followFragment.mSharePostCard != null) {
                    // A card with a musicModel whose musicId is above 0 is shared as a music
                    // album. A musicId of 0 or no model falls back to shareBlog.
                    if (followFragment.mSharePostCard!!.musicModel != null && followFragment.mSharePostCard!!.musicModel!!.musicId > 0) {
                        ShareUtils.shareMusicAlbum(followFragment.activity as Activity, followFragment, followFragment.mSharePostCard, shareBtnType)
                    } else {
                        ShareUtils.shareBlog(followFragment.activity as Activity, followFragment, followFragment.mSharePostCard!!, shareBtnType)
                    }
                }
                // Clearing the card makes any later click return at the null check until the
                // fragment sets a new card. The long-image path keeps the card.
                followFragment.mSharePostCard = null
            }
        }
        // This runs for every button type except a share while the long image is still pending,
        // even when the long-photo path has already dismissed the dialog.
        followFragment.mDialogFactory.dismissShareDialog()
    }
}
