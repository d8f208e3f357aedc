/*
 * Computes the pixel offset from the top of the screen for a header view pager: title bar height
 * plus either a MIUI notch height or a status bar height. The Xiaomi notch path is tried first,
 * and the default path trims a few dp for some manufacturers.
 */
package com.ss.android.evvidex.common.view

import android.content.res.Resources
import android.os.Build
import com.bytedance.common.utility.UIUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.ScreenUtil
import platform.android.util.MiuiUtils

object HeaderViewPagerUtil {

    @JvmStatic
    fun getTopOffset(resources: Resources): Int {
        // On MIUI devices with a notch, the notch height takes the place of the status bar
        // dimension. If the reported size is not positive, only model "MI 9" uses the system
        // status bar height; other models fall through to the default below.
        if (MiuiUtils.isXiaomi && MiuiUtils.hasMIUINotchInScreen()) {
            var miuiNotchSize = MiuiUtils.getMIUINotchSize(EvviDexApplication.instance())
            if (miuiNotchSize > 0) {
                return miuiNotchSize + resources.getDimensionPixelOffset(R.dimen.title_bar_height)
            } else if("MI 9" == Build.MODEL) {
                miuiNotchSize = ScreenUtil.getStatusBarHeight(EvviDexApplication.instance())
                return miuiNotchSize + resources.getDimensionPixelOffset(R.dimen.title_bar_height)
            }
        }

        var offset = resources.getDimensionPixelOffset(R.dimen.title_bar_height) + resources.getDimensionPixelOffset(R.dimen.status_bar_view_height)
        // Manufacturer is upper-cased, so matching ignores case; a null or unlisted manufacturer
        // keeps the full offset. Example: title bar 48 px plus status bar view 24 px gives 72, and
        // on OPPO, if 7 dp converts to 21 px, the result is 51.
        when(Build.MANUFACTURER?.toUpperCase()) {
            "OPPO" ->  offset -= UIUtils.dip2Px(EvviDexApplication.instance(),7f).toInt()
            "VIVO" -> offset -= UIUtils.dip2Px(EvviDexApplication.instance(),2f).toInt()
            "MEIZU" -> offset -= UIUtils.dip2Px(EvviDexApplication.instance(),3f).toInt()
            "HISENSE" -> offset -= UIUtils.dip2Px(EvviDexApplication.instance(),1f).toInt()
            "HUAWEI" -> offset -= UIUtils.dip2Px(EvviDexApplication.instance(),1f).toInt()
        }
        return offset
    }
}
