/*
 * Hosts CameraDetailFragment in a wrapper activity with the title layout turned off. On API 23 and
 * above it lays the content under a translucent status bar and then fills that bar with white.
 * makeIntent builds the launch intent, passing the equipment type and name as extras along with
 * the page refer.
 */
package com.ss.android.evvidex.photographicEquipment

import android.content.Intent
import android.os.Build
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

class CameraDetailActivity : BaseFragmentWrapperActivity() {
    override fun getFragment(): CameraDetailFragment {
        return CameraDetailFragment()
    }

    override fun setStatusBar() {
        // Below API 23 this override does nothing, so the status bar is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            fillStatusBarColor(R.color.white, true)
        }
    }

    override val mShowTitleLayout: Boolean get() {
        return false
    }

    companion object {
        /**
         * The type and name travel under the keys "equip_type" and "equip_name", and the receiving
         * side must read them with those exact keys.
         */
        fun makeIntent(type: String, name: String, refer: String): Intent {
            return TCIntentBuilder().append(CameraDetailActivity::class.java)
                    .append("equip_type", type)
                    .append("equip_name", name)
                    .appendPageRefer(refer)
                    .build()
        }
    }
}
