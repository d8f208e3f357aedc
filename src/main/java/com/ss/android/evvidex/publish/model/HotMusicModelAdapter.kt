/*
 * Shows MusicModel items in a list in one of two layouts, chosen by mFromBeat. getItemViewType
 * maps each position to a view type, and onCreateActualViewHolder builds the matching holder.
 * onBindActualViewHolder then hands that holder the item at its position. When a cell leaves the
 * window, the adapter calls setHotMusicViewHolder(null) on its bound MusicModel and stops the
 * animation of a hot-music holder.
 */
package com.ss.android.evvidex.publish.model

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.publish.beat.old.BeatMusicViewHolder
import com.ss.android.evvidex.publish.view.HotMusicModelViewHolder
import com.ss.android.evvidex.publish.view.MoreMusicViewHolder
import com.ss.android.evvidex.publish.view.NoMusicViewHolder

import platform.http.PageLifecycle

class HotMusicModelAdapter(val pageLifecycle: PageLifecycle, private val mFromBeat: Boolean) : BaseRecyclerAdapter<MusicModel>() {

    companion object {
        private const val TYPE_NO_MUSIC = 1

        private const val TYPE_MORE = 3

        private const val TYPE_HOT_MUSIC = 2

        //足音页我的音乐
        private const val TYPE_BEAT_PAGE_MUSIC = 4

        //足音页更多音乐
        private const val TYPE_BEAT_PAGE_MORE = 5
    }

    /**
     * In beat mode, only the last position is the more row. Otherwise position 0 is the no-music
     * row, the last is the more row and the rest are hot songs. Example: itemCount 5 gives 0
     * no-music, 1 to 3 hot and 4 more. With itemCount 1, the position 0 test wins and the single
     * row is no-music.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mFromBeat) {
            if (position == itemCount - 1) {
                TYPE_BEAT_PAGE_MORE
            } else {
                TYPE_BEAT_PAGE_MUSIC
            }
        } else {
            if (position == 0) {
                TYPE_NO_MUSIC
            } else if (position == itemCount - 1) {
                TYPE_MORE
            } else {
                TYPE_HOT_MUSIC
            }
        }
    }

    override fun onCreateActualViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MusicModel> {
        when (viewType) {
            TYPE_NO_MUSIC -> return NoMusicViewHolder.make()
            TYPE_MORE -> return MoreMusicViewHolder.make()
            // Both beat view types use the same holder class; only the trailing more row passes
            // true.
            TYPE_BEAT_PAGE_MUSIC -> return BeatMusicViewHolder.make(pageLifecycle, false)
            TYPE_BEAT_PAGE_MORE -> return BeatMusicViewHolder.make(pageLifecycle, true)
            else -> return HotMusicModelViewHolder.make(pageLifecycle)
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder<MusicModel>) {
        super.onViewDetachedFromWindow(holder)
        holder.item?.apply {
            setHotMusicViewHolder(null)
        }
        if (holder is HotMusicModelViewHolder) {
            holder.stopAnimation(false)
        }
    }

    /**
     * Every view type, the no-music and more rows included, gets items[actualPosition], so items
     * must have an entry for each actual position.
     */
    override fun onBindActualViewHolder(holder: BaseViewHolder<MusicModel>, actualPosition: Int) {
        holder.item = items[actualPosition]
        holder.position = actualPosition
    }
}
