/*
 * Builds image URLs by putting Urls.API_IMAGE_SERVER_URL in front of the image_url string
 * resource. That resource is formatted with the user id, a size letter ("l" or "g") and the image
 * id.
 */
package com.ss.android.evvidex.common.util

import android.app.Application
import android.content.Context
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.http.Urls
import platform.nanoinject.NanoInject

object PhotoUtils {

    /**
     * 获取L图地址
     */
    @JvmStatic
    fun makeLUrl(userId: String, imageId: String, context: Context? = null): String {
        // Without a context, the resources come from the Application obtained through NanoInject.
        return (Urls.API_IMAGE_SERVER_URL + (context ?: NanoInject.instance()
            .get(Application::class.java)).resources.getString(
            R.string.image_url,
            userId, "l", imageId))
    }

    /**
     * 获取G图地址
     */
    @JvmStatic
    fun makeGUrl(userId: String, imageId: String, context: Context? = null): String {
        // Works like makeLUrl, but with the size letter "g".
        return (Urls.API_IMAGE_SERVER_URL + (context ?: NanoInject.instance()
            .get(Application::class.java)).resources.getString(
            R.string.image_url,
            userId, "g", imageId))
    }


}
