/*
 * Shares a collection as a long image once a platform is picked in its share dialog. The dialog is
 * found through the weak reference set by CollectionShareClick. If it has already been released,
 * the click does nothing.
 */
package com.ss.android.evvidex.detail.controller

import android.text.TextUtils
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogHelper
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.publish.circle.TCCollection
import platform.android.util.ToastUtils
import platform.social.share.SharePlatform

/**
 * 合集分享弹框点击
 */
internal class CollectionShareDialogListener(val target: TCCollection, private val owner: CollectionShareClick) : ShareDialogFragment.ShareDialogListener {

    /**
     * 分享类型的点击
     */
    override fun onShareItemClick(shareDataInfo: ShareDataInfo?) {
        val dialog = owner.fragment.shareDialogWeakRef?.get()
        if (dialog != null) {
            val photoPath: String = dialog.photoPath
            // An empty photo path means the long image is still being generated, so the user is
            // asked to wait and the dialog stays open.
            if (TextUtils.isEmpty(photoPath)) {
                ToastUtils.show("长图生成未完成，请稍候...")
            } else {
                owner.fragment.mDialogFactory.dismissShareDialog()
                // The returned helper is stored on the fragment. With no share data the platform
                // defaults to SHARE_TYPE_WEIXIN, and the log below records the same default.
                owner.fragment.collectionShareCardHelper = ShareDialogHelper.pendingShareLargePhoto(
                        owner.fragment, target,
                        shareDataInfo?.shareBtnType ?: SharePlatform.SHARE_TYPE_WEIXIN, "icon")

                ShareLogHelper.clickShareActionForCollection(target.id, shareDataInfo?.shareBtnType
                        ?: SharePlatform.SHARE_TYPE_WEIXIN, owner.fragment.pageName, AccountManager.instance().userId, owner.fragment.pageRefer)
            }
        }
    }

}
