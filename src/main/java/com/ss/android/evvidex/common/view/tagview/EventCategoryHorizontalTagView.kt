/*
 * A horizontal radio-button tag view for event category models that labels each button with the
 * model's screenName and, on the initial check, selects the first category in the list.
 */
package com.ss.android.evvidex.common.view.tagview

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton

import com.ss.android.evvidex.feed.model.EventInfoModel

class EventCategoryHorizontalTagView : HorizontalTagView<EventInfoModel.EventCategoryModel> {

    private var initialPos: Int = 0

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    /**
     * Runs after the superclass constructor, whichever constructor is used.
     */
    init {
        initView()
    }

    /**
     * A null or empty list leaves nothing checked; if the first item's label has no button in
     * tagViewMap, nothing is checked either.
     */
    override fun setInitialCheckPos() {
        if (tagList == null || tagList!!.isEmpty()) {
            return
        }

        val tag = tagList!![0]
        val tagStr = getRadioButtonText(tag)
        if (tagViewMap.containsKey(tagStr) && tagViewMap[tagStr] != null) {
            // Checks the button in the radio group, then reports the first model through
            // onTagSelected.
            groupRg.check(tagViewMap[tagStr]!!.id)
            onTagSelected(tagViewMap[tagStr]!!, tagList!![0])
        }
    }

    /**
     * This text is also the key used to find the button in tagViewMap.
     */
    override fun getRadioButtonText(t: EventInfoModel.EventCategoryModel): String {
        return t.screenName
    }

}
