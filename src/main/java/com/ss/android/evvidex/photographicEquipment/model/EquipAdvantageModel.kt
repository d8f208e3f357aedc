/*
 * Serializable title and content pair describing one equipment advantage.
 */
package com.ss.android.evvidex.photographicEquipment.model

import java.io.Serializable

class EquipAdvantageModel : Serializable {

    var title: String = ""
    var content: String = ""
}
