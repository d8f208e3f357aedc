/*
 * Serializable page of feed cards, a result string, and a more flag that starts true.
 */
package com.ss.android.evvidex.photographicEquipment.model

import com.ss.android.evvidex.common.model.bean.FeedCard

import java.io.Serializable

class EquipWorkModel : Serializable {
    var works = arrayListOf<FeedCard>()
    var more = true
    var result = ""
}
