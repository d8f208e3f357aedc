/*
 * Serializable holder for a list of hot search words and a more flag.
 */
package com.ss.android.evvidex.publish.model

import java.io.Serializable
import java.util.ArrayList

class HotSearchWordsResult : Serializable {
    var more: Boolean = false
    var hotwords: ArrayList<String>? = null
}
