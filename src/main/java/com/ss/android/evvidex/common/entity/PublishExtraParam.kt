/*
 * Serializable extra data with one counter, themeCount, which starts at zero.
 */
package com.ss.android.evvidex.common.entity

import java.io.Serializable

class PublishExtraParam : Serializable {
    var themeCount = 0
}
