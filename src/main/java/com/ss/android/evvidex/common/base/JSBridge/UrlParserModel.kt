/*
 * Stores a parsed URL's parts. An empty string means that part was absent, and parameters starts
 * empty.
 */
package com.ss.android.evvidex.common.base.JSBridge

import java.util.HashMap

class UrlParserModel(val pUrl: String) {
    val url: String = pUrl
    var scheme: String = ""
    var host: String = ""
    var port: Int = 0
    var path: String = ""
    val parameters: HashMap<String,String> = HashMap()
}
