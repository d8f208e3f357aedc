/*
 * A transparent activity that takes a URL from its intent data, has BridgeUtil parse it and open
 * the matching page, then finishes itself. Both onCreate and onNewIntent lead to the same handler.
 */
package com.ss.android.evvidex.common.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil

class SSLocalBridgeActivity : BaseActivity() {
    override fun firstLoad() {

    }

    override fun getViewLayout(): Int {
        return R.layout.activity_transparent_body
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseUrlAndFinish(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        parseUrlAndFinish(intent)
    }

    private fun parseUrlAndFinish(intent:Intent?) {
        // The work is posted on the content view with a 2000 ms delay, and finish runs after that
        // delay even when the intent has no data or the URL does not parse.
        findViewById<View>(android.R.id.content).postDelayed({
            if (intent !=null) {
                val data = intent.data
                if (data != null) {
                    val entity = BridgeUtil.parseWebViewUrl(data.toString())
                    if (null != entity) {
                        BridgeUtil.openPageFromType(this, null, entity, pageName)
                    }
                }
            }
            this.finish()
        }, 2000)
    }

}
