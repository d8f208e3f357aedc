/*
 * Shows the people image screen by letting BaseFragmentWrapperActivity host a single fragment. The
 * base class gets the fragment from getFragment and the layout from getViewLayout. Callers start
 * the screen with the Intent from buildIntent, which carries a page refer, an id and an avatar
 * string. The lifecycle overrides add tracing calls around the base class's work.
 */
package com.ss.android.evvidex.lorriren.home.people

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.lorriren.home.people.LorrirenPeopleImageFragment as EverphotoPeopleImageFragment

@PageName("cloudalbum_samepeople")
class LorrirenPeopleImageActivity : BaseFragmentWrapperActivity() {

    /**
     * Delegates to createFragment, so each call returns a new fragment instance rather than a
     * cached one.
     */
    override fun getFragment(): Fragment {
        return createFragment()
    }

    /**
     * Builds the aliased fragment with no arguments bundle; the extras written by buildIntent are
     * not passed to it here.
     */
    fun createFragment() = EverphotoPeopleImageFragment()

    override fun getViewLayout() = R.layout.activity_lorriren_people_image

    /**
     * Each traced override calls onTrace with true before super and false after, so the recorded
     * span covers the base class's own work. The class name is a literal string and must be edited
     * by hand if the class is renamed or moved.
     */
    public override fun onCreate(bundle: Bundle?) {
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.home.people.LorrirenPeopleImageActivity", "onCreate", true)
        super.onCreate(bundle)
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.home.people.LorrirenPeopleImageActivity", "onCreate", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.home.people.LorrirenPeopleImageActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.home.people.LorrirenPeopleImageActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.home.people.LorrirenPeopleImageActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.home.people.LorrirenPeopleImageActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.home.people.LorrirenPeopleImageActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        /**
         * The keys "id" and "avatar" must match whatever reads these extras; append with a Class
         * sets the activity the Intent starts.
         */
        fun buildIntent(pageRefer: String, id: Long, peopleAvatar: String): Intent {
            return TCIntentBuilder()
                .appendPageRefer(pageRefer)
                .append("id", id)
                .append("avatar", peopleAvatar)
                .append(LorrirenPeopleImageActivity::class.java)
                .build()
        }
    }
}
