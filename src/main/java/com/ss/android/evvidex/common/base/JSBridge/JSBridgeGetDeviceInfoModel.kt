/*
 * Holds one integer time, 7 by default; the fixed serialVersionUID keeps serialized forms
 * compatible across class edits.
 */
package com.ss.android.evvidex.common.base.JSBridge

import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class JSBridgeGetDeviceInfoModel : Serializable {
    companion object {
        private const val serialVersionUID = 6836597628806137272L
    }
    var time: Int = 7
}
