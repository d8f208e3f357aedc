/*
 * Runs after a collect request succeeds: it marks the card as collected and shows the dialog
 * offering like and follow, unless the user has already done both.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler

/**
 * Description: 收藏成功后标记已收藏，
 *              未点赞或未关注时弹出收藏成功弹窗
 */
class CollectVideoResponseHandler(
    val fragment: BaseRecommendFragment,
    val videoCard: VideoCard,
    val recommendVideoViewHolder: RecommendBaseVideoViewHolder?) : SimpleJsonResponseHandler() {

    override fun success() {
        videoCard.isCollected = true
        // For example, liked true with following false still shows the dialog; the dialog is
        // skipped only when liked and following are both true.
        if (!videoCard.liked || !videoCard.isFollowing()) {

            fragment.mDialogFactory.showCollectSuccessDialog(
                videoCard.liked, videoCard.isFollowing(), CollectDialogListenerImpl(this))
        }
    }

    override fun lifecycle(): PageLifecycle? {
        return fragment
    }
}
