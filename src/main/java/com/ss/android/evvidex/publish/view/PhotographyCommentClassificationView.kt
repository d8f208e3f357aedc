/*
 * Lays out the parent's classification tabs as left-aligned, fixed-width text views. It reuses the
 * parent's name list, colours, background, selection update and listener.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.find.view.LeaderBoardClassificationView

class PhotographyCommentClassificationView : LeaderBoardClassificationView {

    constructor(context: Context) : super(context){
        gravity = Gravity.LEFT
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        gravity = Gravity.LEFT
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        gravity = Gravity.LEFT
    }
    /**
     * Each name becomes one tab, and an empty list adds nothing.
     */
    override fun addContentView() {
        if (classificationList.isEmpty()) return
        classificationList.forEachIndexed { index,  classificationName: String ->
            val view = TextView(context)
            // Each tab is 80dp wide with 4dp margins on either side, so long names are squeezed
            // into that width.
            view.layoutParams = LinearLayout.LayoutParams(80.getDp().toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
            (view.layoutParams as LinearLayout.LayoutParams).rightMargin = 4.getDp().toInt()
            (view.layoutParams as LinearLayout.LayoutParams).leftMargin = 4.getDp().toInt()
            view.text = classificationName
            // Every tab starts in the unselected style; updateSelectedClassificationTab changes it
            // later.
            view.setTextColor(unSelectedTextColor)
            view.setBackground(unSelectedBgRes)
            view.gravity = Gravity.CENTER
            view.setPadding(10.getDp().toInt(), 7.getDp().toInt(), 10.getDp().toInt(), 7.getDp().toInt())
            // The click passes the index captured when the tab was created. Adding views in list
            // order keeps classificationViewList aligned with classificationList.
            view.setOnClickListener {
                updateSelectedClassificationTab(index)
                tabSelectedChangeListener?.action(index)
            }
            view.textSize = 12f
            addView(view)
            classificationViewList.add(view)
        }
    }
}
