/*
 * Builds the wallpaper HTTP requests and sends them through HttpAgent: the tag list, paged
 * wallpaper feeds, wallpaper info for one image, video play info and raw file downloads. Each
 * answer goes to the handler passed in. Only the paged feed returns its Call.
 * getWallpaperDownLoadUrl sends nothing and only formats a download URL.
 */
package com.ss.android.evvidex.wallpaper.model

import androidx.collection.ArrayMap
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.SpipeData
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import okhttp3.Call
import okhttp3.HttpUrl
import platform.http.HttpAgent
import platform.http.responsehandler.FileResponseHandler
import platform.http.responsehandler.JsonResponseHandler

object WallpaperHttpAgent {

    @JvmStatic
    fun getWallpaperList(handler: JsonResponseHandler<WallpaperTagsResult>) {
        val requestMap = hashMapOf<String, String>()
        val url: String = Urls.PREFERENCES_WALLPAPER_TAGS
        HttpAgent.get(url, requestMap, handler)

    }

    @JvmStatic
    fun getWallpaperList(pager: Pager, tagId: Int, handler: JsonResponseHandler<FeedWallpaperListResult>): Call? {
        val requestMap: MutableMap<String, String> = HashMap()
        pager.addToMap(requestMap)
        // first_refresh is added only for page 0, and only while the SpipeData first-open flag is
        // set.
        if (SpipeData.home_wallpaper_first_open && pager.page == 0) {
            requestMap["first_refresh"] = "1"
        }
        // Written after pager.addToMap, so this value replaces any tag key the pager added.
        requestMap["tag"] = tagId.toString()
        val url: String = Urls.WALLPAPER_GET_WALLPAPER_LIST

        return HttpAgent.get(url, requestMap, handler)
    }

    @JvmStatic
    fun getPostImageWallpaperInfo(postId: String, imageId: String, handler: JsonResponseHandler<WallpaperLimitModel>) {
        // postId and imageId fill the URL format placeholders in that order.
        val url = String.format(Urls.POSTS_IMAGES_WALLPAPER, postId, imageId)
        HttpAgent.get(url, null, handler)
    }

    // The last format argument is the watermark type sent to the server
    @JvmStatic
    fun getWallpaperDownLoadUrl(postId: String, imageId: String, type: String): String {
        // Example: "follow" with wallpaperAdSwitch on formats 3; any unknown type falls back to 0,
        // the same as "follow-watermark".
        return when (type) {
            "follow" -> if (AppSettingConsts.wallpaperAdSwitch) {
                String.format(Urls.PREFERENCES_WALLPAPER_DOWNLOAD, postId, imageId,
                        3)
            } else {
                String.format(Urls.PREFERENCES_WALLPAPER_DOWNLOAD, postId, imageId,
                        0)
            }
            "reward" -> String.format(Urls.PREFERENCES_WALLPAPER_DOWNLOAD, postId, imageId,
                    1)
            "follow-watermark" -> String.format(Urls.PREFERENCES_WALLPAPER_DOWNLOAD, postId, imageId,
                    0)
            "original" -> String.format(Urls.PREFERENCES_WALLPAPER_DOWNLOAD, postId, imageId,
                    2)
            else -> String.format(Urls.PREFERENCES_WALLPAPER_DOWNLOAD, postId, imageId,
                    0)
        }
    }

    fun getDownloadVideoUrl(vid: String, handler: JsonResponseHandler<DownloadVideoUrlResult>) {
        val requestMap = ArrayMap<String, String>()
        // vid is formatted into the play-info URL, and no query parameters are sent.
        val url: String = String.format(Urls.TC_USER_VIDEO_PLAYINFOS, vid)
        HttpAgent.get(url, requestMap, handler)
    }

    fun downloadFile(videoDownloadUrl: String?, handler: FileResponseHandler) {
        // A null URL, or a string HttpUrl cannot parse, returns without sending a request or
        // calling the handler.
        if (videoDownloadUrl == null) return
        val url: String = videoDownloadUrl
        HttpUrl.parse(url) ?: return
        val requestMap = ArrayMap<String, String>()
        HttpAgent.get(url, requestMap, handler)
    }
}
