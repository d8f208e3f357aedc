/*
 * Serializable holder pairing a display name with a link; both are nullable and start as empty
 * strings.
 */
package com.ss.android.evvidex.common.model.bean

import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class LinkDump : Serializable {

    var name: String? = ""
    var link: String? = ""

}
