/*
 * Serializable theme holding a display name, an index key and a selection flag.
 */
package com.ss.android.evvidex.detail.contributiontask.view.searcher

import java.io.Serializable

class ContributionTaskThemeModel(
    val name: String,
    val searchIndex: String,
) : Serializable {

    var isSelected = false
}
