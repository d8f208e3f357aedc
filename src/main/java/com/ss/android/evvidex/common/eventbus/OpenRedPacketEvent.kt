/*
 * Wraps a replaceable red packet entity; Java serialization succeeds only if that entity is itself
 * serializable.
 */
package com.ss.android.evvidex.common.eventbus

import com.ss.android.evvidex.common.entity.RedPacketEntity

import java.io.Serializable

import kotlin.jvm.JvmField

data class OpenRedPacketEvent
@JvmOverloads constructor(@JvmField var redPacketEntity: RedPacketEntity): Serializable
