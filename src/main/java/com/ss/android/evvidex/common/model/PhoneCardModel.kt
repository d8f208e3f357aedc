package com.ss.android.evvidex.common.model

import java.io.Serializable

/**
 * Serializable holder for an initially empty list of telephone strings.
 */
class PhoneCardModel : Serializable {
    var telephones = ArrayList<String>()
}
