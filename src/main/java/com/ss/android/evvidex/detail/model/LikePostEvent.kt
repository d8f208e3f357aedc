/*
 * Reports a post's new like state and count together with a SiteBase user; post is nullable, so
 * receivers must handle events that carry no PostCard.
 */
package com.ss.android.evvidex.detail.model

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.SiteBase

import kotlin.jvm.JvmField

data class LikePostEvent(@JvmField val postId: String,
                         @JvmField val user: SiteBase,
                         @JvmField val liked: Boolean,
                         @JvmField val likes: Int,
                         @JvmField val post: PostCard?)
