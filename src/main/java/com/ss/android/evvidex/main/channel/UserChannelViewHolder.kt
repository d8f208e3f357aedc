/*
 * Binds one channel cell. The label's text and colour and the function icon beside it are chosen
 * from the item's required and ordered flags, the list kind and the edit state.
 */
package com.ss.android.evvidex.main.channel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.main.model.HomeTabModel
import platform.android.extension.setVisible

class UserChannelViewHolder(v: View) : BaseViewHolder(v) {
    /**
     * Each view is looked up once, the first time it is used.
     */
    private val mChannelTextView: TextView by lazy {
        v.findViewById<TextView>(R.id.main_channel_cell_tv_text)
    }
    private val mFuncIconView: ImageView by lazy {
        v.findViewById<ImageView>(R.id.main_channel_cell_iv_func)
    }

    fun updateView(item: HomeTabModel, isFav: Boolean, editing: Boolean, currentChannel: String?) {
        mChannelTextView.text = item.name
        // The current channel is highlighted only outside edit mode. In edit mode, an item that is
        // both required and ordered is grey, and every other case is black. For example, the
        // current channel while editing falls through to grey or black.
        if (item.name == currentChannel && !editing) {
            mChannelTextView.setTextColor(EvviDexApplication.instance().resources.getColor(R.color.theme_1))
        } else if (editing && item.required && item.ordered) {
            mChannelTextView.setTextColor(EvviDexApplication.instance().resources.getColor(R.color.gray_9b))
        } else {
            mChannelTextView.setTextColor(EvviDexApplication.instance().resources.getColor(R.color.black))
        }

        // The icon shows only for non-required items while editing: the delete icon when isFav is
        // true, the append icon otherwise.
        if (!item.required) {
            if (editing) {
                mFuncIconView.setVisible(true)
                mFuncIconView.setImageResource(if (isFav) R.drawable.main_channel_delete_icon else R.drawable.main_channel_append_icon)
            } else {
                mFuncIconView.setVisible(false)
            }
        } else {
            mFuncIconView.setVisible(false)
        }
    }
}
