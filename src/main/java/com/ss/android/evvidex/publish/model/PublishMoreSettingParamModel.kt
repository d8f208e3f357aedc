/*
 * Serializable holder for one publish setting flag, which is off by default.
 */
package com.ss.android.evvidex.publish.model

import java.io.Serializable

class PublishMoreSettingParamModel : Serializable {

    var syncToToutiaoOpen: Boolean = false

}
