/*
 * Lets callers register an action run with each newly selected pager fragment.
 */
package com.ss.android.evvidex.common.fragment

import androidx.fragment.app.Fragment
import platform.util.action.Action1

interface IPrimaryAction {

    /**
     * 设置监听
     */
    var primaryAction: Action1<Fragment>?

}
