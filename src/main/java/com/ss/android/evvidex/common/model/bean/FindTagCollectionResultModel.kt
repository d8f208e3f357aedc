/*
 * Collects five tag lists from one response, keyed campus_list, hot_list, study_list, region_list
 * and interest_list. Each is null when its key is absent, so each must be null-checked before use.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FindTagCollectionResultModel : Serializable {

    @SerializedName("campus_list")
    var campusTagListModel: FindTagListModel? = null

    @SerializedName("hot_list")
    var hotTagListModel: FindTagListModel? = null

    @SerializedName("study_list")
    var studyTagListModel: FindTagListModel? = null

    @SerializedName("region_list")
    var regionTagListModel: FindTagListModel? = null

    @SerializedName("interest_list")
    var interestTagListModel: FindTagListModel? = null

}
