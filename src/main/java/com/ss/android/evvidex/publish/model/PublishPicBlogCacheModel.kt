/*
 * Holds a picture-blog header and its request parameters so a draft can be stored as a JSON string
 * and restored; both directions use the Gson instance taken from NanoInject.
 */
package com.ss.android.evvidex.publish.model

import com.google.gson.Gson
import com.ss.android.evvidex.common.entity.PicBlogEntity
import com.ss.android.evvidex.common.entity.PicBlogSharePram
import java.io.Serializable
import platform.nanoinject.NanoInject

class PublishPicBlogCacheModel : Serializable {
    companion object {
        /**
         * Gson returns null for empty input and throws on malformed JSON.
         */
        fun fromJson(jsonString: String): PublishPicBlogCacheModel? {
            return NanoInject.instance().get(Gson::class.java)
                    .fromJson(jsonString, PublishPicBlogCacheModel::class.java)
        }
    }

    /**组图blog头对象**/
    var picBlog: PicBlogEntity? = null
    /**请求参数模型**/
    var parameters: PicBlogSharePram? = null
    fun toJson(): String{
        return NanoInject.instance().get(Gson::class.java).toJson(this)
    }
}
