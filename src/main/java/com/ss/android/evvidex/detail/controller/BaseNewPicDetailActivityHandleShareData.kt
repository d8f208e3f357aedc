package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.share.ShareUtils

/**
 * Runs once the share limit check passes: shares the generated long picture to the chosen platform.
 */
class BaseNewPicDetailActivityHandleShareData(
    private val listener: BaseNewPicDetailActivity.BasePicDetailShareDialogListener,
    private val post: PostCard,
    private val photoPath: String,
    private val shareBtnType: String
) : () -> Unit {

    override fun invoke() {
        ShareUtils.shareLocalPhoto(
            listener.activity,
            post.post_id,
            photoPath,
            post.author_id,
            post.shares,
            shareBtnType,
            if (post.isBlueprintPost) "blueprint" else "icon"
        )
    }
}
