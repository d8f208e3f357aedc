/*
 * Serializable brand list result, in which each item holds a name, icon and count, and more flags
 * further data.
 */
package com.ss.android.evvidex.photographicEquipment.model

import java.io.Serializable

class EquipBrandResult : Serializable {

    class EquipBrandItem : Serializable {

        var quantity: Int = 0
        var name: String = ""
        var icon: String = ""
    }

    var brands: ArrayList<EquipBrandItem> = arrayListOf()

    var more = false
}
