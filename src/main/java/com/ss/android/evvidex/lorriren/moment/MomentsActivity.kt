/*
 * Shows the moment list by letting BaseFragmentWrapperActivity host a MomentsFragment. The title
 * comes from a string resource. Callers start the screen with the Intent from buildIntent, which
 * carries a page refer and an optional moment id. The lifecycle overrides add tracing calls around
 * the base class's work.
 */
package com.ss.android.evvidex.lorriren.moment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic


@PageName("moment_list")
class MomentsActivity : BaseFragmentWrapperActivity() {

    override fun getFragment(): Fragment {
        return createFragment()
    }

    /**
     * Builds a new fragment with no arguments; the moment_id extra is not passed to it here.
     */
    fun createFragment() = MomentsFragment()

    /**
     * Read from resources on each access, so it follows the current locale's string.
     */
    override val pageTitle: String get() {
        return getString(R.string.tc_my_album)
    }

    /**
     * The trace pair wraps super so the recorded span covers the base class's work; the literal
     * class name must track renames.
     */
    public override fun onCreate(bundle: Bundle?) {
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.moment.MomentsActivity", "onCreate", true)
        super.onCreate(bundle)
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.moment.MomentsActivity", "onCreate", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.moment.MomentsActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.moment.MomentsActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.moment.MomentsActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.moment.MomentsActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.moment.MomentsActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        /**
         * Java callers get both buildIntent(refer) and buildIntent(refer, momentId) as static
         * methods. An omitted momentId still writes "moment_id" with an empty string.
         */
        @JvmStatic
        @JvmOverloads
        fun buildIntent(refer: String, momentId: String = ""): Intent =
            TCIntentBuilder()
                    .appendPageRefer(refer)
                    .append("moment_id", momentId)
                    .append(MomentsActivity::class.java)
                    .build()
    }

}
