/*
 * Carries one photo-preview parameter model as a single event object.
 */
package com.ss.android.evvidex.feed.model

import com.ss.android.evvidex.publish.model.LocalPhotoPreviewPramModel

data class LocalPhotoPreviewTransferLargeDataEvent(
        var localPhotoPreviewPramModel: LocalPhotoPreviewPramModel
)
