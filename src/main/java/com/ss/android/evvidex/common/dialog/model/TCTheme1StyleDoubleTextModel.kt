/*
 * Carries the title, content, image URL, left and right texts, width, padding and layout switches
 * of a dialog as plain serializable fields with no logic of their own.
 */
package com.ss.android.evvidex.common.dialog.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class TCTheme1StyleDoubleTextModel: Serializable {
    var title: String? = ""
    var content: String? = ""
    var imageUrl: String? = ""
    var leftText: String? = ""
    var rightText: String? = ""
    var dialogWidth: Int = 0
    var contentCenter: Boolean = true
    var showCloseIcon: Boolean = false

    /**
     * 标题额外的上下边距
     */
    var extraTitlePaddingTop: Int = 0
    var extraTitlePaddingBottom: Int = 0
}
