/*
 * Base holder for MusicModel rows. It hides a top spacer view when the item is selected, then
 * passes control to hooks in the subclass. init looks up the spacer by the id the subclass
 * supplies before it calls doInit, so that id must exist in the item layout.
 */
package com.ss.android.evvidex.publish.view

import android.view.View

import androidx.annotation.IdRes

import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.MusicModel

import platform.android.extension.setVisible

abstract class BaseHotMusicModelViewHolder(itemView: View) : BaseViewHolder<MusicModel>(itemView) {
    private lateinit var mTopBlankView: View
    override fun init() {
        mTopBlankView = itemView.findViewById(getBlankViewResId())

        doInit()
    }


    @IdRes
    abstract fun getBlankViewResId(): Int
    abstract fun doInit()


    override fun updateWithItem(item: MusicModel) {
        // The spacer is shown for unselected items and hidden for selected ones, before the
        // subclass binds the rest.
        mTopBlankView.setVisible(!item.isSelected)

        doUpdateWithItem(item)
    }

    abstract fun doUpdateWithItem(item: MusicModel)
}
