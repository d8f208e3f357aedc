/*
 * Bundles the tapped position, the album's photo list and the selection settings into one
 * Serializable value, so all three travel to the preview together.
 */
package com.ss.android.evvidex.publish.model

import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import java.io.Serializable
import kotlin.jvm.JvmField

data class LocalPhotoPreviewPramModel(@JvmField val currentPosition: Int,
                                      @JvmField val currentAlbumPhotoList: List<PhotoUpImageItem>,
                                      @JvmField val photoSelectedPram: PhotoSelectedPram): Serializable
