/*
 * On every application resume, after the base handling, advances the NewPicDetailTipHelper session
 * id and then resets its available count.
 */
package com.ss.android.evvidex.common.base

import android.app.Activity
import com.ss.android.evvidex.detail.model.NewPicDetailTipHelper

class NewPicDetailProcessListener : CommonProcessListener(){
    override fun onApplicationResumed(act: Activity?) {
        super.onApplicationResumed(act)
        NewPicDetailTipHelper.get().autoIncrementSessionId()
        NewPicDetailTipHelper.get().resetAvailableCount()
    }
}
