/*
 * Toggles the description template popup of the rich title view. When the popup is to be shown it
 * is placed just below mAddTopicView and the topic popup is hidden; otherwise it is hidden. Each
 * call then binds the popup's tag click handler, which inserts the chosen template into
 * mDescriptionEt at the cursor, and marks and logs a template click.
 */
package com.ss.android.evvidex.publish.controller

import android.view.ViewGroup
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.publish.view.PhotoPublishRichTitleView
import platform.android.util.UiUtils
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * 切换模板文案弹窗
 */
internal class TemplatePopupToggleAction(
    private val thisApply: PhotoPublishRichTitleView,
    private val activity: NewBasePublishActivity
) : Action0 {
    override fun action() {
        activity.updateTemplateBtnView(!activity.showTemplatePopView)
        // The flag is read after updateTemplateBtnView gets its negated value; when it is true
        // afterwards the popup is shown, otherwise hidden.
        if (activity.showTemplatePopView) {
            if (activity.mRecommendTemplatePopupView != null) {
                val location = IntArray(2)
                val rootLocation = IntArray(2)
                activity.mRootLayout.getLocationOnScreen(rootLocation)
                activity.mAddTopicView!!.getLocationOnScreen(location)
                val layoutParams = activity.mRecommendTemplatePopupView.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    // Screen positions are turned into an offset inside mRootLayout, 10dp below
                    // the topic view, e.g. view top 800, height 100, root top 200 and 10dp as 30px
                    // give a margin of 730.
                    layoutParams.topMargin =
                        location[1] + activity.mAddTopicView!!.height - rootLocation[1] + UiUtils.dip2Px(thisApply.context, 10f).toInt()
                }
                activity.mRecommendTemplatePopupView.layoutParams = layoutParams
                activity.mRecommendTopicPopupView?.hide()
                activity.mRecommendTemplatePopupView.show()
            }
        } else {
            activity.mRecommendTemplatePopupView.hide()
        }
        activity.mRecommendTemplatePopupView.tagClickAction = (Action1<String> { tag ->
            val index = thisApply.mDescriptionEt.selectionStart
            // At the start of the text the tag is inserted as is; elsewhere trimIndent leaves a
            // line break followed by the tag, e.g. cursor 5 and tag "abc" insert "\nabc" and
            // compute position 9.
            val content = if (index == 0) {
                tag.toString()
            } else {
                """
                
                $tag
                """.trimIndent()
            }
            thisApply.mDescriptionEt.text.insert(index, content)
            val selectPostion = index + content.length
            // The cursor is capped at mMaxDescriptionLen, e.g. a limit of 8 with a computed 9 puts
            // it at 8.
            val tempSelectionPostion =
                if (selectPostion > activity.mMaxDescriptionLen) activity.mMaxDescriptionLen else selectPostion
            thisApply.mDescriptionEt.setSelection(tempSelectionPostion)
        })
        activity.mHasDescriptionTemplateClick = true
        ButtonClickLogHelper.clickPhotoPublishDescriptionTemplate(activity.pageName)
    }
}
