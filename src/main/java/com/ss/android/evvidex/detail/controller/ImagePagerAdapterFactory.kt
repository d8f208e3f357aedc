/*
 * Builds the image pager adapter for the detail page from a copy of the current post's images, or
 * from an empty list if the post has none. The first callback receives an image, logs the tap and
 * opens a new blog detail screen at that image, with the current post followed by any cached
 * posts. The second callback shows the wallpaper download menu for the given position.
 */
package com.ss.android.evvidex.detail.controller

import android.util.Log
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.detail.adapter.NewBlogDetailPicPagerAdapter
import com.ss.android.evvidex.util.SingletonDataCacheHolder

internal class ImagePagerAdapterFactory(
    val fragment: NewBlogDetailPicFragment
) : () -> NewBlogDetailPicPagerAdapter {
    override fun invoke(): NewBlogDetailPicPagerAdapter {
        return NewBlogDetailPicPagerAdapter(
            fragment,
            ArrayList(fragment.mPostCard?.images ?: emptyList()),
            { image: ImageEntity, _: Int ->
                val post = fragment.mPostCard
                // With no current post, the callback does nothing at all.
                post?.let {
                    val postList = ArrayList<PostCard>()
                    postList.add(it)
                    // Append the cached follow-up posts so the detail page can page onward
                    runCatching {
                        // A missing cache entry, or one of another type, fails the cast; the
                        // failure is logged and the list then holds only the current post. For
                        // example, post A with cached [B, C] gives [A, B, C].
                        val holder = SingletonDataCacheHolder
                        postList.addAll(holder.getCacheData(it.post_id) as List<PostCard>)
                    }.onFailure {
                        Log.e("BlogPicDetail", "get next post err: $it")
                    }
                    fragment.logRecommendByParam("picture")
                    fragment.logSearchAction(post?.post_id, "picture")
                    fragment.activity?.let { activity ->
                        val parent = activity
                        parent.startActivity(
                            IntentUtilsFunc.makeBlogDetailIntent(
                                parent,
                                fragment.pageName,
                                image.img_id,
                                postList,
                                homeTabModel = fragment.mHomeTabModel
                            )
                        )
                        // This must come right after startActivity for the transition to apply to
                        // that launch.
                        activity.overridePendingTransition(
                            R.anim.in_from_alpha,
                            R.anim.out_from_stop
                        )
                        FeedLogHelper.postRecommendPostUserAction(it, "picture")
                    }
                }
            },
            { _: ImageEntity, position: Int ->
                fragment.showWallpaperDownloadMenu(position)
                true
            }
        )

    }

}
