/*
 * Shows a one-line info label and an optional course discount bar under a feed item, and hides
 * itself when there is neither. When a course bar is present the label reads "site name + body
 * text". If that is too wide for the measured row, the site name is cut by binary search and
 * joined to the full body text with "...". Label filling is posted to run after layout so measured
 * widths are available. Clicks on the label and on the bar are passed to two optional callbacks
 * that receive the bound model.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.feed.model.FeedExtraInfoModel

import platform.http.PageLifecycle
import platform.util.action.Action1

class FeedExtraInfoView : LinearLayout {
    private lateinit var mInfoLayout: LinearLayout
    private lateinit var mInfoLabel: TextView
    private lateinit var mDiscountLayout: RelativeLayout
    private lateinit var mDiscountView: RecommendCourseDiscountView

    /**
     * Read at click time, so the callbacks can be assigned before or after updateWithItem.
     */
    var labelClickAction: Action1<FeedExtraInfoModel>? = null
    var barClickAction: Action1<FeedExtraInfoModel>? = null

    /**
     * All three constructors inflate the same layout and look up the same four child views.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.widget_feed_item_info, this)
        mInfoLayout = findViewById(R.id.ll_recommend_item_info)
        mInfoLabel = findViewById(R.id.tv_recommend_item_info_label)
        mDiscountLayout = findViewById(R.id.rl_recommend_item_course)
        mDiscountView = findViewById(R.id.v_recommend_item_course)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_feed_item_info, this)
        mInfoLayout = findViewById(R.id.ll_recommend_item_info)
        mInfoLabel = findViewById(R.id.tv_recommend_item_info_label)
        mDiscountLayout = findViewById(R.id.rl_recommend_item_course)
        mDiscountView = findViewById(R.id.v_recommend_item_course)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_feed_item_info, this)
        mInfoLayout = findViewById(R.id.ll_recommend_item_info)
        mInfoLabel = findViewById(R.id.tv_recommend_item_info_label)
        mDiscountLayout = findViewById(R.id.rl_recommend_item_course)
        mDiscountView = findViewById(R.id.v_recommend_item_course)
    }

    fun updateWithItem(pageLifecycle: PageLifecycle?, model: FeedExtraInfoModel?) {
        // Without a lifecycle nothing changes, not even visibility.
        pageLifecycle ?: return
        // Hidden only when the model is missing or has empty body text and no course bar; a course
        // bar alone keeps the view visible.
        if (model == null || (model.bodyText.isEmpty() && model.bodyCourseBar == null)) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }
        // Without a course bar the label is capped at 180dp; with one, the cap is computed from
        // Integer.MAX_VALUE instead.
        mInfoLabel.maxWidth = if (model.bodyCourseBar == null) DataTools.dip2px(context, 180F) else DataTools.dip2px(context, Integer.MAX_VALUE.toFloat())
        // Posted so that concatCourseLabel reads mInfoLayout.measuredWidth after measuring; before
        // the first layout pass it would be 0.
        mInfoLayout.post { updateLabel(model) }
        updateCourse(pageLifecycle, model)
    }

    private fun updateLabel(model: FeedExtraInfoModel) {
        // Plain body text when there is no course bar, otherwise the joined and possibly shortened
        // label.
        val textToDisplay = if (model.bodyCourseBar == null) model.bodyText else concatCourseLabel(model)
        if (textToDisplay.isEmpty()) {
            mInfoLayout.visibility = View.GONE
        } else {
            mInfoLayout.visibility = View.VISIBLE
            mInfoLabel.text = textToDisplay
            mInfoLabel.setOnClickListener {
                labelClickAction?.action(model)
            }
        }
    }

    /**
     * 合并左右两部分文案，中间加省略号
     */
    private fun concatCourseLabel(model: FeedExtraInfoModel?): String {
        model ?: return ""
        val params = mInfoLabel.layoutParams as LinearLayout.LayoutParams
        // Horizontal margins and padding of the label, taken off the row's inner width to give the
        // room left for text.
        val paddings = params.leftMargin + params.rightMargin + mInfoLabel.paddingLeft + mInfoLabel.paddingRight
        val layoutWidth = mInfoLayout.measuredWidth - mInfoLayout.paddingLeft - mInfoLayout.paddingRight
        val leftTextMaxWidth = layoutWidth - paddings
        val separator = "..."
        val originalText = "${model.bodySiteName} ${model.bodyText}"
        // Both parts empty yields a single space, which is returned as is.
        if (originalText == " ") {
            return originalText
        }
        if (mInfoLabel.paint.measureText(originalText) > leftTextMaxWidth) {
            val separatorWidth = mInfoLabel.paint.measureText(separator)
            val rightTextWidth = mInfoLabel.paint.measureText(model.bodyText)
            // If "..." plus the body text alone do not fit, shortening the site name cannot help,
            // so the full text is returned.
            if (separatorWidth + rightTextWidth > leftTextMaxWidth) {
                return originalText
            }

            val bodySiteName = model.bodySiteName
            // Example: 200px of room, "..." 15px and body text 85px leave 100px for the site name
            // prefix.
            val displayWidth = leftTextMaxWidth - separatorWidth - rightTextWidth
            val ellipsizeIndex = findOptimalIndexToEllipsize(bodySiteName, displayWidth, mInfoLabel.paint)

            // The shortened form has no space between the site name and the body text, unlike
            // originalText.
            return "${bodySiteName.substring(0, ellipsizeIndex + 1)}$separator${model.bodyText}"
        }
        return originalText
    }

    /**
     * Finds the last index whose prefix still fits in space, measuring prefixes that end at mid.
     */
    private fun findOptimalIndexToEllipsize(originalText: String, space: Float, textPaint: TextPaint): Int {
        var start = 0
        var end = originalText.length - 1
        // The loop stops when end is start + 1; start moves only to indices whose prefix fit,
        // while end moves to ones that did not.
        while (end > start + 1) {
            val mid = (end - start) / 2 + start
            if (textPaint.measureText(originalText, 0, mid + 1) > space) {
                end = mid
            } else {
                start = mid
            }
        }
        // Index 0 is never measured, so at least the first character is kept even if it alone is
        // too wide.
        return start
    }

    private fun updateCourse(pageLifecycle: PageLifecycle, model: FeedExtraInfoModel?) {
        val bodyCourseBar = model?.bodyCourseBar
        // The bar's click hands the whole model, not just the bar, to barClickAction.
        if (model == null || bodyCourseBar == null) {
            mDiscountLayout.visibility = View.GONE
        } else {
            mDiscountLayout.visibility = View.VISIBLE
            mDiscountView.updateByCourse(pageLifecycle, bodyCourseBar)
            mDiscountView.setOnClickListener {
                barClickAction?.action(model)
            }
        }
    }

}
