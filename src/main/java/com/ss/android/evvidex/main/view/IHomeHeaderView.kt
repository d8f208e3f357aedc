/*
 * Exposes a home header's vertical offset, height, visibility and nullable location arrays.
 */
package com.ss.android.evvidex.main.view

interface IHomeHeaderView {

    fun translationY(): Float
    fun height(): Int
    fun isShowing(): Boolean
    fun tvSearchViewLocation():IntArray?
    fun providePhotoIvLocation(): IntArray?
}
