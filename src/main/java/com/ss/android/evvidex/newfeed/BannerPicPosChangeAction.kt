/*
 * Posts a FeedBannerPicPosChangeModel to the default EventBus for the image at the given index of
 * a post, and does nothing when that index is out of range.
 */
package com.ss.android.evvidex.newfeed

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.mine.model.FeedBannerPicPosChangeModel

import de.greenrobot.event.EventBus

import platform.util.action.Action2

object BannerPicPosChangeAction : Action2<PostCard, Int> {
    override fun action(post: PostCard, index: Int) {
        // A null or empty list, a negative index, or an index equal to the size posts nothing;
        // with 3 images, only indexes 0 to 2 post.
        if (!post.images.isNullOrEmpty()
                && index >= 0
                && index < post.images.size) {
            EventBus.getDefault().post(FeedBannerPicPosChangeModel(post,
                    post.images[index].img_id,
                    true))
        }
    }
}
