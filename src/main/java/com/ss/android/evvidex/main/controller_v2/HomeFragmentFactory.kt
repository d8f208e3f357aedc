/*
 * Single place that builds the home-screen fragment, handing the referrer, tab page name and
 * optional post ids straight to HomeFragmentV2.make. @JvmStatic lets Java callers skip INSTANCE.
 */
package com.ss.android.evvidex.main.controller_v2

import androidx.fragment.app.Fragment
import com.ss.android.evvidex.common.app.PageRefer

object HomeFragmentFactory {
    @JvmStatic
    fun createHomeFragment(
        pageRefer: PageRefer,
        tabPageName: String,
        firstPostId: String?,
        hotPostId: String?
    ): Fragment {
        return HomeFragmentV2.make(pageRefer, tabPageName, firstPostId, hotPostId)
    }
}
