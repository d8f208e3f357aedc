/*
 * Wraps HomeEquipFragment in a full-screen activity with a styled status bar and a fixed page
 * title. makeIntent builds the Intent that launches it.
 */
package com.ss.android.evvidex.photographicEquipment

import android.content.Intent

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.entity.ReferenceEntity

import java.io.Serializable

class HomeEquipActivity: BaseFragmentWrapperActivity() {
    /**
     * A new fragment instance is returned on each call.
     */
    override fun getFragment(): HomeEquipFragment {
        return HomeEquipFragment()
    }

    override val mTCStyleStatusBar: Boolean get() = true

    override val pageTitle: String get() {
        return "器材"
    }

    companion object {
        /**
         * The Intent carries the page refer and ref under the key "bridge_refer". The cast throws
         * ClassCastException at run time if ref's class does not implement Serializable.
         */
        @JvmStatic fun makeIntent(refer: String, ref: ReferenceEntity): Intent {
            return TCIntentBuilder()
                .append(HomeEquipActivity::class.java)
                .appendPageRefer(refer)
                .appendObject("bridge_refer", ref as Serializable)
                .build()
        }
    }

}
