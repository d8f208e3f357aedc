package com.ss.android.evvidex.main.controller

import com.ss.android.evvidex.common.app.AccountManager

class PublishClickHandler(private val activity: MainActivity) : (Boolean) -> Unit {
    override fun invoke(needCheck: Boolean) {
        // With needCheck false the entry view opens directly; otherwise it opens only after the
        // phone check passes.
        if (needCheck) {
            AccountManager.checkBindPhone("publish", activity.getCurrentFragmentPageName(), activity.mDialogFactory) {
                if (it) {
                    activity.mPublishEntryView.show()
                }
            }
        } else {
            activity.mPublishEntryView.show()
        }
    }
}
