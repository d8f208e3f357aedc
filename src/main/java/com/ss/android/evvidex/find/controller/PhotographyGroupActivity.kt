/*
 * Opens the React Native "groups" page, which can be scoped to a single group. createIntent puts
 * the group id into a PageRefer bundle. init reads it back, keeps it only when non-empty, obtains
 * the React instance manager and then calls firstLoad. firstLoad makes no network request: it
 * starts the module directly with the account's user id and token, the platform string, a header
 * flag and, when one is set, the group id.
 */
package com.ss.android.evvidex.find.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseRnActivity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.rn.RnInstanceManager

@PageName("page_groups")
class PhotographyGroupActivity : BaseRnActivity() {

    /**
     * Stays null unless the launching intent carried a non-empty group id.
     */
    private var groupId: String? = null

    companion object {

        /**
         * This is the same text as the "group_id" key firstLoad sends, so one string carries the
         * id through the intent and also names it for the React module.
         */
        private var groupIdKey: String = "group_id"

        fun getGroupIdKey() = groupIdKey

        fun createIntent(context: Context, groupId: String, pPageRefer: PageRefer): Intent {
            val intent = Intent(context, PhotographyGroupActivity::class.java)
            // The PageRefer bundle is the base, so the group id travels alongside the referrer
            // extras.
            val bundle = pPageRefer.newBundle()
            bundle.putString(getGroupIdKey(), groupId)
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_rn_common
    }

    override fun init() {
        super.init()
        val groupId = intent.getStringExtra(getGroupIdKey())
        // An empty string is treated like a missing id and leaves groupId null.
        if (groupId != null && groupId.isNotEmpty()) {
            this.groupId = groupId
        }
        mReactInstanceManager = RnInstanceManager.getReactInstanceManager(getModuleName(), channelName, this)
        firstLoad()
    }

    override fun getModuleName() = "groups"

    override fun firstLoad() {
        val initParams = Bundle()
        // The user id and token are read from AccountManager on each call, so a refresh picks up
        // the current account.
        initParams.putString("user_id", AccountManager.userId)
        initParams.putString("token", AccountManager.token)
        initParams.putString("platform", "android")
        initParams.putBoolean("isHasHeader", true)
        groupId.let {
            // When there is no group id, the key is left out of the properties instead of being
            // sent empty.
            if (groupId != null && groupId!!.isNotEmpty()) {
                initParams.putString("group_id", groupId)
            }
        }
        mReactRootView.startReactApplication(mReactInstanceManager, getModuleName(), initParams)
    }

    override fun refresh() {
        firstLoad()
    }
}
