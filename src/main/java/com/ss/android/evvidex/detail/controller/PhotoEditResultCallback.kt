/*
 * Callback that, given true, opens the photo edit screen for the post. The share listener's
 * activity is passed as both of the first two arguments.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.model.bean.PostCard

class PhotoEditResultCallback(
    private val listener: BasePicDetailActivity.BasePicDetailShareItemListener,
    private val post: PostCard
) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        if (result) {
            IntentUtils.startPhotoEditActivity(
                listener.activity,
                listener.activity,
                post
            )
        }
    }
}
