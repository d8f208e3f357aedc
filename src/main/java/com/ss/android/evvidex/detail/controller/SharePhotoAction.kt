/*
 * Shares a local photo file for a post. It passes the post's id, author id, share count and the
 * button type, plus a "blueprint" or "icon" label chosen by isBlueprintPost.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.share.ShareUtils

class SharePhotoAction(
    private val listener: BasePicDetailActivity.BasePicDetailShareItemListener,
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
