/*
 * Shows the fragment's confirm dialog and passes the user's choice to a listener bound to this
 * action.
 */
package com.ss.android.evvidex.find.controller

import platform.util.action.Action0

class ClearHistoryAction(val fragment: SearchFragment) : Action0 {
    override fun action() {
        fragment.mDialogFactory
            .showConfirmDialog("", "确认删除全部历史记录?", "确认", "取消", true,
                ClearHistoryListener(this))
    }
}
