/*
 * Shares the post that FeedShareAction saved on the fragment once a platform is picked. The
 * dialog's chooseIndex picks the mode. A value of 0 shares a generated long image. Any other
 * value, or a released dialog, shares a music album or a blog link.
 */
package com.ss.android.evvidex.detail.controller

import android.text.TextUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogHelper
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.share.ShareUtils
import platform.android.util.ToastUtils
import platform.social.share.SharePlatform

/**
 * 作品分享弹框点击
 */
internal class FeedShareListener(private val owner: FeedShareAction<*, *>) : ShareDialogFragment.ShareDialogListener {

    /**
     * 分享类型的点击
     */
    override fun onShareItemClick(shareDataInfo: ShareDataInfo?) {
        val card = owner.fragment.mSharePostCard ?: return
        val dialog: ShareDialogFragment? = owner.fragment.shareDialogWeakRef?.get()
        if (dialog != null && dialog.chooseIndex == 0) {
            val photoPath: String = dialog.photoPath
            // An empty path means the long image is not ready yet, so the card stays saved for
            // another try.
            if (TextUtils.isEmpty(photoPath)) {
                ToastUtils.show("长图生成未完成，请稍候...")
            } else {
                owner.fragment.mDialogFactory.dismissShareDialog()
                // Blueprint posts pass "blueprint" and all other posts pass "icon".
                // SHARE_TYPE_WEIXIN is the default platform.
                owner.fragment.longPhotoHelper = ShareDialogHelper.pendingShareLargePhoto(owner.fragment as PageRefer,
                        card, shareDataInfo?.shareBtnType ?: SharePlatform.SHARE_TYPE_WEIXIN, if (card.isBlueprintPost) "blueprint" else "icon")
            }
        } else {
            if (owner.fragment.mSharePostCard != null) {
                // A music model with an id above 0 makes this a music album share; otherwise the
                // post is shared as a blog.
                if (owner.fragment.mSharePostCard!!.musicModel != null && owner.fragment.mSharePostCard!!.musicModel!!.musicId > 0L) {
                    ShareUtils.shareMusicAlbum(owner.fragment.activity, owner.fragment as PageRefer,
                            owner.fragment.mSharePostCard, shareDataInfo?.shareBtnType ?: SharePlatform.SHARE_TYPE_WEIXIN)
                } else {
                    ShareUtils.shareBlog(owner.fragment.activity, owner.fragment as PageRefer,
                            owner.fragment.mSharePostCard!!, shareDataInfo?.shareBtnType ?: SharePlatform.SHARE_TYPE_WEIXIN)
                }
            }
            // The card is cleared only after a link share, so a long-image share leaves it set.
            owner.fragment.mSharePostCard = null
        }
    }

}
