/*
 * Bundles a list of search categories with one clicked option, null until assigned; neither field
 * has a SerializedName annotation.
 */
package com.ss.android.evvidex.video.basics.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import java.util.ArrayList

@KeepClassAndMembers
class BasicsPhotoFilterModel : Serializable {
    var data: ArrayList<BasicsSearchCategoryModel> = ArrayList()
    var clickedOption: BasicsSearchOptionModel? = null
}
