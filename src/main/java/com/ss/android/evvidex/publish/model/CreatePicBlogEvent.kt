/*
 * Pairs a nullable PicBlogSharePram with a nullable PostCard, both kept mutable.
 */
package com.ss.android.evvidex.publish.model

import com.ss.android.evvidex.common.entity.PicBlogSharePram
import com.ss.android.evvidex.common.model.bean.PostCard

class CreatePicBlogEvent (var mParm: PicBlogSharePram?, var mPostCard: PostCard?) {

}
