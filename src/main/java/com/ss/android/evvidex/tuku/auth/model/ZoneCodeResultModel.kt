/*
 * Wraps a list of ZoneCodeModel entries; data stays null until it is assigned.
 */
package com.ss.android.evvidex.tuku.auth.model

import java.io.Serializable

class ZoneCodeResultModel : Serializable {

    var data: List<ZoneCodeModel>? = null
}
