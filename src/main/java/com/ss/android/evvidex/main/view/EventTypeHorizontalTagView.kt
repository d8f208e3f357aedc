/*
 * A horizontal bar of event-type tabs, each labeled by its model's text, that starts with the
 * first tab selected.
 */
package com.ss.android.evvidex.main.view

import android.content.Context
import android.util.AttributeSet
import com.ss.android.evvidex.common.view.tagview.HorizontalTagView
import com.ss.android.evvidex.main.model.EventTypeTabModel

class EventTypeHorizontalTagView : HorizontalTagView<EventTypeTabModel> {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * The view for a tag is found by its label in tagViewMap; if the list is null or empty or the
     * first label has no view, nothing is checked and onTagSelected is not called.
     */
    override fun setInitialCheckPos() {
        tagList?.let {
            if (it.isNotEmpty()) {
                val check = getRadioButtonText(it[0])
                if (tagViewMap.containsKey(check) && tagViewMap[check] != null) {
                    groupRg.check(tagViewMap[check]!!.id)
                    onTagSelected(tagViewMap[check]!!, tagList!![0])
                }
            }
        }
    }

    override fun getRadioButtonText(t: EventTypeTabModel): String {
        return t.text
    }

}
