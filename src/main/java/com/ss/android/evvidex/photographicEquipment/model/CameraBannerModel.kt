/*
 * Serializable holder for a camera banner's image URL, empty by default.
 */
package com.ss.android.evvidex.photographicEquipment.model

import java.io.Serializable

class CameraBannerModel: Serializable {
    var imgUrl: String = ""
}
