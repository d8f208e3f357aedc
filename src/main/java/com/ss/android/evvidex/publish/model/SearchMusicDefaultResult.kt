/*
 * Serializable holder for a list of default music search strings, empty until filled.
 */
package com.ss.android.evvidex.publish.model

import java.io.Serializable

 class SearchMusicDefaultResult: Serializable {
     var defaults= ArrayList<String>()
}
