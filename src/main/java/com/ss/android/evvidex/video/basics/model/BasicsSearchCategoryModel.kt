/*
 * Describes one brand and the model names read from JSON, and expands them into per-model option
 * objects; isSame compares two categories by brand fields and by model lists in order.
 */
package com.ss.android.evvidex.video.basics.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import java.util.ArrayList

@KeepClassAndMembers
class BasicsSearchCategoryModel : Serializable {
    @SerializedName("brand_name")
    var brandName: String? = ""
    @SerializedName("brand")
    var brand: String? = ""
    @SerializedName("model")
    var models: ArrayList<String>? = ArrayList()
    var optionList: ArrayList<BasicsSearchOptionModel> = ArrayList()
    var isSelected = false

    /**
     * Rebuilds optionList with one unselected, non-default option per model, copying the brand
     * fields; a null or empty model list returns early and leaves any earlier optionList
     * untouched.
     */
    fun generateOptionList() {
        if (models == null || models!!.isEmpty()) {
            return
        }
        optionList.clear()
        models?.forEach { model ->
            val option = BasicsSearchOptionModel()
            option.brandName = brandName
            option.brand = brand
            option.model = model
            option.isSelected = false
            option.isDefault = false
            optionList.add(option)
        }
    }

    fun isSame(other: BasicsSearchCategoryModel?): Boolean {
        if (other == null) {
            return false
        }
        var result = (brandName == other.brandName) &&
                (brand == other.brand)
        // A null list and an empty list count as equal, but a list empty on one side only gives
        // false. Example: [A,B] against [B,A] differs at index 0, so the result is false even when
        // the brands match.
        val isEmpty = models.isNullOrEmpty()
        val isOtherEmpty = other.models.isNullOrEmpty()
        if (isEmpty && isOtherEmpty) {
            return result
        }
        if (!isEmpty &&
                !isOtherEmpty &&
                models != null &&
                other.models != null) {
            if (models!!.size != other.models!!.size) {
                return false
            }
            for (i in 0 until models!!.size) {
                if (models!![i] != other.models!![i]) {
                    return false
                }
            }
            return result
        }
        return false
    }
}
