/*
 * Serializable page of evaluation feed cards, with a flag telling whether more exist.
 */
package com.ss.android.evvidex.photographicEquipment.model

import com.ss.android.evvidex.common.model.bean.FeedCard

import java.io.Serializable

class EquipEvaluationModel : Serializable {
    var works = arrayListOf<FeedCard>()
    var more = false
}
