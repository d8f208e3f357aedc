/*
 * Callback interface with two position-based hooks: one for a tab being selected and one for a tab
 * being reselected.
 */
package com.ss.android.evvidex.main.view.slidinglayout

interface OnTabSelectListener {
    fun onTabSelect(position : Int)
    fun onTabReselect(position : Int)
}
