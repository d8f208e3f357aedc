/*
 * Pairs a section heading text with the Action0 run from its more entry.
 */
package com.ss.android.evvidex.homeDiscover.model

import platform.util.action.Action0

data class HomeDiscoverHeadModel (
        var head: String,
        var moreAction: Action0) {

}
