/*
 * Callback for the local photo share: sends photoPath with the post's id, author and share count,
 * plus the button type, and "blueprint" or "icon" depending on isBlueprintPost.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.share.ShareUtils

class SharePhotoLocalAction(private val listener: ShareDialogItemClickListener, private val photoPath:String,
                            private val shareDataInfo:ShareDataInfo) : () -> Unit {


    override fun invoke() {
        ShareUtils.shareLocalPhoto(listener.fragment, listener.fragment.post.post_id, photoPath, listener.fragment.post.author_id, listener.fragment.post.shares, shareDataInfo.shareBtnType, if (listener.fragment.post.isBlueprintPost()) "blueprint" else "icon")
    }
}
