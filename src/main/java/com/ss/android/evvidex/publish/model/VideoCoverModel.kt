/*
 * Mutable wrapper around one cover bitmap, which VideoCoverHolder displays.
 */
package com.ss.android.evvidex.publish.model

import android.graphics.Bitmap

class VideoCoverModel(coverBit: Bitmap) {
    var coverBit = coverBit
}
