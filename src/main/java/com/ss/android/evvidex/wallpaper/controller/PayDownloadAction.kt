/*
 * Logs a pay_down recommendation event, then checks login. Once logged in, it passes the card's
 * postCard to activity.downloadWithReward, and it skips the call when the card has no postCard.
 */
package com.ss.android.evvidex.wallpaper.controller

import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel
import platform.http.PageLifecycle
import platform.util.action.Action1

internal class PayDownloadAction<T>(private val activity: WallpaperDisplayActivity) :
    Action1<WallpaperCardModel> {
    override fun action(cardItem: WallpaperCardModel) {
        activity.logRecommendByParam(cardItem, "pay_down")
        TCLoginDelegate.checkLogin(activity as PageLifecycle, { isLogin ->
            if (isLogin) {
                cardItem.postCard?.apply {
                    activity.downloadWithReward(this)
                }
            }
        })
    }

}
