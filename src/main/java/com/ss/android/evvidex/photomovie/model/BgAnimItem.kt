/*
 * Holds a time point with a scale factor, compared and copied as a data class.
 */
package com.ss.android.evvidex.photomovie.model

data class BgAnimItem(val timePoint:Long,val scale:Float)
