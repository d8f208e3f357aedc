package com.ss.android.evvidex.mine.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 描述： 检测抖音同步结果
 */

class SyncDouyinResultModel : Serializable {
    //是否有未同步作品
    @SerializedName("exist_unsync_work")
    var existUnsyncWork: Boolean = false
}
