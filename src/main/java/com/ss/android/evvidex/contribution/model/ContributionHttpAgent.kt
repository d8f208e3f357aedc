/*
 * Sends the two contribution requests for a post: one fetches recommendation data for its images,
 * and the other submits the per-image info the user filled in. Submission matches each image of
 * the post to its ContributionInfoModel by image id, turns the chosen proof photos into numeric
 * upload ids, and posts the result as a Gson-built JSON body.
 */
package com.ss.android.evvidex.contribution.model

import com.google.gson.Gson
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler

object ContributionHttpAgent {

    fun getRecommendInfo(data: PostCard, handler: JsonResponseHandler<ContributionRecommendModel>) {
        // The post id goes in the first map and the list of image ids in the second.
        val ids = data.images.map { it.img_id }
        HttpAgent.post(Urls.TC_PUBLISH_CONTRIBUTION_INFO, HashMap<String, String>().apply {
            this["post_id"] = data.post_id
        }, HashMap<String, List<String>>().apply {
            this["img_ids"] = ids
        }, handler)
    }

    fun submitContributionInfo(data: PostCard, infoModelList: List<ContributionInfoModel>, jsonResponseHandler: SimpleJsonResponseHandler) {
        val url = Urls.TC_SUBMIT_CONTRIBUTION_INFO
        val root = HashMap<String, Any>()
        // toInt throws NumberFormatException unless post_id is a decimal integer within Int range.
        root["post_id"] = data.post_id.toInt()
        val imageInfos = HashMap<String, Any>()
        data.images.forEach {
            // Images with no matching model are left out of image_info. If several models match,
            // the first one wins.
            val dataSource = infoModelList.firstOrNull { model -> model.imgId == it.img_id }
            dataSource?.let { infoModel ->
                imageInfos[it.img_id] = HashMap<String, Any>().also { info ->
                    info["desc"] = infoModel.description
                    info["keywords"] = infoModel.selectedKeyWord
                    info["categories"] = infoModel.selectedCategory
                    info["location"] = infoModel.photoLocation
                    val proofs = ArrayList<Int>()
                    infoModel.selectedPhotos.forEach { item ->
                        if (item.filePath.isNotEmpty() && infoModel.uploadPhotoIdMap.containsKey(item.filePath)) {
                            proofs.add(infoModel.uploadPhotoIdMap[item.filePath]!!.toInt())
                        } else if (item.netPhoto) {
                            if (!item.fileUploadId.isNullOrBlank()) {
                                proofs.add(infoModel.uploadPhotoIdMap[item.fileUploadId]!!.toInt())
                            }
                        }
                    }
                    info["proofs"] = proofs
                }
            }
        }
        root["image_info"] = imageInfos
        val gson = Gson()
        HttpAgent.post(url, gson.toJson(root), jsonResponseHandler)
    }
}
