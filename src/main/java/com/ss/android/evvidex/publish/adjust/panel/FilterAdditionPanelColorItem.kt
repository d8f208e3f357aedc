/*
 * Holds one swatch's position, its color resource and a selected flag that the adapter toggles.
 */
package com.ss.android.evvidex.publish.adjust.panel

import androidx.annotation.ColorRes

class FilterAdditionPanelColorItem(val index: Int, @ColorRes val colorRes: Int) {
    var selected: Boolean = false
}
