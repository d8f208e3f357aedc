package com.ss.android.evvidex.setting.model

import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.JsonUtil
import platform.http.responsehandler.JsonResponseHandler

/**
 * Handler for the collection list; parserCollectListData turns each card's raw entry into a typed
 * post or video card.
 */
abstract class CollectListResponseHandler<T> : JsonResponseHandler<T>() {

    fun parserCollectListData(list: List<CollectCardModel>?) {
        list ?: return
        for (card in list) {
            val entry = card.entry ?: continue
            // Types other than video are posts of some kind (pictures, text, film).
            if (card.type == "video" || card.type == "new_film") {
                card.videoCard = JsonUtil.fromJson<VideoCard>(entry, object : TypeToken<VideoCard>() {}.type)
                card.isVideo = card.videoCard != null
            } else {
                val postCard = JsonUtil.fromJson<PostCard>(entry, object : TypeToken<PostCard>() {}.type)
                if (postCard != null) {
                    postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.images)
                }
                card.postCard = postCard
                card.isPost = postCard != null
            }
            card.entry = null
        }
    }
}
