/*
 * Serializable equipment detail with header and evaluation feed cards, feature strings, advantage
 * entries, a name, integer price, time, rank and type. Lists start empty and numbers start at
 * zero.
 */
package com.ss.android.evvidex.photographicEquipment.model

import com.ss.android.evvidex.common.model.bean.FeedCard

import java.io.Serializable

class EquipDetailModel : Serializable {

    var header: ArrayList<FeedCard> = arrayListOf()

    var features: ArrayList<String> = arrayListOf()
    var advantage: ArrayList<EquipAdvantageModel> = arrayListOf()

    var name: String = ""
    var price: Int = 0
    var time: String = ""
    var rank: Int = 0

    var evaluation: ArrayList<FeedCard> = arrayListOf()

    var type: String = ""
}
