/*
 * Binds VideoCard items into beat video holders through updateView, using the page lifecycle
 * passed in. The click callbacks are pushed into each holder on every bind. The surface callback
 * is handed over only when a holder is created. An Int payload equal to NOTIFY_TYPE_EXTRA
 * refreshes only the extra info instead of a full rebind.
 */
package com.ss.android.evvidex.publish.beat.flow

import android.graphics.SurfaceTexture
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.VideoCard
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2

class BeatVideoFlowAdapter(private val mLifecycle: PageLifecycle):
        BaseQuickAdapter<VideoCard, BeatVideoFlowViewHolder>(R.layout.layout_beat_video_holder_item) {

    var tagClickAction: Action2<VideoCard, TagEntity>? = null
    var titleClickAction: Action1<VideoCard>? = null
    /**
     * Passed to holders in their constructor, so it must be set before holders are created; later
     * changes do not reach existing holders.
     */
    var surfaceReadyListener: ((surfaceTexture: SurfaceTexture?, width: Int, reset: Boolean) -> Unit)? = null

    companion object {
        const val NOTIFY_TYPE_EXTRA = 0
    }

    override fun createBaseViewHolder(view: View?): BeatVideoFlowViewHolder {
        return if(view != null) {
            BeatVideoFlowViewHolder(view, surfaceReadyListener)
        } else {
            // With a null view, a bare View is wrapped so a holder is still returned.
            BeatVideoFlowViewHolder(View(mContext), surfaceReadyListener)
        }
    }

    override fun onBindViewHolder(holder: BeatVideoFlowViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.tagClickAction = tagClickAction
        holder.titleClickAction = titleClickAction
        // Any non-empty payload skips the full bind; payloads that are not Int, or are a different
        // Int, leave the holder unchanged apart from the click actions.
        if(payloads.isNotEmpty()) {
            if(payloads[0] is Int) {
                // Header rows shift positions: with one header, position 3 maps to data[2]; an
                // index outside the data is ignored.
                val index = position - headerLayoutCount
                if(index in 0 until data.size) {
                    if(payloads[0] == NOTIFY_TYPE_EXTRA) {
                        holder.updateExtraInfo(data[index])
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun convert(helper: BeatVideoFlowViewHolder?, item: VideoCard?) {
        if(helper != null && item != null) {
            helper.updateView(mLifecycle, item)
        }
    }
}
