/*
 * Handles the result of a wallpaper like as a function of (liked, favorites). Only a like, not an
 * unlike, is reported through logRecommendByParam with action "like", the page data taken from the
 * lifecycle, and the optional home tab model.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.common.util.toPageRefer
import platform.http.PageLifecycle

internal class Request4WallpaperLikeAction(
    private val functions: TCUserFunctions,
    private val postCard: PostCard,
    private val lifecycle: PageLifecycle,
    private val homeTabModel: HomeTabModel?,
) : (Boolean, Int) -> Unit {

    override fun invoke(like: Boolean, favorites: Int) {
        if (like) {
            // Page refer and page name each fall back to an empty string when the lifecycle gives
            // no page reference.
            functions.logRecommendByParam(postCard, "like", lifecycle.toPageRefer()?.pageRefer ?: "", lifecycle.toPageRefer()?.pageName
                    ?: "", homeTabModel)
        }
    }
}
