/*
 * Serializable tab entry holding name, icon, url, type and value strings, all empty by default.
 */
package com.ss.android.evvidex.photographicEquipment.model

import java.io.Serializable

class CommonAccessTabModel : Serializable {

    var name: String = ""
    var icon: String = ""
    var url: String = ""
    var type: String = ""
    var value: String = ""
}
