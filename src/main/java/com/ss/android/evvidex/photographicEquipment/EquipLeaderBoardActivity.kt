/*
 * Hosts EquipLeaderBoardFragment full screen, with the base title layout hidden and no
 * system-window fitting. makeIntent builds the launch intent and carries the caller's refer string
 * as the page refer.
 */
package com.ss.android.evvidex.photographicEquipment

import android.content.Intent

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

class EquipLeaderBoardActivity : BaseFragmentWrapperActivity() {
    companion object {
        fun makeIntent(refer: String): Intent {
            return TCIntentBuilder().append(EquipLeaderBoardActivity::class.java)
                    .appendPageRefer(refer).build()
        }
    }

    override val mShowTitleLayout: Boolean
        get() = false
    override val mFitSystemWindow: Boolean
        get() = false
    /**
     * A new fragment instance is built each time the base asks for one.
     */
    override fun getFragment() = EquipLeaderBoardFragment()

}
