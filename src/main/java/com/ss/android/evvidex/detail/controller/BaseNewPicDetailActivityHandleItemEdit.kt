package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.model.bean.PostCard

/**
 * Runs after the bind-phone check of the share panel's edit button: a bound phone opens the editor.
 */
class BaseNewPicDetailActivityHandleItemEdit(
    private val listener: BaseNewPicDetailActivity.BasePicDetailShareDialogListener,
    private val post: PostCard
) : (Boolean) -> Unit {

    override fun invoke(isBindPhone: Boolean) {
        if (isBindPhone) {
            IntentUtils.startPhotoEditActivity(listener.activity, listener.activity, post)
        }
    }
}
