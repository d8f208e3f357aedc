/*
 * Single-row tag layout whose cells change with the hosting activity. initialView runs the base
 * setup first and then overrides the row count, minimum tag width, gravity and pixel widths.
 * addCellToLine always builds a plain label cell. It swaps in a prize-badge cell when the host
 * activity lists the tag as a contest or event tag. The activity type checks run in order, so a
 * context that matches an earlier type never reaches the later checks. The chosen cell is appended
 * to the row container with a right-hand gap and returned to the caller.
 */
package com.ss.android.evvidex.publish

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.publish.controller.BasePublishActivity
import com.ss.android.evvidex.publish.controller.NewBasePublishActivity
import com.ss.android.evvidex.publish.controller.PublishVideoActivity
import platform.android.util.UiUtils

/**
 * 创建标签流式布局
 */

open class CreateBlogTwoLineTagView : BasePhotoTagsView {

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initialView() {
        // The base setup runs first so that every assignment below overrides what it set.
        super.initialView()
        // One row only; the tag view is limited to a single line.
        setMaxLines(1)
        // Tags are never laid out narrower than 68dp.
        mTagMinWidth = UiUtils.dip2Px(context, 68f)
        orientation = VERTICAL
        gravity = Gravity.RIGHT
        mRedundantWidth = DataTools.dip2px(context, 42f) // 冗余宽度
        mCharWidth = DataTools.dip2px(context, 12f).toFloat() // 每个字符宽度
        mGapWidth = DataTools.dip2px(context, 8f) // 每个格子空隙宽度
        // With a 1080px-wide screen and 115dp equal to 345px, each row gets 735px.
        mLineWidth = this.resources.displayMetrics.widthPixels - UiUtils.dip2Px(context, 115f) // 每行可用宽度
    }

    override fun addCellToLine(tag: String, enabled: Boolean, container: ViewGroup): View {
        // The plain cell is always built because it serves as the fallback when no contest cell is
        // used.
        var selectedLabelText = LayoutInflater.from(context).inflate(R.layout.photo_publish_label_selected_layout, null) as TextView
        if (!enabled) {
            // Disabled tags lose their compound drawables and drawable padding, so they show text
            // only.
            selectedLabelText.setCompoundDrawables(null, null, null, null)
            selectedLabelText.compoundDrawablePadding = 0
        }
        selectedLabelText.text = tag
        selectedLabelText.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                cellClickAction?.action(tag)
            }
        })
        selectedLabelText.isEnabled = enabled

        // contest tags get a cell with a prize badge instead of the plain label
        val targetContestViewCell: View = if (context is BasePublishActivity) {
            val contestNameList = (context as BasePublishActivity).mContestNameList
            // List.contains uses exact string equality, so a tag that differs only in case or
            // spacing gets the plain cell.
            if (contestNameList.contains(tag)) {
                var contestView = LayoutInflater.from(context).inflate(R.layout.photo_publish_label_selected_with_prize_layout, null)
                // If inflation returns null, the plain cell is used instead.
                if (contestView != null) {
                    val labelTestTextWithPriceView = contestView.findViewById<View>(R.id.tv_selected_label_content) as TextView
                    if (!enabled) {
                        labelTestTextWithPriceView.setCompoundDrawables(null, null, null, null)
                        labelTestTextWithPriceView.compoundDrawablePadding = 0
                    }
                    labelTestTextWithPriceView.text = tag
                    labelTestTextWithPriceView.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View?) {
                            cellClickAction?.action(tag)
                        }
                    })
                    labelTestTextWithPriceView.isEnabled = enabled
                    contestView
                } else selectedLabelText
            } else {
                selectedLabelText
            }
        } else if (context is PublishVideoActivity) {
            // For video publishing, the user's selected event tags decide which tags get the badge
            // cell.
            val contestNameList = (context as PublishVideoActivity).mSelectedEventTags
            if (contestNameList.contains(tag)) {
                var contestView = LayoutInflater.from(context).inflate(R.layout.photo_publish_label_selected_with_prize_layout, null)
                if (contestView != null) {
                    val labelTestTextWithPriceView = contestView.findViewById<View>(R.id.tv_selected_label_content) as TextView
                    if (!enabled) {
                        labelTestTextWithPriceView.setCompoundDrawables(null, null, null, null)
                        labelTestTextWithPriceView.compoundDrawablePadding = 0
                    }
                    labelTestTextWithPriceView.text = tag
                    labelTestTextWithPriceView.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View?) {
                            cellClickAction?.action(tag)
                        }
                    })
                    labelTestTextWithPriceView.isEnabled = enabled
                    contestView
                } else selectedLabelText
            } else {
                selectedLabelText
            }
        } else if (context is NewBasePublishActivity) {
            val contestNameList = (context as NewBasePublishActivity).mContestNameList
            if (contestNameList.contains(tag)) {
                // This host uses its own badge layout. The enabled state and the click listener go
                // on the cell root instead of the inner text, so the whole badge responds to
                // clicks.
                var contestView = LayoutInflater.from(context).inflate(R.layout.new_photo_publish_label_selected_with_prize_layout, null)
                if (contestView != null) {
                    val labelTestTextWithPriceView = contestView.findViewById<View>(R.id.tv_selected_label_content) as TextView
                    if (!enabled) {
                        labelTestTextWithPriceView.setCompoundDrawables(null, null, null, null)
                        labelTestTextWithPriceView.compoundDrawablePadding = 0
                    }
                    labelTestTextWithPriceView.text = tag
                    contestView.isEnabled = enabled
                    contestView.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View?) {
                            cellClickAction?.action(tag)
                        }
                    })
                    contestView
                } else selectedLabelText
            } else {
                selectedLabelText
            }
        } else {
            selectedLabelText
        }


        // The returned view is the same cell that was added to the container, whether it is the
        // contest cell or the plain one.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, mGapWidth, 0)
        targetContestViewCell?.let {
            container.addView(it, params)
        } ?: container.addView(selectedLabelText, params)
        return targetContestViewCell ?: selectedLabelText
    }

}
