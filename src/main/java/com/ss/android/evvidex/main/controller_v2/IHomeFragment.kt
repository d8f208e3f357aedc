/*
 * Contract a home fragment offers its collaborators: switching and refreshing pages, its entry
 * source, tabs, header view, a packet location and toggling a log helper.
 */
package com.ss.android.evvidex.main.controller_v2

import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.view.IHomeHeaderView

interface IHomeFragment {
    fun onPageChanged(tagName: String)
    /**
     * position defaults to an empty string, so callers may pass only the post id.
     */
    fun refreshPage(pTopPostId: String, position: String = "")
    fun enterFrom(): String
    fun tabList(): ArrayList<HomeTabModel>
    fun homeHeaderView(): IHomeHeaderView?
    fun tryGetMainPacketLocation(): IntArray?
    fun updateVpLogHelperEnableState(enable:Boolean)
}
