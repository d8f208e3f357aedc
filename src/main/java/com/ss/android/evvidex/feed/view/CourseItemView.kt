/*
 * Row view for one paid course. It inflates item_user_paid_course into itself, caches the child
 * views, and fills them from a CourseGroup on each updateView. Prices are shown only for courses
 * not yet purchased, and the purchased tag only for purchased ones. updateView stores the page
 * lifecycle so that clearView can later release the cover image through the same loader. Calling
 * clearView before any update passes a null lifecycle.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1

import widget.RoundedImageView

class CourseItemView : RelativeLayout {

    private lateinit var coverView: RoundedImageView
    private lateinit var titleView: TextView
    private lateinit var contentView1: TextView
    private lateinit var contentView2: TextView
    private lateinit var dividerView: View
    private lateinit var currentPriceView: TextView
    private lateinit var originalPriceView: TextView
    private lateinit var tagView: TextView
    private lateinit var containerView: RelativeLayout

    /**
     * Invoked with the bound model when the whole row is tapped; while null, taps do nothing.
     */
    var onClickAction: Action1<CourseGroup>? = null
    private var pageLifecycle: PageLifecycle? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.item_user_paid_course, this)
        assignViews()
    }

    private fun assignViews() {
        containerView = findViewById(R.id.container)
        coverView = findViewById(R.id.img_user_course_cover)
        titleView = findViewById(R.id.tv_user_course_title)
        contentView1 = findViewById(R.id.tv_user_course_content_1)
        contentView2 = findViewById(R.id.tv_user_course_content_2)
        dividerView = findViewById(R.id.tv_user_course_content_divider)
        currentPriceView = findViewById(R.id.tv_user_course_current_price)
        originalPriceView = findViewById(R.id.tv_user_course_before_price)
        tagView = findViewById(R.id.tv_already_buy_this)
    }

    fun updateView(pageLifecycle: PageLifecycle, model: CourseGroup) {
        this.pageLifecycle = pageLifecycle
        // The listener is replaced on every bind, so it always reports the latest model.
        setOnClickListener { onClickAction?.action(model) }
        // If no request builder is returned, the cover keeps whatever image it already had.
        ImageLoaderUtils.genGlideRequests(pageLifecycle, context)?.run {
            load(model.coverUrl)?.into(coverView)
        }

        // Clears any background on every bind.
        containerView.background = null
        titleView.text = model.title
        contentView1.text = "共" + model.courseCount + "节"
        contentView2.text = model.studyCount.toCount(2, false) + "次学习"
        // Shown again on each bind, so the row never keeps an earlier hidden state.
        contentView2.setVisible(true)
        dividerView.setVisible(true)

        currentPriceView.setVisible(!model.purchased)
        // Price is stored in hundredths and divided as a float: 1990 shows as ￥19.9 and 2000 as
        // ￥20.0.
        currentPriceView.text = "￥" + model.price / 100F

        originalPriceView.setVisible(!model.purchased)
        originalPriceView.text = "￥" + model.originalPrice / 100F
        // Assigning flags replaces every paint flag with strike-through plus anti-aliasing.
        originalPriceView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        tagView.setVisible(model.purchased)
    }

    fun setContainerPadding(l: Int, t: Int, r: Int, b: Int) {
        containerView.setPadding(l, t, r, b)
    }

    fun clearView() {
        ImageLoaderUtils.clearView(pageLifecycle, context, coverView)
    }
}
