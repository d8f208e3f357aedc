/*
 * Immutable record of an owner flag plus site and tag identifiers, compared and hashed by all
 * three.
 */
package com.ss.android.evvidex.common.eventbus

import kotlin.jvm.JvmField

/**
 * 页面拥有者 管理数据 事件
 */
data class PageOwnerManageStateEvent
@JvmOverloads constructor(@JvmField val isOwner:Boolean,
                          @JvmField val siteId:String,
                          @JvmField val tagId:String)
