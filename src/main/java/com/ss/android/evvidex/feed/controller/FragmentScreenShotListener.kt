/*
 * Reacts to screenshots by showing a confirm dialog, and uses the fragment's
 * isScreenConfirmDialogShow flag so only one dialog is up at a time; ScreenConfirmDismissAction
 * clears the flag when it is dismissed.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.util.LogFacade

class FragmentScreenShotListener(val fragment: BaseRecommendFragment) : ScreenShotHelper.ScreenShotListener {

    override fun onScreenShot(picPath: String) {
        //监听到截屏 且 弹窗没有显示的情况下进行处理
        if (!fragment.isScreenConfirmDialogShow && fragment.mCurrentTabVisibleToUser && fragment.mHomeVisibleToUser) {
            // The log always uses the page name of RecommendFragment, whatever subclass the
            // fragment is.
            LogFacade.mainConfigDialogPopupAction(PageNameUtils.getName(RecommendFragment::class.java), "show", "screenshot")
            TCDialogs.showScreenShotConfirmDialog(fragment, ScreenConfirmDismissAction(this))
            fragment.isScreenConfirmDialogShow = true
        }
    }

}
