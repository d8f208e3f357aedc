/*
 * Shows one VideoCard as a selectable cell with a Glide-loaded cover, a selection icon and a
 * formatted duration. Each bind installs a click listener on the selection area that flips
 * item.selected on the card itself, redraws the icon and then calls itemSelectAction, so selection
 * state lives in the card and survives rebinding.
 */
package com.ss.android.evvidex.publish.model

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.rich.GifContainerView
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.getResourceDrawable
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.DateTimeUtils
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.item_video_display_list)
class HistoryVideoItemHolder(val pageLifecycle: PageLifecycle, itemView: View): BaseViewHolder<VideoCard>(itemView) {
    /**
     * Assigned by HistoryVideoListAdapter at creation; when null, taps still toggle selection but
     * notify no one.
     */
    var itemSelectAction: Action1<VideoCard>? = null
    private val videoCover by bind<GifContainerView>(itemView, R.id.video_display_cover)
    private val selectedTipView by bind<ImageView>(itemView, R.id.video_display_select_img)
    private val selectedTipContainer by bind<View>(itemView, R.id.video_display_select_container)
    private val videoDurationTv by bind<TextView>(itemView, R.id.tv_video_duration)
    /**
     * Both drawables load on first use and are then reused by this holder.
     */
    private val itemUnselectedRes by lazy { getResourceDrawable(R.drawable.video_contest_item_unselected) }
    private val itemSelectedRes by lazy { getResourceDrawable(R.drawable.search_circle_child_list_selected_icon) }

    override fun updateWithItem(item: VideoCard) {
        GlideApp.with(itemView.context).load(item.cover).centerCrop().into(videoCover.asImageView())
        updateItemSelectedStatus(item.selected)
        // Replaced on every bind, so a tap always toggles the card currently bound rather than one
        // shown earlier.
        selectedTipContainer.setOnClickListener {
            item.selected = !item.selected
            updateItemSelectedStatus(item.selected)
            itemSelectAction?.action(item)
        }
        // duration is in seconds, the formatter expects milliseconds
        videoDurationTv.text = DateTimeUtils.parseTimeDuration(item.duration * 1000)
    }

    fun updateItemSelectedStatus(selected: Boolean) {
        selectedTipView.setImageDrawable(if (selected) itemSelectedRes else itemUnselectedRes)
    }

    override fun init() {

    }

    companion object {
        fun make(pageLifecycle: PageLifecycle): HistoryVideoItemHolder = HistoryVideoItemHolder(pageLifecycle, makeView(HistoryVideoItemHolder::class.java))
    }
}
