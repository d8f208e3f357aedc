/*
 * Base JSON handler for video list responses that regroups the flat video list into rows of two
 * for display.
 */
package com.ss.android.evvidex.mine.model

import platform.http.responsehandler.JsonResponseHandler

/**
 * UserVideoListResponseHandler
 * <p>
 * 视频列表Response解析Handler
 */
abstract class UserVideoListResponseHandler<T> : JsonResponseHandler<T>() {
    /**
     * Writes the rows into videoItemList on the same model. It does nothing when the model or its
     * list is null, and an odd count leaves the last row with one video.
     */
    fun parseModel(videoListResultModel: MineVideoListResultModel?) {
        if (videoListResultModel?.videoList != null) {
            val videoItemList = arrayListOf<ArrayList<Any?>>()
            var i = 0
            val videoList = videoListResultModel.videoList
            val size = videoList!!.size
            // Group the videos into rows of two
            while (i <= size - 1) {
                // An even index opens a new row and the next odd index joins it. For example, five
                // videos give rows [0,1], [2,3], [4].
                if (i % 2 == 0) {
                    videoItemList.add(arrayListOf())
                    videoItemList[videoItemList.size - 1].add(videoList[i])
                } else {
                    videoItemList[videoItemList.size - 1].add(videoList[i])
                }
                i++
            }
            videoListResultModel.videoItemList = videoItemList
        }
    }
}
