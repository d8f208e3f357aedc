package com.ss.android.evvidex.common.eventbus

import com.ss.android.evvidex.medal.model.CameraMedalModel

import kotlin.jvm.JvmField

/** 用户的徽章改变
 */
data class UserWearMedalEvent(@JvmField val medalModel: CameraMedalModel?)
