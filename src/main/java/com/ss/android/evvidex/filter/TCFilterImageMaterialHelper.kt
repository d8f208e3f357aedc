/*
 * Fetches the server's filter list, gathers every image URL it references and hands them to a
 * TCImageMaterialHelper to prefetch under the "filter" material type. It then serves bitmap and
 * local file lookups for those URLs from that same helper. Callers reach it through the lazily
 * built, synchronized singleton. The wrapped helper is created on first use and is its own
 * instance, not TCImageMaterialHelper.instance, so its memory cache and download-task map are not
 * shared with it. Passing "filter" on every call keeps downloads, cleanup and lookups in the same
 * directory.
 */
package com.ss.android.evvidex.filter

import android.graphics.Bitmap

import androidx.collection.ArrayMap

import com.ss.android.evvidex.common.http.Urls

import java.io.File

import kotlin.LazyThreadSafetyMode

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

/**
 * 滤镜相关图片素材加载，主要是UI展示相关
 */
class TCFilterImageMaterialHelper{
    private val mGlobalHelper: TCImageMaterialHelper by lazy {
        TCImageMaterialHelper()
    }

    /**
     * 从服务端拉取滤镜数据，并自动触发相关图片资源下载
     */
    fun downloadUrls(){
        // The request sends no query parameters, and the body is parsed as
        // FilterTypeRemoteResultModel.
        HttpAgent.get(Urls.TC_GET_FILTER_LIST, ArrayMap<String, String>(), object: JsonResponseHandler<FilterTypeRemoteResultModel>(){
            override fun failed(r: FailedResult) {
                // The failure is marked handled before the base handler runs; nothing is
                // downloaded when the request fails.
                r.setIsHandled(true)
                super.failed(r)
            }

            override fun success(data: FilterTypeRemoteResultModel) {
                // The helper deletes stored filter files whose names are not in this list, so this
                // list must name every filter image that should stay on disk.
                val filterList = collectFilterUrls(data)
                mGlobalHelper.downloadUrls("filter", filterList)
            }
        })
    }

    /**
     * Checks the memory cache, then disk, and otherwise downloads synchronously, so this call can
     * block on the network.
     */
    fun loadToBitmap(
        materialUrl: String,
        maxWidth: Int,
        maxHeight: Int
    ): Bitmap? {
        return mGlobalHelper.loadToBitmap("filter", materialUrl, maxWidth, maxHeight)
    }

    fun getMaterialUrlLocalFileSync(materialUrl: String): File? {
        return mGlobalHelper.getMaterialUrlLocalFileSync("filter", materialUrl)
    }

    fun clearMemoryCache(){
        mGlobalHelper.clearMemoryCache()
    }

    /**
     * For each filter case, URLs are added in this order: background, lookup table, rerender, then
     * each frame's url and texture URL. Null or blank URLs are skipped and duplicates are kept.
     * For example, one case with a bgUrl and one frame that has both URLs gives three entries.
     */
    private fun collectFilterUrls(data: FilterTypeRemoteResultModel): List<String> {
        val filterList = mutableListOf<String>()
        if(!data.filterTypeRemoteList.isNullOrEmpty()) {
            for (model in data.filterTypeRemoteList!!) {
                for (subModel in model.filterCaseList) {
                    val bgUrl = subModel.bgUrl
                    if (!bgUrl.isNullOrBlank()) {
                        filterList.add(bgUrl)
                    }

                    val lookupTableUrl = subModel.lookupTableUrl
                    if (!lookupTableUrl.isNullOrBlank()) {
                        filterList.add(lookupTableUrl)
                    }

                    val rerenderUrl = subModel.rerenderUrl
                    if (!rerenderUrl.isNullOrBlank()) {
                        filterList.add(rerenderUrl)
                    }

                    val frames = subModel.frames
                    if (!frames.isNullOrEmpty()) {
                        for (frame in frames) {
                            val frameUrl = frame.url
                            if (!frameUrl.isNullOrBlank()) {
                                filterList.add(frameUrl)
                            }
                            val textureUrl = frame.textureUrl
                            if (!textureUrl.isNullOrBlank()) {
                                filterList.add(textureUrl)
                            }
                        }
                    }
                }
            }
        }
        return filterList
    }

    companion object{
        val instance: TCFilterImageMaterialHelper by lazy (LazyThreadSafetyMode.SYNCHRONIZED){
            TCFilterImageMaterialHelper()
        }
    }
}
