/*
 * Hosts UserMedalDetailFragment for one medal out of a user's medal result, using the extras
 * written by makeIntent. parseArguments restores the result, the selected index and the is-self
 * flag, and onCreate then sets up the loading view and swaps the fragment into the container. Back
 * presses report the index as RESULT_OK and then either finish with the exit transition or hand
 * the event to the fragment.
 */
package com.ss.android.evvidex.medal.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.TCBundleBuilder
import com.ss.android.evvidex.medal.model.UserMedalResultModel

import platform.android.extension.bind
import platform.android.util.ImmersedStatusBarHelper

class UserMedalDetailActivity : BaseActivity() {

    private val loadStateView by bind<View>(R.id.loading_view)

    /**
     * Filled only by parseArguments, and these defaults remain when the extras are missing.
     */
    private var userMedalData: UserMedalResultModel? = null
    private var medalIndex = 0
    private var isSelf = false

    private var fragment: UserMedalDetailFragment? = null

    /**
     * Returns true when the medal at the index can't be resolved, or when the page is the user's
     * own and the result has no site.
     */
    override fun parseArguments(intent: Intent?): Boolean {
        if (intent != null) {
            intent.extras?.let {
                userMedalData = it.getSerializable("user_medal") as? UserMedalResultModel
                medalIndex = it.getInt("index", 0)
                isSelf = it.getBoolean("is_self", false)
            }
        }
        val site = userMedalData?.site
        val medal = userMedalData ?.tryGetUserMedalModel(medalIndex)
        // For example, isSelf true with site null gives true even if the medal exists; isSelf
        // false with a valid medal gives false.
        return medal == null || (isSelf && site == null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The enter transition stays paused until startPostponedEnterTransition is called for this
        // activity.
        postponeEnterTransition()
        setLoadView(loadStateView)
        createFragment()
    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.transparentStatusBar(this)
        ImmersedStatusBarHelper.setDarkMode(this)
    }

    private fun createFragment(){
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // userMedalData must be non-null here, or the !! throws while the activity is being
        // created.
        fragment = UserMedalDetailFragment.makeInstance(pageRefer, userMedalData!!, medalIndex, isSelf)
        // Commits even after state is saved, so the transaction can be lost in that case instead
        // of throwing.
        transaction.replace(R.id.fragment_container, fragment!!).commitAllowingStateLoss()
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_user_medal_detail
    }

    override fun firstLoad() {
    }

    override fun onBackPressed() {
        val intent = Intent()
        // The result carries the index received at launch, because medalIndex is not changed
        // anywhere after parseArguments.
        intent.putExtra("index", medalIndex)
        setResult(Activity.RESULT_OK, intent)
        if (fragment == null) {
            finishAfterTransition()
        } else {
            // When a fragment exists, finishing is left to the fragment's own onBackPressed.
            fragment!!.onBackPressed()
        }
    }

    companion object {
        @JvmStatic
        fun makeIntent(context: Context, pageRefer: String, userMedalData: UserMedalResultModel, medalIndex: Int, isSelf: Boolean): Intent {
            val intent = Intent(context, UserMedalDetailActivity::class.java)
            intent.putExtras(TCBundleBuilder()
                    .appendPageRefer(pageRefer)
                    .appendObject("user_medal", userMedalData)
                    .append("index", medalIndex)
                    .append("is_self", isSelf)
                    .build())
            return intent
        }
    }

}
