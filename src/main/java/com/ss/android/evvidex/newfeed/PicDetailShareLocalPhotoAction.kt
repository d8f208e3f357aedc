/*
 * Shares a local photo file for the share item listener's post. It passes ShareUtils the post id,
 * the author id, the shares value, the button type and a source tag.
 */
package com.ss.android.evvidex.newfeed

import com.ss.android.evvidex.common.share.ShareUtils

class PicDetailShareLocalPhotoAction (private val listener: NewFeedMainFragment.PicDetailShareItemListener,
                                      private val photoPath: String,
                                      private val shareBtnType: String)
    : () -> Unit {
    /**
     * Storing photoPath and shareBtnType in the constructor lets the share run later as a
     * no-argument function.
     */
    override fun invoke() {
        // The source is "blueprint" for blueprint posts and "icon" for all others.
        ShareUtils.shareLocalPhoto(listener.getFragment(),
                listener.post.post_id,
                photoPath, listener.post.author_id, listener.post.shares, shareBtnType,
                if (listener.post.isBlueprintPost()) "blueprint" else "icon")
    }
}
