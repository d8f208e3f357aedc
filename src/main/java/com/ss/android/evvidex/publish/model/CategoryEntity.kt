/*
 * Mutable data class holding one category and its selection flag.
 */
package com.ss.android.evvidex.publish.model

data class CategoryEntity(
    var id: Int = -1, var name: String = "", var isSelected: Boolean = false, var custom: String = ""
)
