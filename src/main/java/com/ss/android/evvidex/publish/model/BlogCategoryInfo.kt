/*
 * Pairs a numeric category id with its name, defaulting to 0 and empty.
 */
package com.ss.android.evvidex.publish.model

class BlogCategoryInfo {
    var category_id: Int = 0
    var category_name: String = ""
}
