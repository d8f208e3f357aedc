/*
 * Carries the server's answer on whether to show a main-screen dialog, with its title, image, link
 * and success toast. Gson maps these from short JSON keys such as have and withdraw.
 */
package com.ss.android.evvidex.main.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class MainDialogResultModel : Serializable {

    @SerializedName("have")
    var isDialogVisible: Boolean = false
    @SerializedName("title")
    var title: String = ""

    @SerializedName("image")
    var imageUrl: String = ""

    @SerializedName("link")
    var link: String = ""

    @SerializedName("toast")
    var toastWhenSuccess: String? = ""

    @SerializedName("withdraw")
    var dismissPosition: String = ""

    /**
     * Dialog type names and check key strings, which this class itself never reads.
     */
    companion object {
        const val DIALOG_TYPE_GIFT = "gift"
        const val DIALOG_TYPE_QUIZ = "quiz"

        const val DIALOG_CHECK_KEY_GIFT_SHOWN_TIME = "check_key_quiz_shown"
        const val DIALOG_CHECK_KEY_QUIZ_SHOULD_SHOW = "check_key_quiz_should_show"
    }
}
