/*
 * Issues two GET requests, for the vision channel tab and the photo course tab, and hands each
 * response to the caller's JSON handler.
 */
package com.ss.android.evvidex.find.model

import com.ss.android.evvidex.common.http.Urls

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object RNHttpAgent {
    @JvmStatic
    fun getVisionChannelTab(handler: JsonResponseHandler<VisionChannelModel>){
        // The map is empty, so the request carries no query parameters; the handler's type sets
        // which model the response is parsed into.
        val params = HashMap<String, String>()
        HttpAgent.get(Urls.TC_VISION_CHANNEL, params, handler)
    }
    @JvmStatic
    fun getPhotoCourseTab(handler: JsonResponseHandler<PhotoCourseModel>){
        val params = HashMap<String, String>()
        HttpAgent.get(Urls.TC_PHOTO_COURSE, params, handler)
    }

}
