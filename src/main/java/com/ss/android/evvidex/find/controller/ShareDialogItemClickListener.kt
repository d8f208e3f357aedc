/*
 * Reacts to a tap in the search share dialog for the post stored in fragment.mSharePostCard. Known
 * buttons act on the post through the fragment: edit after a phone-binding check, delete after a
 * confirm dialog, long image, copy link, picture parameters, collect toggle, report and reward.
 * Any other type is a share channel, which goes through the long-image helper when the open share
 * dialog has chooseIndex 0, and otherwise through ShareUtils.shareBlog. Afterwards the dialog is
 * dismissed.
 */
package com.ss.android.evvidex.find.controller

import android.text.TextUtils
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogHelper
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.share.ShareUtils
import platform.android.util.ToastUtils

/**
 * 搜索分享dialog item点击事件
 *
 */
class ShareDialogItemClickListener constructor(val fragment: SearchAllListFragment) : ShareDialogFragment.ShareDialogListener{
    override fun  onShareItemClick(info: ShareDataInfo){
        val shareBtnType = info.shareBtnType
        val postCard = fragment.mSharePostCard
        // With no stored post card nothing happens at all, and the dialog is not even dismissed.
        if (postCard  !=  null){
            // 仅分享渠道按钮（未知类型）走下面的分享流程
            var isNeedDimiss = false
            // "btn_top_to_circle" is matched so that it is not taken as a share channel, but it
            // does nothing here.
            when (shareBtnType) {
                "btn_edit" -> {
                    //编辑
                    AccountManager.checkBindPhone("publish", fragment.pageName, fragment.mDialogFactory) { isBound ->
                        if (isBound) {
                            // The binding check answers through a callback, and if the fragment
                            // has no activity by then, editing is skipped.
                            val activity = fragment.activity
                            if (activity != null) {
                                IntentUtils.startPhotoEditActivity(activity, fragment, postCard)
                            }
                        }
                    }
                }

                "btn_delete" -> {
                    //删除
                    fragment.mDialogFactory.showConfirmDialogOutBottom("确认删除", object : ConfirmBottomDialogFragment.ConfirmBottomDialogListener {
                        override fun onConfirmClick() {
                            // This reads fragment.mSharePostCard when the user confirms, not the
                            // postCard captured above, and it needs a non-null value at that
                            // moment.
                            fragment.deleteBlogData(fragment.mSharePostCard!!.post_id, fragment.pageName)
                        }

                    })
                }

                "btn_large_img" -> {
                    //发长图
                    IntentUtils.startLargeImageActivity(fragment.activity, fragment.mSharePostCard, fragment.pageName)
                }

                "btn_copy_link" -> {
                    //复制链接
                    EvviDexMethod.setTextToClipData(postCard.url)
                    ButtonClickLogHelper.clickCopyLinkForPostCard(postCard, fragment.pageName, fragment.pageRefer)
                }

                "btn_pic_parameter" -> {
                    //作品参数
                    val images = postCard.images
                    // Only the first image's id is used, and a null or empty image list shows no
                    // dialog.
                    if (images != null && images.size > 0) {
                        fragment.mDialogFactory.showPicExifDialog(images[0].img_id)
                    }
                }

                "btn_collect" -> {
                    //收藏
                    val isCollect = postCard.isCollected;
                    // The button toggles the collect state: a collected post gets a delete-collect
                    // request, and any other post gets a collect request.
                    if (isCollect) {
                        fragment.potCollectDeletePost(postCard)
                    } else {
                        fragment.postCollectPost(postCard)
                    }
                }

                "btn_report" -> {
                    //举报
                    fragment.mDialogFactory.showReportDialog(fragment.mSharePostCard?.post_id, fragment.pageName, fragment.pageRefer, fragment.mSharePostCard)
                }

                "btn_reward" -> {
                    //送赏金
                    fragment.rewardClickAction(fragment.mSharePostCard)
                }

                "btn_top_to_circle" -> {

                }
                else -> {
                    // Only this branch sets the flag, so every named button skips the share block
                    // below.
                    isNeedDimiss = true
                }
            }

            if (isNeedDimiss) {
                // shareDialog is read through get(), so a dialog that is already gone leads to the
                // plain share path.
                val longShareFragment = fragment.shareDialog?.get()
                if (longShareFragment != null && longShareFragment.chooseIndex == 0){
                    //切换长图时点击分享，长图生成中
                    if (TextUtils.isEmpty(longShareFragment.photoPath)){
                        // Only a toast is shown and no share starts. The dialog stays open so the
                        // user can share once the long image is ready.
                        ToastUtils.show("长图生成未完成，请稍候...")
                        return
                    }else{
                        // The dialog is dismissed before the pending long-photo share starts, and
                        // the dismiss at the end runs again afterwards.
                        fragment.mDialogFactory.dismissShareDialog()
                        // The helper is kept on the fragment, and the post's type label is
                        // "blueprint" for blueprint posts and "icon" for all others.
                        fragment.longPhotoHelper = ShareDialogHelper.pendingShareLargePhoto(fragment, postCard, shareBtnType, if (postCard.isBlueprintPost()) "blueprint" else "icon")
                    }
                }else{
                    if (fragment.mSharePostCard != null) {
                        ShareUtils.shareBlog(fragment.activity, fragment, fragment.mSharePostCard!!, shareBtnType)
                    }
                    // The card is cleared only on this path, so later taps in the same dialog fall
                    // through the outer null check, while the long-photo path keeps the card.
                    fragment.mSharePostCard = null
                }
            }
            // Runs for every button but a share while the long image is pending, so the dialog
            // also closes after edit, delete, collect and the rest.
            fragment.mDialogFactory.dismissShareDialog()
        }
    }
}
