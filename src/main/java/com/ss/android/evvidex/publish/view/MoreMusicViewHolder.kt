/*
 * Row holder built from the item_more_music layout through make(), sharing the blank view id used
 * by the hot music rows. It keeps no per-item state, because both doInit and doUpdateWithItem are
 * empty.
 */
package com.ss.android.evvidex.publish.view

import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.MusicModel

@LayoutResource(R.layout.item_more_music)
class MoreMusicViewHolder(itemView: View) : BaseHotMusicModelViewHolder(itemView) {

    public override fun doInit() {
    }


    companion object {
        @JvmStatic
        fun make(): MoreMusicViewHolder {
            return MoreMusicViewHolder(BaseViewHolder.makeView(MoreMusicViewHolder::class.java))
        }

    }


    public override fun getBlankViewResId(): Int {
        return R.id.blank_view
    }

    /**
     * The item is ignored, so every bound MusicModel produces the same row.
     */
    public override fun doUpdateWithItem(item: MusicModel) {
    }
}
