/*
 * Represents one brand-and-model choice; isSame matches on the three JSON-mapped fields alone and
 * ignores the selected and default flags.
 */
package com.ss.android.evvidex.video.basics.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class BasicsSearchOptionModel : Serializable {
    @SerializedName("brand_name")
    var brandName: String? = ""
    @SerializedName("brand")
    var brand: String? = ""
    @SerializedName("model")
    var model: String? = ""
    var isSelected: Boolean = false
    /**
     * Starts as true here, while generateOptionList in the category model sets it to false for
     * every option it builds.
     */
    var isDefault = true

    fun isSame(other: BasicsSearchOptionModel?): Boolean {
        if (other == null) {
            return false
        }
        return (brandName == other.brandName) &&
                (brand == other.brand) &&
                (model == other.model)
    }

    /**
     * Copies the brand fields, model and isDefault, but always resets isSelected to false.
     */
    fun clone(): BasicsSearchOptionModel {
        val option = BasicsSearchOptionModel()
        option.brandName = brandName
        option.brand = brand
        option.model = model
        option.isDefault = isDefault
        option.isSelected = false
        return option
    }
}
