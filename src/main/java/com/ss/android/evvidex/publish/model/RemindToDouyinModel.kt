/*
 * Serializable holder for two optional sync-guide texts, tipOnPostGuide from tip_on_post_guide and
 * dialogGuide from dialog_guide, both null by default.
 */
package com.ss.android.evvidex.publish.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.feed.model.GuideSyncToDYModel

import java.io.Serializable

class RemindToDouyinModel : Serializable {
    @SerializedName("tip_on_post_guide")
    var tipOnPostGuide: GuideSyncToDYModel? = null

    /**
     * 弹窗提示同步展示的文本
     */
    @SerializedName("dialog_guide")
    var dialogGuide: GuideSyncToDYModel? = null
}
