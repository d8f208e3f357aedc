/*
 * Inflates its own layout into itself and renders a tag as a square cover image with a single-line
 * name. Callers create the view once and call updateView for each tag.
 */
package com.ss.android.evvidex.homeDiscover.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.model.bean.TagModel

import platform.android.extension.bind

class CircleItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private val mCircleCover: ImageView by bind(R.id.item_circle_cover)
    private val mTitle: TextView by bind(R.id.item_circle_name)

    init {
        // The inflated children are attached to this view itself, which is where the bound cover
        // and name views are looked up.
        LayoutInflater.from(context).inflate(R.layout.item_circle_horiziontal_list, this)
    }

    fun updateView(tag: TagModel, coverWidth: Int) {
        // Both sides are set to coverWidth and the params are reassigned so the new size is
        // applied; with a coverWidth of 120 the cover becomes 120 by 120.
        mCircleCover.layoutParams.also {
            it.width = coverWidth
            it.height = coverWidth
            mCircleCover.layoutParams = it
        }
        mTitle.maxLines = 1
        GlideApp.with(context)
            .load(tag.coverUrl)
            .placeholder(R.drawable.shape_circle_item_sezhi3_round)
            .transforms(CenterCrop(), RoundedCorners(4.getDp().toInt()))
            .into(mCircleCover)
        mTitle.text = tag.tagName
    }
}
