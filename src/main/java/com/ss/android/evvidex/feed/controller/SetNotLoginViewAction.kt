/*
 * Starts TCLoginDelegate.checkLogin with the fragment as page lifecycle. It passes itself to
 * SetNotLoginLoginCallback so the callback can reach the fragment.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.account.controller.TCLoginDelegate
import platform.http.PageLifecycle
import platform.util.action.Action0

/**
 * 检查登录，并在登录成功后刷新页面
 * @param followFragment
 */
internal class SetNotLoginViewAction(val followFragment: FollowFragment) : Action0 {
    override fun action() {
        TCLoginDelegate.checkLogin(followFragment as PageLifecycle, SetNotLoginLoginCallback(this))
    }
}
