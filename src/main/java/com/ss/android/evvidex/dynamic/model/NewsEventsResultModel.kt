package com.ss.android.evvidex.dynamic.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import kotlin.jvm.JvmField

@KeepClassAndMembers
class NewsEventsResultModel {
    /**
     * The key is camelCase eventList; if it is absent, the list stays empty.
     */
    @SerializedName("eventList") @JvmField var eventList = ArrayList<NewsEventModel>()
}
