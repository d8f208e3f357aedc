/*
 * Hosts a React Native screen for the module named "tags". The companion's createIntent builds the
 * launch Intent and puts the referring page's bundle into its extras. init gets a React instance
 * manager for this module and channel, then starts the root view with a header flag.
 */
package com.ss.android.evvidex.main.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseRnActivity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.rn.RnInstanceManager

@PageName("page_tag_list")
class TagCategoryActivity : BaseRnActivity() {

    companion object Launcher {
        @JvmStatic
        fun createIntent(context: Context, pPageRefer: PageRefer): Intent {
            val intent = Intent(context, TagCategoryActivity::class.java)
            intent.putExtras(pPageRefer.newBundle())
            return intent
        }
    }

    public override  fun init() {
        super.init()
        // Assigned here so that startReactApplication below receives this manager.
        mReactInstanceManager = RnInstanceManager.getReactInstanceManager(moduleName, channelName, this)
        firstLoad()
        val bundle = Bundle()
        // Passed to the React app as initial props under the key isHasHeader.
        bundle.putBoolean("isHasHeader", true)
        mReactRootView.startReactApplication(mReactInstanceManager, moduleName, bundle)
    }

    override fun refresh() {
        firstLoad()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    override fun firstLoad() {

    }

    override fun getViewLayout(): Int {
        return R.layout.activity_vision_channel
    }

    /**
     * The same name is used in init both to get the instance manager and to start the application.
     */
    override fun getModuleName(): String {
        return "tags"
    }


}
