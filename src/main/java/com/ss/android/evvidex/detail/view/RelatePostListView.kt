/*
 * A frame view that holds a list of related post groups and a loading overlay. setPostList hands
 * the groups to the adapter and hides the overlay.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.detail.model.PostListStaggeredAdapter
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * 相关帖子列表
 */
class RelatePostListView(context: Context, pageLifecycle: PageLifecycle) : FrameLayout(context) {
    /**
     * These lateinit views and the adapter must be assigned before setPostList runs, or reading
     * them throws.
     */
    lateinit var containerView: View
    lateinit var recyclerView: RecyclerView
    lateinit var picLoading: RelativeLayout
    lateinit var adapter: PostListStaggeredAdapter
    var pageLifecycle: PageLifecycle = pageLifecycle
        private set
    var postClickAction: Action1<PostCard?>? = null
    var fullScreenClickAction: Action0? = null

    fun setPostList(postList: List<List<PostCard>>) {
        adapter.setItems(postList)
        picLoading.visibility = GONE
    }
}
