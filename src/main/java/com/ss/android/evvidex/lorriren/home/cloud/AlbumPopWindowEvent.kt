/*
 * Event telling listeners whether the album pop-up should display.
 */
package com.ss.android.evvidex.lorriren.home.cloud

class AlbumPopWindowEvent(val display: Boolean)
