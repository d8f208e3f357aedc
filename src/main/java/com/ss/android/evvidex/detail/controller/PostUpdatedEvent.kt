package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard

/**
 * Posted after a post was edited, with the post as it now stands.
 */
class PostUpdatedEvent(val post: PostCard?)
