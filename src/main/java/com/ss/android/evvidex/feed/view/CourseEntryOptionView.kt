/*
 * Lays out course entry options as an evenly divided horizontal row, each an icon above a label.
 * updateView rebuilds every child from the given list and hides the row when the list is empty.
 * Clicks call onOptionItemClickAction, which is read at click time, so it may be set before or
 * after updateView.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.paidCourse.model.PaidCourseOptionModel

import platform.android.extension.visible
import platform.util.action.Action1

/**
 * 课程入口option跳转
 */
class CourseEntryOptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    var onOptionItemClickAction: Action1<PaidCourseOptionModel>? = null

    private var hasInit = false

    init {
        orientation = HORIZONTAL
    }

    fun updateView(data: List<PaidCourseOptionModel>) {
        hasInit = true
        // Old option views are removed first, so repeated calls never stack rows.
        removeAllViews()
        if (data.isEmpty()) {
            visible = false
        }else {
            visible = true
            data.forEach {
                addView(createOptionItemView(it))
            }
            // Each item has zero width and weight 1, so with 4 options weightSum is 4 and each
            // takes a quarter of the row.
            weightSum = data.size.toFloat()
        }



    }

    private fun createOptionItemView(it: PaidCourseOptionModel): View {
        return LinearLayout(context).apply {
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            gravity = Gravity.CENTER_HORIZONTAL
            orientation = VERTICAL

            setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    onOptionItemClickAction?.action(it)
                }
            })

            val icon = ImageView(context).apply {
                // The icon is a 40dp square converted to pixels by DataTools.dip2px; Glide loads
                // optionIconUrl into it asynchronously.
                layoutParams = LayoutParams(DataTools.dip2px(context, 40f), DataTools.dip2px(context, 40f))
                scaleType = ImageView.ScaleType.FIT_CENTER
            }.also {
                addView(it)
            }
            GlideApp.with(context).load(it.optionIconUrl).into(icon)



            TextView(context).apply {
                gravity = Gravity.CENTER
                val padding = DataTools.dip2px(context, 4f)
                setPadding(padding, padding, padding, padding)
                setTextColor(resources.getColor(R.color.gray_22))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                text = it.optionText
            }.also {
                addView(it)
            }


        }

    }


}
