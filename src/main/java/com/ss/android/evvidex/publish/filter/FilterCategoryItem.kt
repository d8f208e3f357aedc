/*
 * Holds a category tab label and whether it is currently selected.
 */
package com.ss.android.evvidex.publish.filter

class FilterCategoryItem(val text: String) {

    var selected = false
}
