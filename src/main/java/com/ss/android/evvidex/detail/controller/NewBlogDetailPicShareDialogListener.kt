/*
 * Handles taps on share-dialog items for a picture post detail screen. The share dialog is
 * dismissed first, and then the button type string picks a local action such as opening the large
 * image, deleting, editing, collecting, reporting or copying the link. Any type that is not
 * matched falls through to sharing. If the dialog's first choice is selected, a generated local
 * image file is shared; otherwise the post itself is shared through ShareUtils. All state comes
 * from the fragment held by the factory that created this listener.
 */
package com.ss.android.evvidex.detail.controller

import android.text.TextUtils
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.share.ShareUtils
import platform.android.util.ToastUtils

internal class NewBlogDetailPicShareDialogListener(private val owner: NewBlogDetailPicShareDialogListenerFactory) : ShareDialogFragment.ShareDialogListener {
    override fun onShareItemClick(shareInfo: ShareDataInfo) {
        // Runs before dispatch for every item type, including the share fallthrough.
        owner.fragment.mDialogFactory.dismissShareDialog()
        // Only the else branch sets this to true. As a result, only unrecognised button types
        // reach the sharing code below, and their type string is used as the share channel.
        var shouldContinue = false
        when (shareInfo.shareBtnType) {
            "btn_large_img" -> IntentUtils.startLargeImageActivity(owner.fragment.activity, owner.fragment.mPostCard, owner.fragment.pageName)
            "btn_top_to_circle" -> {
            }
            "circle_work_star" -> {
            }
            "btn_delete" -> owner.fragment.mDialogFactory.showConfirmDialogOutBottom("确认删除此作品", object : ConfirmBottomDialogFragment.ConfirmBottomDialogListener  {
                // Deletion happens only after the bottom confirmation dialog is accepted, and it
                // uses the fragment's current postId.
                override fun onConfirmClick() {
                    owner.fragment.deleteBlogFromList(owner.fragment.postId)
                }
            })
            "btn_edit" -> AccountManager.checkBindPhone("publish", owner.fragment.pageName, owner.fragment.mDialogFactory) { isCheckBind: Boolean ->
                if (isCheckBind && owner.fragment.mPostCard != null) {
                    // Editing opens only if the bind-phone check passed and a post card exists. If
                    // activity is null, nothing happens.
                    owner.fragment.activity?.let {
                        IntentUtils.startPhotoEditActivity(
                            it, owner.fragment, owner.fragment.mPostCard!!)
                    }
                }
            }
            "btn_pic_parameter" -> {
                // Uses the id of the first image. A missing card or an empty image list passes
                // null to the EXIF dialog.
                val imageId = owner.fragment.mPostCard?.images ?: listOf()
                owner.fragment.mDialogFactory.showPicExifDialog(imageId.firstOrNull()?.img_id)
            }
            "btn_collect" -> if (owner.fragment.mPostCard!!.isCollected) {
                owner.fragment.postCollectDeletePost(owner.fragment.mPostCard!!)
            } else {
                owner.fragment.postCollectPost(owner.fragment.mPostCard!!)
            }
            "btn_report" -> owner.fragment.mDialogFactory.showReportDialog(owner.fragment.postId, owner.fragment.pageName,
                    owner.fragment.pageRefer, "photo")
            "btn_work_top" -> owner.fragment.updatePostTopWork(owner.fragment.mPostCard!!)
            "btn_certificate_download" -> AntCertificateUtils.downloadFormalCertificate(owner.fragment, owner.fragment.mPostCard!!, -1)
            "btn_reward" -> owner.fragment.rewardAction.action()
            "btn_dislike" -> owner.fragment.mDialogFactory.showDislikeRecommendDialog(owner.fragment, owner.fragment.mPostCard)
            "btn_copy_link" -> {
                EvviDexMethod.setTextToClipData(owner.fragment.mPostCard?.url)
                ButtonClickLogHelper.clickCopyLinkForPostCard(owner.fragment.mPostCard, owner.fragment.pageName, owner.fragment.pageRefer)
            }
            else -> shouldContinue = true
        }
        // Reached only for unrecognised button types.
        if (shouldContinue) {
            val dialog = owner.fragment.shareDialog?.get()
            // Index 0 shares the locally generated image. A null dialog or any other index shares
            // the post instead.
            if (dialog != null && dialog.chooseIndex == 0) {
                val shareFilePath = dialog.photoPath
                // An empty or null path means the image is not ready yet, so the user is asked to
                // wait and nothing is shared.
                if (TextUtils.isEmpty(shareFilePath)) {
                    ToastUtils.show("长图生成未完成，请稍候...")
                } else {
                    owner.fragment.mDialogFactory.dismissShareDialog()
                    // Sharing runs only inside the checkLimit callback, which receives the post's
                    // recommend and isFilm values. The last argument labels the post as blueprint
                    // or icon.
                    ShareUtils.checkLimit(owner.fragment.mPostCard!!.recommend, owner.fragment.mPostCard!!.isFilm) {
                        ShareUtils.shareLocalPhoto(owner.fragment, owner.fragment.mPostCard!!.post_id,
                                shareFilePath, owner.fragment.mPostCard!!.author_id, owner.fragment.mPostCard!!.shares,
                                shareInfo.shareBtnType, if (owner.fragment.mPostCard!!.isBlueprintPost) "blueprint" else "icon")
                    }
                }
            } else {
                // Shares the post card itself, with the button type passed through as the channel.
                ShareUtils.shareBlog(owner.fragment.activity, owner.fragment, owner.fragment.mPostCard!!, shareInfo.shareBtnType)
            }
        }
    }

}
