/*
 * Wraps one nullable domain string, empty by default, as a Serializable value.
 */
package com.ss.android.evvidex.common.base.JSBridge

import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class JSBridgeDomainInfoModel : Serializable {
    var domain : String? = ""
}
