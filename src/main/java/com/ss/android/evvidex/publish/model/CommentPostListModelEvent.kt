package com.ss.android.evvidex.publish.model

/**
 * fromPhotoPreview flags whether the event was raised from photo preview.
 */
class CommentPostListModelEvent(
    val param: OnlinePhotoPreviewParamModel, val fromPhotoPreview: Boolean
)
