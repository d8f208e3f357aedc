/*
 * Shows one circle's introduction: its cover image, name, a line with its subscriber and post
 * counts, and a collapsible description. The constructor inflates the layout into this view, which
 * is where the bound child views below are found. updateView fills all four parts from a TCTag in
 * one pass and can be called again to refresh them.
 */
package com.ss.android.evvidex.circle.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.view.text.TailCollapseTextView
import com.ss.android.evvidex.publish.circle.TCTag
import platform.android.extension.bind
import platform.http.PageLifecycle

class CircleIntroductionHeaderView : FrameLayout {

    /**
     * These views are looked up by id in the layout that the constructor inflates.
     */
    private val iconIv: ImageView by bind(R.id.intro_circle_icon)
    private val nameTv: TextView by bind(R.id.intro_circle_name)
    private val infoTv: TextView by bind(R.id.intro_circle_info)
    private val descriptionTv: TailCollapseTextView by bind(R.id.intro_circle_description)

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_circle_introduction_header, this)
    }

    fun updateView(pageLifecycle: PageLifecycle, item: TCTag) {
        updateIcon(pageLifecycle, item)
        updateName(item)
        updateInfo(item)
        updateDescription(item)
    }

    /**
     * Glide is bound to the page's activity when toActivity returns one, and otherwise to this
     * view's context. The cover is centre-cropped before the 4dp corners are rounded, so the
     * rounding applies to the cropped image.
     */
    private fun updateIcon(pageLifecycle: PageLifecycle, item: TCTag) {
        val activity = pageLifecycle.toActivity()
        GlideApp.with(activity ?: context)
                .load(item.cover)
                .transforms(CenterCrop(), RoundedCorners(4.getDp().toInt()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(iconIv)
    }

    private fun updateName(item: TCTag) {
        nameTv.text = item.tagName
    }

    private fun updateInfo(item: TCTag) {
        // The format string takes two values: subscribers first, then posts. Both pass through
        // toCount with the same arguments.
        val infoTextFormat = resources.getString(R.string.circle_introduction_info_format)
        val infoText = infoTextFormat.format(item.subscriberCount.toCount(2, false), item.postCount.toCount(2, false))
        infoTv.text = infoText
    }

    private fun updateDescription(item: TCTag) {
        // The TailCollapseTextView receives the whole description and handles the collapsing
        // itself.
        descriptionTv.setContent(item.description)
    }
}
