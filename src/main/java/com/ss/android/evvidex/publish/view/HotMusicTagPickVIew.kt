/*
 * Shows hot search words as clickable text tags inside a CollapseTagView. Each constructor sets
 * the same 12 dp horizontal and vertical padding, and the collapsed view shows two lines.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.publish.circle.CollapseTagView

class HotMusicTagPickVIew : CollapseTagView<String> {
    constructor(context: Context): super(context) {
        paddingHorizontal = DataTools.dip2px(context.applicationContext, 12f)
        paddingVertical = DataTools.dip2px(context.applicationContext, 12f)
    }
    
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paddingHorizontal = DataTools.dip2px(context.applicationContext, 12f)
        paddingVertical = DataTools.dip2px(context.applicationContext, 12f)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paddingHorizontal = DataTools.dip2px(context.applicationContext, 12f)
        paddingVertical = DataTools.dip2px(context.applicationContext, 12f)
    }

    override val collapseLineCount: Int get() {
        return 2
    }

    override fun addTagView(tag: String) {
        // Empty strings are skipped, so no blank tag is added.
        if (!TextUtils.isEmpty(tag)) {
            val view = mInflater?.inflate(R.layout.layout_hot_serach_music_word, this, false)
            
            // The inflated view is added only if it is a TextView; if inflation returns null or
            // some other view, nothing is added for that tag.
            if ((view as? TextView) != null) {
                view.text = tag
                addView(view)
                // A click passes the tapped view and its tag text to tagClickAction, if one is
                // set.
                view.setOnClickListener {
                    tagClickAction?.action(it, tag)
                }
            }
        }
    }
}
