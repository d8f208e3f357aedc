/*
 * Describes one equipment card in the feed and builds placeholder rows for loading and empty
 * states. Gson fills type and entry; modelType marks the row kind and is changed only by the two
 * companion factories.
 */
package com.ss.android.evvidex.photographicEquipment.filter.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.jvm.JvmField

data class EquipmentItemCardModel(
    @SerializedName("type")
    @JvmField
    val type: String = "",
    @SerializedName("entry")
    @JvmField
    val entry: Entry = Entry(),
) : Serializable {

    /**
     * Row kind; as a body property it is left out of equals, hashCode and copy.
     */
    var modelType: Int = TYPE_EQUIPMENT_CARD

    var isLoadingData: Boolean = false

    companion object {

        const val TYPE_EQUIPMENT_CARD: Int = 1
        const val TYPE_UNKNOWN: Int = 0
        const val TYPE_LOADING: Int = -1
        const val TYPE_EMPTY: Int = -2

        /**
         * Both factories differ only in modelType, so data-class equality calls a loading row
         * equal to an empty one; compare modelType instead.
         */
        fun makeLoadingData(): EquipmentItemCardModel {
            return EquipmentItemCardModel().apply {
                modelType = TYPE_LOADING
            }
        }

        fun makeEmptyData(): EquipmentItemCardModel {
            return EquipmentItemCardModel().apply {
                modelType = TYPE_EMPTY
            }
        }
        data class Entry(
            @SerializedName("icon")
            @JvmField
            val icon: String = "",
            @SerializedName("features")
            @JvmField
            val features: Array<String>? = null,
            @SerializedName("name")
            @JvmField
            val name: String = "",
            @SerializedName("price")
            @JvmField
            val price: Long = 0,
            @SerializedName("redirect_url")
            @JvmField
            val redirectUrl: String = "",
            @SerializedName("rank_desc")
            @JvmField
            val rankDesc: String = "",
            @SerializedName("rank_icon")
            @JvmField
            val rankIcon: String = "",
            @SerializedName("rank_score")
            @JvmField
            val rankScore: String = "",
            @SerializedName("toast_icon_url")
            @JvmField
            val toastIconUrl: String = "",
        ): Serializable {

            private val mFeatureList =  ArrayList<String>()

            /**
             * Fills mFeatureList from features on the first call and returns that same list; while
             * features is null or empty, each call retries the copy.
             */
            fun featuresList() : List<String> {
                if (mFeatureList.isEmpty()) {
                    features?.forEach {
                        mFeatureList.add(it)
                    }
                }
                return mFeatureList
            }
        }
    }
}
