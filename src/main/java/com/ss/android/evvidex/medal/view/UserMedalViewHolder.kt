/*
 * Binds one medal-group row to its icon, name, adorned label and unread dot. update stores isSelf
 * first, because updateImage and updateReadStatus read it. updateAdornStatus and updateReadStatus
 * are public so a caller can refresh just those parts of a row. The row shows the adorned medal
 * when the group is adorned and otherwise the first one, and views are found lazily through bind.
 */
package com.ss.android.evvidex.medal.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.medal.model.UserMedalModel

class UserMedalViewHolder(v: View) : BaseViewHolder(v) {

    /**
     * These lazy lookups resolve their child view on first access through the private getters
     * below.
     */
    private val imageIvLazy = bind<ImageView>(itemView, R.id.item_medal_image)
    private val textTvLazy = bind<TextView>(itemView, R.id.item_medal_text)
    private val adornStatusTvLazy = bind<TextView>(itemView, R.id.item_medal_adorn_status)
    private val unreadDotVLazy = bind<View>(itemView, R.id.item_medal_unread_dot)

    /**
     * This is true when the list belongs to the viewing user; only then are locked icons and the
     * unread dot shown.
     */
    private var isSelf = false

    fun update(item: UserMedalModel, isSelf: Boolean) {
        this.isSelf = isSelf
        updateImage(item)
        updateText(item)
        updateAdornStatus(item)
        updateReadStatus(item)
    }

    fun updateAdornStatus(item: UserMedalModel) {
        // INVISIBLE keeps the label's space in the layout, so rows do not shift when it toggles.
        getAdornStatusTv().visibility = if (item.isAdorned()) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    fun updateReadStatus(item: UserMedalModel) {
        // The dot shows only for the owner, for an unlocked medal whose readStatus is 0.
        if (isSelf && item.readStatus == 0 && item.isUnlocked()) {
            getUnreadDotV().visibility = View.VISIBLE
        } else {
            getUnreadDotV().visibility = View.INVISIBLE
        }
    }

    private fun updateImage(item: UserMedalModel) {
        val model = if (item.isAdorned()) {
            // adornedIndex is treated as 1-based, with null falling back to 1, so 3 selects
            // medals[2] and null selects medals[0].
            item.medals?.get((item.adornedIndex ?: 1) - 1)
        } else {
            item.medals?.first()
        }
        model?.let {
            // Other users always see the active icon, and the owner sees the inactive icon until
            // the medal is unlocked.
            val url = if (isSelf) {
                if (item.isUnlocked()) it.iconActiveUrl else it.iconInactiveUrl
            } else {
                it.iconActiveUrl
            }
            GlideApp.with(getImageIv())
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(getImageIv())
        }
    }

    private fun updateText(item: UserMedalModel) {
        val model = if (item.isAdorned()) {
            item.medals?.get((item.adornedIndex ?: 1) - 1)
        } else {
            item.medals?.first()
        }
        // When there is no medal, the text keeps whatever it showed before, which may come from a
        // recycled row.
        model?.let { getTextTv().text = it.medalName }
    }

    private fun getAdornStatusTv(): TextView {
        return adornStatusTvLazy.value
    }

    private fun getImageIv(): ImageView {
        return imageIvLazy.value
    }

    private fun getTextTv(): TextView {
        return textTvLazy.value
    }

    private fun getUnreadDotV(): View {
        return unreadDotVLazy.value
    }
}
