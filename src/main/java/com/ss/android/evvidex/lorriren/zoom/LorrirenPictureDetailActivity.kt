/*
 * Hosts the picture detail fragment and works out its tracking page name from the launch intent.
 * createIntent packs the page refer, an id and a model number. parseArguments then turns model 0
 * or 1 into one of two page names, and any other value leaves the name empty. Its lifecycle
 * overrides wrap the superclass calls in ActivityAgent trace markers.
 */
package com.ss.android.evvidex.lorriren.zoom

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

import com.ss.android.evvidex.lorriren.zoom.LorrirenPictureDetailFragment as PictureDetailFragment

class LorrirenPictureDetailActivity : BaseFragmentWrapperActivity() {
    /**
     * Stays "" unless parseArguments sees model 0 or 1.
     */
    private var mPageName = ""

    companion object {
        fun createIntent(pageRefer: String, id: Long, model: Int): Intent =
            TCIntentBuilder()
                .appendPageRefer(pageRefer)
                .append("id", id)
                .append("model", model)
                .append(LorrirenPictureDetailActivity::class.java)
                .build()
    }

    /**
     * A new fragment is created on each call.
     */
    override fun getFragment(): Fragment = createFragment()

    fun createFragment(): PictureDetailFragment = PictureDetailFragment()

    override val pageName get() = this.mPageName

    override fun parseArguments(intent: Intent?): Boolean {
        // The superclass result is returned unchanged, whatever the model value is.
        val ret = super.parseArguments(intent)
        // A missing intent, missing extras or missing key all give -1, which matches neither case;
        // model 2 likewise leaves the page name empty.
        val model = intent?.extras?.getInt("model", -1) ?: -1
        if (model == 0) mPageName = "cloudalbum_evvidex_detail" else if (model == 1) mPageName = "cloudalbum_samepeople_detail"
        return ret
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The true marker is sent before super and the false marker after it, so the pair brackets
        // the superclass work.
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.zoom.LorrirenPictureDetailActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.zoom.LorrirenPictureDetailActivity", "onCreate", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.zoom.LorrirenPictureDetailActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.zoom.LorrirenPictureDetailActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.zoom.LorrirenPictureDetailActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.zoom.LorrirenPictureDetailActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.zoom.LorrirenPictureDetailActivity",
            "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

}
