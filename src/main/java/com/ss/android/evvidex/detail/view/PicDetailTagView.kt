/*
 * Tag row for the picture detail screen on top of CollapseTagView. It supplies the "more" cell and
 * one TextView cell per named tag, both inflated from the same cell layout. Tapping "more" calls
 * expand() and logs the click. Tapping a tag passes the view and its TagEntity to tagClickAction.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.publish.circle.CollapseTagView

class PicDetailTagView : CollapseTagView<TagEntity> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun addMoreView() {
        // The cell is inflated without attaching it, then added at the end. It gets a start-side
        // down arrow and the ss_more text.
        moreView = LayoutInflater.from(context.applicationContext)
                .inflate(R.layout.layout_pic_detail_tag_cell, this, false) as TextView
        val moreTextView = moreView!! as TextView
        moreTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.white_arrow_down, 0, 0, 0)
        moreTextView.setText(R.string.ss_more)
        moreTextView.setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(view: View) {
                expand()
                val mContext = context
                // The click is logged only when the view's context is a BaseActivity, using its
                // pageName and an empty second argument.
                if (mContext != null && mContext is BaseActivity) {
                    ButtonClickLogHelper.clickClickMoreTags(mContext.pageName, "")
                }
            }
        })
        addView(moreTextView)
    }

    override fun addTagView(tag: TagEntity) {
        // Tags whose name is null or empty get no cell.
        if (!TextUtils.isEmpty(tag.tag_name)) {
            // If mInflater is null or the inflated view is not a TextView, the tag is skipped
            // silently.
            val view = mInflater?.inflate(R.layout.layout_pic_detail_tag_cell, this, false) as? TextView
            view?.let {
                it.text = tag.tag_name
                this.addView(it)
                it.setOnClickListener {
                    tagClickAction?.action(it, tag)
                }
            }
        }
    }

}
