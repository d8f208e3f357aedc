/*
 * Declares an empty Serializable type with no fields, marked KeepClassAndMembers.
 */
package com.ss.android.evvidex.common.base.JSBridge

import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class JSBridgeApiParamModel : Serializable {
}
