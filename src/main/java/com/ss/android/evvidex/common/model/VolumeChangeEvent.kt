/*
 * Event carrying two mutable volume key flags, both false by default.
 */
package com.ss.android.evvidex.common.model

class VolumeChangeEvent (
        var isKeyDownToMin: Boolean = false,
        var isKeyUp: Boolean = false
)
