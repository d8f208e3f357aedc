package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

/**
 * Whether the publish-authority tip is still due. It is due until a publish stores "0".
 */
object BlogPublishHelper {
    private const val KEY_PUBLISH_AUTHORITY_TIPS = "publish_authority_tips_dialog"

    fun isShowPublishAuthorityTipsDialog(): Boolean =
            SharedPrefHelper.getInstance().getString(KEY_PUBLISH_AUTHORITY_TIPS, "1") != "0"

    fun setIsShowPublishAuthorityTipsDialog(value: String) {
        SharedPrefHelper.getInstance().editor.putString(KEY_PUBLISH_AUTHORITY_TIPS, value).apply()
    }
}
