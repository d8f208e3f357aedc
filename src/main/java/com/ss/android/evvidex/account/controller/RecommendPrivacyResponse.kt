/*
 * Holds the body of the recommendation privacy request, where on is "1" when enabled and defaults
 * to "0".
 */
package com.ss.android.evvidex.account.controller

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class RecommendPrivacyResponse : Serializable {

    companion object {
        const val RECOMMEND_PRIVACY_STATE_ON = "1"
    }

    var on: String = "0"
}
