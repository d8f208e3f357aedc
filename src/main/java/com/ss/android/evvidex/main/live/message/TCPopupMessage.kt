/*
 * Holds one popup's title, content, icon and button strings, a period defaulting to -1L and an
 * optional click callback.
 */
package com.ss.android.evvidex.main.live.message

import android.app.Activity

class TCPopupMessage(
    val title: String? = "",
    val content: String? = "",
    val icon: String? = "",
    val period: Long = -1L,
    val buttonText: String? = "",
    val button: String? = "",
    val onClick: ((activity: Activity) -> Unit)? = null
)
