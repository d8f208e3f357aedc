/*
 * Immutable event value carrying a medal, which may be null, and an adorn index.
 */
package com.ss.android.evvidex.medal.eventbus

import com.ss.android.evvidex.medal.model.MedalInfoModel

data class UserMedalAdornEvent(
    val adornMedal: MedalInfoModel?,
    val adornIndex: Int,
)
