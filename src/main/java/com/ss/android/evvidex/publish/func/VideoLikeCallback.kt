/*
 * Toggles a like on a video when invoked, updating the caller optimistically and rolling it back
 * if the request fails. The new count is computed locally and passed to the callback first.
 * VideoHttpAgent.setVideoLikeState then sends the change, tied to the given lifecycle. On success
 * a points toast may appear and a VideoLikeEvent carries the locally computed count, not a server
 * value. On failure the callback gets the opposite state with the original count. Logging takes
 * pageRefer and pageName from the constructor rather than from refer.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.model.bean.SiteBase
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.result.FailedResult

internal class VideoLikeCallback(
    private val toLike: Boolean,
    private val currentFavCount: Int,
    private val callback: ((toState: Boolean, currentFavCount: Int) -> Unit)?,
    private val videoCard: VideoCard,
    private val pageRefer: String,
    private val pageName: String,
    private val likeReason: String,
    private val lifecycle: PageLifecycle,
    private val vid: String
) : (PageRefer) -> Unit {
    override fun invoke(refer: PageRefer) {
        // The count moves by one in the like direction and is floored at zero, so unliking at 0
        // gives -1, which is clamped to 0.
        var favCount = if (toLike) currentFavCount + 1 else currentFavCount - 1
        if (favCount < 0) {
            favCount = 0
        }
        // This runs before the request so the UI reflects the change at once.
        callback?.invoke(toLike, favCount)
        LogFacade.interactiveVideoLike(
            videoCard,
            pageRefer,
            pageName,
            toLike,
            likeReason
        )
        VideoHttpAgent.setVideoLikeState(
            lifecycle,
            toLike,
            vid,
            fun(model: PostFavoriteResultModel?) {
                // The toast appears only for a like where the server returns a model with positive
                // points.
                if (toLike && model != null && model.point > 0) {
                    ToastUtils.showCenter(
                        EvviDexApplication.instance()
                            .getString(
                                R.string.text_like_success_tip_first,
                                model.point.toString()
                            )
                    )
                }
                EventBus.getDefault().post(
                    VideoLikeEvent(
                        vid,
                        toLike,
                        favCount,
                        SiteBase.newSelfSiteBase(),
                        videoCard
                    )
                )
            },
            fun(_: FailedResult?) {
                // Restores the caller to the state and count from before the click.
                callback?.invoke(!toLike, currentFavCount)
            })
    }
}
