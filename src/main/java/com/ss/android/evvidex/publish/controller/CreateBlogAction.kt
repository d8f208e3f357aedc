/*
 * Wraps a blog entity and the activity as a no-argument callback that creates the blog when
 * invoked.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.entity.PicBlogEntity

internal class CreateBlogAction(private val picBlogEntity: PicBlogEntity, private val activity: BasePublishActivity) : () -> Unit {
    override fun invoke() {
        activity.createBlog(picBlogEntity)
    }

}
