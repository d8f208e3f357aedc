/*
 * Shows wallpaper tags labeled by tagName, showing a null name as empty text. Once the buttons are
 * built, it selects the first tag. selectTagByText checks the matching button, records and scrolls
 * to the tag through onTagSelected, and reports it to onTagSelectAction, a callback separate from
 * onTagClickAction.
 */
package com.ss.android.evvidex.common.view.tagview

import android.content.Context
import android.util.AttributeSet

import com.ss.android.evvidex.common.model.bean.WallpaperTagModel

import platform.util.action.Action1

class WallPaperHorizontalTagView : HorizontalTagView<WallpaperTagModel> {

    var onTagSelectAction: Action1<WallpaperTagModel>? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Because this runs inside initTagsView, an onTagSelectAction set beforehand receives the
     * first tag.
     */
    override fun setInitialCheckPos() {
        tagList?.let {
            if (it.isEmpty()) return
            val tagName = it[0].tagName ?: ""
            selectTagByText(tagName)
        }
    }

    override fun getRadioButtonText(t: WallpaperTagModel): String {
        return t.tagName ?: ""
    }

    /**
     * Text that matches no button does nothing. When several tags share a name, the first item
     * with that name is the one reported.
     */
    fun selectTagByText(text: String) {
        if (tagViewMap.containsKey(text) && tagViewMap[text] != null) {
            val targetRadioButton = tagViewMap[text]!!
            groupRg.check(targetRadioButton.id)
            tagList?.let {
                val targetTag = it.firstOrNull { it.tagName == text }
                if (targetTag != null) {
                    onTagSelected(targetRadioButton, targetTag)
                    onTagSelectAction?.action(targetTag)
                }
            }
        }
    }
}
