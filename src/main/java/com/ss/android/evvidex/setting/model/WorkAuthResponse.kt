/*
 * Reply to the workAuth request; success is false unless the response sets it.
 */
package com.ss.android.evvidex.setting.model

import java.io.Serializable

class WorkAuthResponse : Serializable {
    var success: Boolean = false
}
