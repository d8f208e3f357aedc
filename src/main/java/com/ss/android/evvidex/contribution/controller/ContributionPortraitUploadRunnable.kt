/*
 * Uploads one portrait-proof photo using the query and file map built by the caller. On success it
 * posts to the fragment's handler, which records the returned image id under the photo's file
 * path, adds the photo to the current holder's selectedPhotos and refreshes the proof view with
 * that list. A failed request is ignored, so nothing is recorded or shown.
 */
package com.ss.android.evvidex.contribution.controller

import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.publish.model.ImageUploadResultModel
import java.io.File
import platform.http.HttpAgent
import platform.http.HttpMethod
import platform.http.directhandler.JsonResponseDirectHandler

class ContributionPortraitUploadRunnable(
    private val urlQuery: HashMap<String, String>,
    private val fileMap: HashMap<String, File>,
    private val item: PhotoUpImageItem,
    private val fragment: ContributionDetailFragment,
    private val url: String,
    private val header: Map<String, String>
): Runnable {
    override fun run() {
        val result2 =
            HttpAgent.executeDirectly(
                url,
                HttpMethod.POST,
                header,
                urlQuery,
                null,
                null,
                fileMap,
                object : JsonResponseDirectHandler<ImageUploadResultModel>() {}
        )
        if (result2.second == null) {
            fragment.mHandler.post(object : Runnable {
                override fun run() {
                    // The posted block expects fragment.mCurrentViewHolder and its holderData to
                    // be set when it runs; a missing image id is stored as an empty string.
                    fragment.mCurrentViewHolder!!.holderData!!.uploadPhotoIdMap
                        .put(item.filePath, result2.first?.image?.webImageId ?: "")
                    fragment.mCurrentViewHolder!!.holderData!!.selectedPhotos.add(item)
                    fragment.mCurrentViewHolder!!.updateSelectedPortraitProof(
                        fragment.mCurrentViewHolder!!.holderData!!.selectedPhotos
                    )
                }
            })
        }
    }
}
