/*
 * Holds one page of on-chain works as read from JSON, with each key mapped by @SerializedName and
 * every field defaulted so an instance can be built with no arguments. Each Image turns its raw
 * fields into display data: a title chosen by fallback, a state enum mapped from the numeric
 * ledger_status, and a thumbnail URL built from a string resource prefixed with the image server
 * base. makeEmptyData builds a placeholder Image that is marked by the isEmptyData flag rather
 * than by any JSON field.
 */
package com.ss.android.evvidex.equity.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.R
import java.io.Serializable
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

data class BlockchainCochainWorks(
        @SerializedName("counts")
        @JvmField val counts: Int = 0,
        @SerializedName("images")
        @JvmField val images: ArrayList<Image> = ArrayList(),
        @SerializedName("more")
        @JvmField val more: Boolean = false,
        @SerializedName("next")
        @JvmField val next: String = "",
        @SerializedName("result")
        @JvmField val result: String = ""
): Serializable {
    companion object {

        /**
         * Only cochainState() produces these values, and COCHAINED also serves as the catch-all
         * for any status it does not recognise.
         */
        enum class COCHAIN_STATE {
            COCHAINED,/*不分状态*/
            COCHAINING,/*区块链上链中*/
            TO_COCHAIN; /*准备上链*/
        }

        data class Image(
                @SerializedName("img_id")
                @JvmField val imageId: String = "",
                @SerializedName("user_id")
                @JvmField val userId: String = "",
                @SerializedName("width")
                @JvmField val width: Int = 0,
                @SerializedName("height")
                @JvmField val height: Int = 0,
                @SerializedName("expert")
                @JvmField val expert: String = "",
                @SerializedName("ledger_status")
                @JvmField val ledgerStatus: Int = 0,
                @SerializedName("ledger_up_time")
                @JvmField val ledgerUpTime: Long = 0,
                @SerializedName("post_id")
                @JvmField val post_id: String = "",
                @SerializedName("description")
                @JvmField val description: String = ""
        ): Serializable {
            /**
             * Takes the first non-empty of description and expert, else a fixed placeholder; for
             * example, description "" with expert "abc" gives "abc".
             */
            fun title(): String =
                if (description.isNotEmpty()) {
                    description
                } else if (expert.isNotEmpty()) {
                    expert
                } else {
                    "未填写标题"
                }

            /**
             * Maps ledgerStatus: 1 gives COCHAINING, 2 gives TO_COCHAIN, and every other value,
             * including the default 0 or a negative one, gives COCHAINED.
             */
            fun cochainState(): COCHAIN_STATE =
                when (ledgerStatus) {
                    1 -> {
                        COCHAIN_STATE.COCHAINING
                    }
                    2 -> {
                        COCHAIN_STATE.TO_COCHAIN
                    }
                    else -> {
                        COCHAIN_STATE.COCHAINED
                    }
                }

            /**
             * Declared in the body rather than the constructor, so it is left out of equals,
             * hashCode, toString and copy, and a copy of an empty marker comes back with false.
             */
            var isEmptyData = false

            fun getThumbImageUrl(context: Context): String {
                return getImageUrl(context, "t", userId, imageId)
            }

            private fun getImageUrl(context: Context,
                                    picType: String,
                                    userId: String,
                                    imageId: String): String {
                // The resource is a format string filled with userId, picType and imageId in that
                // order, and the result is appended to the server base with no separator added
                // here.
                val dir = context.resources.getString(R.string.image_url,
                        userId, picType, imageId)
                return com.ss.android.evvidex.common.http.Urls.API_IMAGE_SERVER_URL + dir
            }

            companion object {
                @JvmStatic
                fun makeEmptyData(): Image {
                    // Every field keeps its default, so the marker has empty ids and zero size,
                    // and a URL built from it carries no image id.
                    val image = Image()
                    image.isEmptyData = true
                    return image
                }
            }

        }
    }
}
