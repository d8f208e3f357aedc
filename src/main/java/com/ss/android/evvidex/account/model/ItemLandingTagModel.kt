/*
 * Holds one landing tag's id and name, both empty by default.
 */
package com.ss.android.evvidex.account.model

import java.io.Serializable

class ItemLandingTagModel : Serializable {

    var id: String = ""

    var name: String = ""
}
