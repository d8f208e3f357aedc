/*
 * Gson result of a contribution task detail request. The task comes from "crowd_task" and is null
 * when that field is missing.
 */
package com.ss.android.evvidex.detail.contributiontask.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.ContributionTask

import java.io.Serializable

class ContributionTaskDetailResultModel: Serializable {
    // 任务信息
    @SerializedName("crowd_task")
    var task: ContributionTask? = null
}
