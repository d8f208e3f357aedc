/*
 * Describes one filter parameter read with Gson: a name, a type and an optional array of option
 * strings. optionList turns those strings into FilterOptionModel items, each told whether the type
 * is single choice. Equality and hashing use only the three constructor fields, and compare
 * options by content.
 */
package com.ss.android.evvidex.photographicEquipment.filter.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FilterParamsModel(
        @SerializedName("name")
        @JvmField
        val name: String = "",
        @SerializedName("type")
        @JvmField
        val type: String = "",
        @SerializedName("options")
        @JvmField
        val options: Array<String>? = null
) : Serializable {

    private val mOptionsList = ArrayList<FilterOptionModel>()

    /**
     * True only when type exactly matches one of the four entries in singleChoiceParams, so
     * "price" gives true.
     */
    fun isSingleChoice() : Boolean {
        return singleChoiceParams.contains(type)
    }

    /**
     * The list is built on the first call and reused after that. With null or empty options it
     * stays empty, so the build is tried again on each call.
     */
    fun optionList(): ArrayList<FilterOptionModel> {
        if (mOptionsList.isEmpty()) {
            options?.forEach {
                mOptionsList.add(FilterOptionModel(type, it, isSingleChoice(), false))
            }
        }
        return mOptionsList
    }

    fun deepClone(): FilterParamsModel {
        return FilterParamsModel(
                this.name, this.type, this.options
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterParamsModel) return false

        if (name != other.name) return false
        if (type != other.type) return false
        if (!java.util.Arrays.equals(options, other.options)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (options?.contentHashCode() ?: 0)
        return result
    }

    companion object {
        private val singleChoiceParams = arrayListOf("brand", "price", "category", "frame")
    }
}
