/*
 * Pages over tag groups of related posts, each shown in a PicDetailGridImageView. postId is the
 * current post, which is filtered out of every page. A click reports the group's Int key, the cell
 * index and the filtered list to sameKindPostClickAction. addDataToPostGroups appends further
 * groups only when they belong to the same postId.
 */
package com.ss.android.evvidex.detail.view

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import platform.util.action.Action2
import platform.util.action.Action3

class PicDetailSameKindPagerAdapter
(var postGroups: ArrayList<kotlin.Pair<Int, TagBlogListResult>>,
 var postId: String)
    : PagerAdapter() {
    var sameKindPostClickAction: Action3<Int, Int, List<PostCard>>? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val contentView = LayoutInflater.from(container.context)
                .inflate(R.layout.layout_pic_detail_same_kind_group, null)
        // A position past postGroups still gets an inflated page, but with no posts in it.
        if (position < postGroups.size) {
            val cellLayout = contentView.findViewById<PicDetailGridImageView>(R.id.pic_detail_same_vg_body)
            val findPosts = postGroups[position].second.post_list
            // Removes the current post so it is not offered as related to itself.
            val posts = findPosts.filter {
                !TextUtils.equals(it.post_id, postId)
            }
            cellLayout.posts = posts
            cellLayout.postClickAction = object : Action2<Int, PostCard> {
                override fun action(first: Int, second: PostCard) {
                    sameKindPostClickAction?.action(postGroups[position].first, first, posts)
                }
            }
        }
        container.addView(contentView)
        return contentView
    }

    // instantiateItem returns the page view itself, so identity of the view is enough here.
    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        if (any is View) {
            container.removeView(any)
        }
    }

    override fun getCount(): Int {
        return postGroups.size
    }

    // A pair for any other postId is dropped and false is returned. On a match,
    // notifyDataSetChanged lets getCount pick up the new page.
    fun addDataToPostGroups(pair: Pair<Int, TagBlogListResult>, postId: String): Boolean {
        if (postId == this.postId) {
            postGroups.add(pair)
            notifyDataSetChanged()
            return true
        }
        return false
    }
}
