/*
 * Sends the GET requests for the photo-movie music album screens through HttpAgent. Each call
 * fills a parameter map, from the Pager's paging fields or an optional id, and often formats an id
 * into a Urls template. The caller's handler goes to HttpAgent unchanged. When the url, music id
 * or post id is missing, the guards return without a request, so that handler is never called.
 * getFilmVideoUrl wraps a caller lambda in a handler tied to the page's lifecycle and reduces each
 * outcome to a video url, a wait time and a message.
 */
package com.ss.android.evvidex.photomovie.model

import androidx.collection.ArrayMap

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.AppUtil

import java.util.HashMap

import kotlin.jvm.JvmStatic

import okhttp3.HttpUrl

import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.FileResponseHandler
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult

object PhotoMovieHttpAgent {

    @JvmStatic
    fun getMusicAlbumList(url: String?, pager: Pager, postId: String = "", handler: JsonResponseHandler<MusicAlbumResultModel>) {
        if (url != null) {
            val params: MutableMap<String, String> = HashMap<String, String>()
            pager.addToMap(params)
            if (postId.isNotEmpty()) {
                params["from_post_id"] = postId
            }
            HttpAgent.get(url, params, handler)
        }
    }

    @JvmStatic
    fun getMusicAlbumPostList(pager: Pager, musicId: String?, handler: JsonResponseHandler<MusicAlbumResultModel>) {
        if (musicId == null || musicId.isEmpty()) {
            return
        }
        val params: MutableMap<String, String> = HashMap<String, String>()
        pager.addToMap(params)
        val url = String.format(Urls.TC_MUSIC_ALBUM_LIST, musicId)
        HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun getMusicAlbumBeatVideoList(pager: Pager, musicId: String, handler: JsonResponseHandler<BeatVideoMusicAlbumListResult>) {
        val params: MutableMap<String, String> = HashMap<String, String>()
        pager.addToMap(params)
        val url = String.format(Urls.TC_MUSIC_ALBUM_LIST_NEW, musicId)
        HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun getFilmVideoUrl(pageName: String, fragment: BaseFragment? = null, activity: BaseActivity? = null, postId: String?, musicId: String?, callBack: (videoUrl: String, wiatTime: Int, msg: String) -> Unit) {
        if (fragment == null && activity == null) {
            return
        }
        if (postId == null || postId.isEmpty()) {
            return
        }

        getFilmVideoUrl(postId, musicId, object : JsonResponseHandler<FilmUrlResultModel>() {

            override fun lifecycle(): PageLifecycle? {
                // When both are given, the fragment's lifecycle is used.
                return fragment ?: activity
            }

            override fun success(data: FilmUrlResultModel) {
                if (data.status) {
                    callBack.invoke(data.videoUrl, 0, data.msg)
                } else {
                    callBack.invoke("", data.waitTime, data.msg)
                }
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                super.errNoFailed(r)
                // errNo 1 clears every account and opens login from the fragment's activity when
                // there is a fragment. The slide-up transition is applied only when an activity
                // was passed.
                if (r.errNo == 1) {
                    AppUtil.clearAllAccount()
                    if (fragment != null) {
                        IntentUtils.startLoginStartActivity(fragment.getActivity(), pageName)
                    } else {
                        IntentUtils.startLoginStartActivity(activity, pageName)
                    }
                    activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                } else {
                    val errMsg = r.errMsg

                    callBack.invoke("", 0, errMsg)
                }
            }
        })
    }

    private fun getFilmVideoUrl(postId: String, musicId: String?, handler: JsonResponseHandler<FilmUrlResultModel>) {
        val params: MutableMap<String, String?> = HashMap<String, String?>()
        if (musicId != null && musicId.isNotEmpty()) {
            // music_Id is sent only for a non-empty musicId.
            params["music_Id"] = musicId
        }
        val url = String.format(Urls.TC_GET_FILM_VIDEO_URL, postId)
        HttpAgent.get(url, params, handler)
    }

    private fun downloadVideo(videoDownloadUrl: String, handler: FileResponseHandler) {
        // A URL that okhttp cannot parse ends the call without a request. Otherwise the video is
        // fetched with no query parameters.
        val httpUrl = HttpUrl.parse(videoDownloadUrl)
        if (httpUrl == null) {
            return
        }
        val params = ArrayMap<String, String?>()
        HttpAgent.get(videoDownloadUrl, params, handler)
    }

}
