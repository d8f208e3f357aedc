/*
 * Binds music models to their cells and gives every holder the page lifecycle and the
 * recommend-count flag at creation.
 */
package com.ss.android.evvidex.publish.model

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.publish.view.MusicModelViewHolder
import platform.http.PageLifecycle

/**
 * 投稿-音乐列表适配器
 */
class MusicModelAdapter(val pageLifecycle: PageLifecycle, layoutResId: Int)
    : BaseQuickAdapter<MusicModel, MusicModelViewHolder>(layoutResId) {

    /**
     * Only read in createBaseViewHolder, so changing it affects holders created afterwards, not
     * existing ones.
     */
    var showRecommendCount: Boolean = true

    override fun convert(helper: MusicModelViewHolder?, item: MusicModel?) {
        if (item != null) {
            // A null item skips both binding and click wiring.
            helper?.updateWithItem(item)
            helper?.addOnClickListener(R.id.tv_select_music)
            helper?.addOnClickListener(R.id.tv_play_music)
        }
    }

    override fun createBaseViewHolder(view: View?): MusicModelViewHolder {
        val baseViewHolder = super.createBaseViewHolder(view)
        baseViewHolder.pageLifecycle = pageLifecycle
        baseViewHolder.showRecommendCount = showRecommendCount
        return baseViewHolder
    }

    override fun onViewDetachedFromWindow(holder: MusicModelViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Stops the cell's animation in paused mode once its view leaves the window.
        holder.stopAnimate(isPause = true)
    }

}
