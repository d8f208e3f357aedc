/*
 * Callback contract for loading the next page of post cards: cards go to onPosts, and failures go
 * to onFailed, which may be null.
 */
package com.ss.android.evvidex.detail.model.pager

import android.os.Bundle
import com.ss.android.evvidex.common.model.bean.PostCard
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

interface PostPager {

    fun loadMore(cursor: Bundle, page: Int, pageLifecycle: PageLifecycle?, onPosts: Action1<List<PostCard>>, onFailed: Action0?)

}
