/*
 * Serializable list of exif key/value string pairs, each defaulting to empty strings.
 */
package com.ss.android.evvidex.photographicEquipment.model

import java.io.Serializable

class EquipParameterModel : Serializable {
    var exif = arrayListOf<EquipParameterItem>()

    class EquipParameterItem : Serializable {
        var key = ""
        var value = ""
    }
}
