package com.ss.android.evvidex.main.model

import java.io.Serializable

/**
 * Holds eight string fields, all empty by default, and Image reads and writes l and f.
 */
class ImageSource: Serializable {
    var t: String = ""
    var g: String = ""
    var s: String = ""
    var m: String = ""
    var mr: String = ""
    var l: String = ""
    var f: String = ""
    var o: String = ""
}
