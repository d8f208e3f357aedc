/*
 * A mutable course list query: page starts at 1 with 10 items, and filters default to all
 * difficulties, free price and default sort.
 */
package com.ss.android.evvidex.course.model

data class CourseReq(
    var page: Int = 1,
    val count: Int = 10,
    var tab: String = "all",
    var difficulty: String = DEFAULT_DIFFICULTY,
    var themes: List<String> = emptyList(),
    var price: String = DEFAULT_PRICE,
    var sort: String = DEFAULT_SORT,
    var query: String = ""
) {
    companion object {
        const val DEFAULT_DIFFICULTY = "all"
        const val DEFAULT_PRICE = "free"
        const val DEFAULT_SORT = "default"
    }
}
