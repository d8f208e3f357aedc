/*
 * Lays out recommended circle names as gray tag cells plus a "more" cell on top of
 * CollapseTagView, fixing alwaysShowMore to true and collapseLineCount to 2 for the base class.
 * Taps on a tag go to the inherited tagClickAction with the view and name, while the more cell
 * calls moreClickAction.
 */
package com.ss.android.evvidex.publish.circle

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication

import platform.android.extension.noDoubleClick
import platform.android.util.UiUtils
import platform.util.action.Action0

import rx.functions.Action1

class RecommendCirclePickView:CollapseTagView<String> {

    var moreClickAction: Action0? = null

    override var alwaysShowMore: Boolean = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun addMoreView() {
        moreView = mInflater?.inflate(R.layout.layout_recommend_circle_gray_cell, this, false) as TextView
        (moreView as? TextView)?.run {
            setText(R.string.circle_more)
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.plus_circle_more_plus_icon, 0, 0, 0)
            // The 4dp gap between the plus icon and the text is converted to pixels against the
            // application context.
            compoundDrawablePadding = UiUtils.dip2Px(EvviDexApplication.instance(), 4f).toInt()
            noDoubleClick(Action1<Void> {
                moreClickAction?.action()
            })
            addView(this)
        }
    }

    override fun addTagView(tag: String) {
        // Only empty names are skipped; blank ones still get a cell.
        if (!TextUtils.isEmpty(tag)) {
            val tv = mInflater?.inflate(R.layout.layout_recommend_circle_gray_cell, this, false) as? TextView
            (tv)?.let {
                it.text = tag
                addView(it)
                // Unlike the more cell, tag taps are not debounced.
                it.setOnClickListener {
                    tagClickAction?.action(it, tag)
                }
            }
        }
    }

    override val collapseLineCount: Int get() {
        return 2
    }
}
