/*
 * A two-button bottom dialog that reuses the SaveEditDraftDialogFragment layout and relabels its
 * save and abandon buttons. Callers set texts and actions through Builder and show the instance
 * that build returns. onViewCreated wires a button only when its text is non-empty, and a tap runs
 * that button's action and then dismisses the dialog. The abandon button stays hidden unless a
 * second text is set.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.publish.controller.SaveEditDraftDialogFragment
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.util.action.Action0

class BottomSelectDialogFragment : SaveEditDraftDialogFragment(){
    var firstBtnText:String = ""
    var firstBtnClickAction:Action0?=null
    var secondBtnText:String = ""
    var secondBtnClickAction:Action0?=null

    class Builder(){
        /**
         * Builder mutates this one instance, so every build() call returns the same dialog, and
         * contents must be set before it is shown.
         */
        private var dialog:BottomSelectDialogFragment = BottomSelectDialogFragment()

        fun setFirstBtnContent(text:String,action:Action0):Builder{
            dialog.firstBtnText = text
            dialog.firstBtnClickAction = action
            return this
        }

        fun setSecondBtnContent(text:String,action:Action0):Builder{
            dialog.secondBtnText = text
            dialog.secondBtnClickAction = action
            return this
        }

        fun build():BottomSelectDialogFragment{
            return dialog
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Texts and actions live only in this instance, so a recreated dialog is closed.
        if (savedInstanceState != null && firstBtnClickAction == null && secondBtnClickAction == null){
            dismissAllowingStateLoss()
            return
        }
        abandonEdit.setTextColor(getResourceColor(R.color.sezhi_7))
        cancelEdit.setTextColor(getResourceColor(R.color.sezhi_7))

        // With an empty first text, saveEdit keeps whatever text and handling the parent gave it.
        if (firstBtnText.isNotEmpty()){
            saveEdit.text = firstBtnText
            saveEdit.noDoubleClick {
                firstBtnClickAction?.action()
                // The action runs before the dismissal, and dismissAllowingStateLoss still closes
                // the dialog after the host's state has been saved.
                dismissAllowingStateLoss()
            }
        }

        abandonEdit.setVisible(false)

        if (secondBtnText.isNotEmpty()){
            abandonEdit.setVisible(true)
            abandonEdit.text = secondBtnText
            abandonEdit.noDoubleClick {
                secondBtnClickAction?.action()
                dismissAllowingStateLoss()
            }
        }

    }
}
