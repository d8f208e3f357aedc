/*
 * Renders the "no music" row of a music picker list. The row's label changes its text color and
 * its top icon depending on whether the bound MusicModel is selected. Both colors and both
 * drawables are loaded once per holder, in property initializers and init, and doUpdateWithItem
 * only picks between them on each bind. The companion make inflates the layout named by the class
 * annotation through BaseViewHolder.makeView and wraps it in a holder.
 */
package com.ss.android.evvidex.publish.view

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.MusicModel

@LayoutResource(R.layout.item_select_no_music)
class NoMusicViewHolder(itemView: View) : BaseHotMusicModelViewHolder(itemView) {

    private val mBlackTextColor: Int = itemView.context.resources.getColor(R.color.gray_22)
    private val mWhiteTextColor: Int = itemView.context.resources.getColor(R.color.gray_a6)
    /**
     * The label is looked up through the bind delegate and read through the mNoMusicTextView
     * getter on each use, not held as a plain field.
     */
    private val mNoMusicTextViewDelegate = bind<TextView>(itemView, R.id.no_music_label_text_view)
    private val mNoMusicTextView: TextView
        get() = mNoMusicTextViewDelegate.value
    private val mDrawable: Drawable?
    private val mTransDrawable: Drawable?

    override fun doInit() {
    }

    init {
        mDrawable = ContextCompat.getDrawable(EvviDexApplication.instance(), R.drawable.ic_select_no_music)
        mTransDrawable = ContextCompat.getDrawable(EvviDexApplication.instance(), R.drawable.ic_select_no_music_transparent)
    }

    override fun getBlankViewResId(): Int = R.id.blank_view

    /**
     * setCompoundDrawables does not size drawables itself, so each branch sets the drawable's
     * bounds to its minimum width and height before placing it in the top slot. The selected state
     * gets the opaque icon and the gray_22 color, and the unselected state gets the transparent
     * icon and gray_a6.
     */
    override fun doUpdateWithItem(item: MusicModel) {
        itemView.isSelected = item.isSelected
        if (item.isSelected) {
            mNoMusicTextView.setTextColor(mBlackTextColor)
            mDrawable?.setBounds(0, 0, mDrawable.minimumWidth, mDrawable.minimumHeight)
            mNoMusicTextView.setCompoundDrawables(null, mDrawable, null, null)
        } else {
            mNoMusicTextView.setTextColor(mWhiteTextColor)
            mTransDrawable?.setBounds(0, 0, mTransDrawable.minimumWidth, mTransDrawable.minimumHeight)
            mNoMusicTextView.setCompoundDrawables(null, mTransDrawable, null, null)
        }
    }

    companion object {
        @JvmStatic fun make(): NoMusicViewHolder {
            val parentView: View = BaseViewHolder.makeView(NoMusicViewHolder::class.java)
            return NoMusicViewHolder(parentView)
        }
    }
}
