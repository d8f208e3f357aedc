/*
 * Shows video tab models as tags labeled by their entry category. By default it checks the second
 * button when there are three or more, the first when there are exactly two, and none for a single
 * button. initialPos records that choice, and the two update methods use it to set
 * currentSelectedTag directly, because checking a button in code does not run the click handler
 * that records a selection.
 */
package com.ss.android.evvidex.common.view.tagview

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton

import com.ss.android.evvidex.main.model.VideoTabModel

class VideoTabHorizontalTagView : HorizontalTagView<VideoTabModel> {

    /**
     * Stays 1 if setInitialCheckPos finds fewer than two buttons.
     */
    var initialPos = 1

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    override fun setInitialCheckPos() {
        var radioButton: RadioButton? = null
        if(groupRg.childCount > 2) {
            initialPos = 1
            radioButton = groupRg.getChildAt(initialPos) as? RadioButton
        }else if(groupRg.childCount > 1) {
            initialPos = 0
            radioButton = groupRg.getChildAt(initialPos) as? RadioButton
        }
        radioButton?.let { groupRg.check(it.id) }
    }

    /**
     * Leaves the selection unchanged when the list is null, empty or shorter than initialPos + 1.
     */
    fun updateSelectedTagWhenViewCreated() {
        if (!tagList.isNullOrEmpty()) {
            if (tagList!!.size > initialPos) {
                currentSelectedTag = tagList?.get(initialPos)
            }
        }
    }

    /**
     * An existing selection is kept. Otherwise initialPos is used, falling back to index 0; for a
     * one-item list with initialPos 1, the single item is chosen. The callback gets false only
     * when the list is null or empty.
     */
    fun updateSelectedTagWhenTagsChanged(callback: (Boolean) -> Unit) {
        if (currentSelectedTag == null) {
            if ((tagList?.size ?: 0) > initialPos) {
                currentSelectedTag = tagList?.get(initialPos)
            } else {
                currentSelectedTag = tagList?.getOrNull(0)
            }
        }
        callback(currentSelectedTag != null)
    }

    override fun getRadioButtonText(t: VideoTabModel): String {
        return t.entry.category
    }

}
