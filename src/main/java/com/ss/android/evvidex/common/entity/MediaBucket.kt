/*
 * Groups MediaItem objects under a bucket id and name, and can filter a mixed list down to its
 * photo items.
 */
package com.ss.android.evvidex.common.entity

import java.io.Serializable

class MediaBucket : Serializable {
    @JvmField
    var bucketId: String? = null
    @JvmField
    var bucketName: String? = null
    @JvmField
    var mediaList = ArrayList<MediaItem>()

    /**
     * Only bucketName counts, so buckets with equal names but different ids or lists are equal,
     * for example inside a set.
     */
    override fun equals(other: Any?): Boolean {
        return other is MediaBucket && bucketName == other.bucketName
    }

    override fun hashCode(): Int {
        return bucketName?.hashCode() ?: 0
    }

    companion object {
        /**
         * Returns a new list, empty for null input, that keeps the PhotoUpImageItem entries in
         * their order.
         */
        fun getPhotoUpImageList(mediaItems: ArrayList<MediaItem>?): ArrayList<PhotoUpImageItem> {
            val imageList = ArrayList<PhotoUpImageItem>()
            if (mediaItems != null) {
                for (e in mediaItems) {
                    if (e is PhotoUpImageItem) {
                        imageList.add(e)
                    }
                }
            }

            return imageList
        }
    }
}
