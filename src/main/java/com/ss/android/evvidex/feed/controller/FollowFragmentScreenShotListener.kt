/*
 * Reacts to a screenshot by logging a popup event and showing a confirm dialog on the follow
 * fragment, paired with a dismiss action that clears the shown flag.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.util.LogFacade

/**
 * @className: FollowFragmentScreenShotListener
 */
class FollowFragmentScreenShotListener(val fragment: FollowFragment)
    : ScreenShotHelper.ScreenShotListener
{
    override fun onScreenShot(picPath: String) {
        if (!fragment.isScreenConfirmDialogShow && fragment.mHomeVisibleToUser &&
            fragment.mCurrentTabVisibleToUser) {
            LogFacade.mainConfigDialogPopupAction(fragment.pageName, "show", "screenshot")
            TCDialogs.showScreenShotConfirmDialog(fragment, FollowFragmentScreenShotConfirmDismissAction(this))
            // Set after showing, so further screenshots are ignored until dismissal resets it.
            fragment.isScreenConfirmDialogShow = true
        }
    }
}
