/*
 * Activity whose behavior all comes from BaseBDEntryActivity; it overrides lifecycle callbacks
 * only to call ActivityAgent.onTrace with its class name and the callback name around the super
 * call.
 */
package com.ss.android.evvidex.bdopen

import android.os.Bundle
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import platform.social.BaseBDEntryActivity

class BdEntryActivity : BaseBDEntryActivity() {
    /**
     * The true call comes before super and the false call after it, so the two marks span the base
     * class's own onCreate work.
     */
    public override fun onCreate(bundle: Bundle?) {
        ActivityAgent.onTrace("com.ss.android.evvidex.bdopen.BdEntryActivity", "onCreate", true)
        super.onCreate(bundle)
        ActivityAgent.onTrace("com.ss.android.evvidex.bdopen.BdEntryActivity", "onCreate", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.ss.android.evvidex.bdopen.BdEntryActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.ss.android.evvidex.bdopen.BdEntryActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.ss.android.evvidex.bdopen.BdEntryActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.ss.android.evvidex.bdopen.BdEntryActivity", "onStart", false)
    }

    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.ss.android.evvidex.bdopen.BdEntryActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
