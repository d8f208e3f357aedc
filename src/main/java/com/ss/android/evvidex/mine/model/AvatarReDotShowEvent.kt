/*
 * Holds a site id together with a showRedDot flag, both set by the constructor.
 */
package com.ss.android.evvidex.mine.model

class AvatarReDotShowEvent {

    var siteId: String = ""
    var showRedDot: Boolean = false


    constructor(siteId: String, showRedDot: Boolean) {
        this.siteId = siteId
        this.showRedDot = showRedDot
    }
}
