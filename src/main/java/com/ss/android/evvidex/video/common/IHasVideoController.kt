/*
 * Lets a page report its video controller page name, empty by default.
 */
package com.ss.android.evvidex.video.common

interface IHasVideoController {
    fun getVideoControllerPageName(): String {
        return ""
    }
}
