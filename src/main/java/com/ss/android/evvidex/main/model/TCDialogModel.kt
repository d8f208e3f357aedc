/*
 * Serializable dialog data: an optional image file, a title, a link, a toast text for success and
 * optional dismiss positions.
 */
package com.ss.android.evvidex.main.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.File
import java.io.Serializable

/**
 * 土虫的dialog数据model
 */
@KeepClassAndMembers
class TCDialogModel : Serializable {
    var dismissPosition: IntArray? = null
    var imageFile: File? = null
    var title: String = ""
    var link: String = ""
    var toastWhenSuccess: String = ""
}
