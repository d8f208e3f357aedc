/*
 * Describes a prompt made of a title, url and content, with optional left and right buttons that
 * each carry display text and an action string.
 */
package com.ss.android.evvidex.common.base.JSBridge

import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class JSBridgeBackPromptParam : Serializable {
    companion object {
        /**
         * Values to compare ButtonParam.action against.
         */
        const val BUTTON_ACTION_CANCEL ="cancel"
        const val BUTTON_ACTION_CONFIRM ="confirm"
    }

    var title: String? = ""
    var url: String? = ""
    var content: String? = ""
    /**
     * Stays null unless a button is supplied.
     */
    var left: ButtonParam? = null
    var right: ButtonParam? = null

    class ButtonParam{
        var text: String? = ""
        var action: String? = ""
    }
}
