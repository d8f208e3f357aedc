/*
 * Holds method, url and an optional string map for a fetch; the map starts null.
 */
package com.ss.android.evvidex.common.base.JSBridge

import java.io.Serializable
import java.util.HashMap

class JSBridgeFetchParamModel : Serializable {
    var method: String? = ""
    var url: String? = ""
    var dataMap: HashMap<String, String>? = null
}
