/*
 * Logs a follow_down recommendation event for the card, then checks login and, only if the user is
 * logged in, starts activity.downloadWithFollow with that card.
 */
package com.ss.android.evvidex.wallpaper.controller

import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel
import platform.http.PageLifecycle
import platform.util.action.Action1

internal class FollowDownloadAction<T>(private val activity: WallpaperDisplayActivity) :
    Action1<WallpaperCardModel> {
    override fun action(cardModel: WallpaperCardModel) {
        activity.logRecommendByParam(cardModel, "follow_down")
        TCLoginDelegate.checkLogin(activity as PageLifecycle, { isLogin ->
            if (isLogin) {
                activity.downloadWithFollow(cardModel)
            }
        })
    }
}
