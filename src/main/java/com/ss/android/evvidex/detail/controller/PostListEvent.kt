package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard

/**
 * The posts handed to a picture detail screen; targetId tells which launch they belong to.
 */
class PostListEvent(val targetId: Long, val posts: List<PostCard>)
