/*
 * Hosts a NotifyListFragment as the notification list screen and builds the Intent that opens it
 * with a page referrer. On back, when this is the task root, it first starts the package's launch
 * activity.
 */
package com.ss.android.evvidex.dynamic.notify

import android.content.Intent

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName

import platform.android.util.ToolUtils

@PageName("page_msg_inform")
class NotifyListActivity : BaseFragmentWrapperActivity(){
    companion object {
        @JvmStatic
        fun makeIntent(refer: String) : Intent {
            return TCIntentBuilder().appendPageRefer(refer).append(NotifyListActivity::class.java).build()
        }
    }

    override fun getFragment(): NotifyListFragment {
        return NotifyListFragment()
    }

    override fun onBackPressed() {
        if (isFinishing) {
            return
        }
        // When this is the only activity in its task, the package's launch intent is started
        // before the default back handling closes this screen. If no launch intent is found, back
        // behaves as usual.
        if (isTaskRoot) {
            val intent = ToolUtils.getLaunchIntentForPackage(this, packageName)
            if (intent != null) {
                startActivity(intent)
            }
            super.onBackPressed()
        }else{
            super.onBackPressed()
        }
    }
}
