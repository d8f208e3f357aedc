/*
 * Hosts a tag page: onCreate reads the isBackFromPush extra, then fills fragment_container with a
 * BaseTagPageFragment built from the same intent extras. A child fragment can register through
 * setSelectedFragment so back presses reach it first. Only when it declines does the activity
 * apply its own rule. For pages opened with isBackFromPush, that rule returns to the app's launch
 * screen when this is the last activity in the task. The companion builders write the extras that
 * onCreate and the hosted fragment read.
 */
package com.ss.android.evvidex.detail.controller

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

import platform.android.util.ToolUtils

open class TagPageActivity : BaseSwipeActivity(), BackHandledInterface {
    protected var mIsBackFromPush = false
    private var mBackHandedFragment: BackHandledFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras or a missing key both give false, so only intents built with
        // isBackFromPush = true take the push path in onBackPressed.
        mIsBackFromPush = intent.extras?.getBoolean("isBackFromPush", false) ?:false
        // Called after the flag is set, so an overriding addFragment can already read
        // mIsBackFromPush.
        addFragment()
    }

    protected open fun addFragment() {
        // replace drops whatever is in the container, including a fragment restored from
        // savedInstanceState, so exactly one tag page built from the current extras is shown.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, BaseTagPageFragment.instantiation(intent.extras) as Fragment).commitAllowingStateLoss()
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_tag_page
    }

    override fun firstLoad() {
    }

    /**
     * Passing null hands back presses to the activity's own handling again.
     */
    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {
        mBackHandedFragment = selectedFragment
    }

    override fun getSelectedFragment() : BackHandledFragment? = mBackHandedFragment

    override fun onBackPressed() {
        // The registered fragment gets the press first; its onBackPressed returning true consumes
        // it.
        if(mBackHandedFragment == null || !mBackHandedFragment!!.onBackPressed()) {
            if (mIsBackFromPush) {
                val fm = supportFragmentManager
                // If fragments sit on the back stack, the press pops one; only an empty stack
                // leaves the activity.
                if (fm.backStackEntryCount == 0) {
                    var intent : Intent? = null
                    // The launch intent is looked up only when nothing sits below this activity in
                    // its task. Otherwise, or when no launch intent is found, normal back
                    // behaviour applies.
                    if(isTaskRoot){
                        intent = ToolUtils.getLaunchIntentForPackage(this, packageName)
                    }
                    if (intent != null) {
                        finish()
                        startActivity(intent)
                        // finish is called before startActivity so this page is not left under the
                        // launch screen.
                        overridePendingTransition(getCompatInAnimResId(true), com.ss.android.evvidex.R.anim.out_from_right)
                    } else {
                        super.onBackPressed()
                    }
                } else {
                    supportFragmentManager.popBackStack()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun finishTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {

        const val KEY_START_FOR_APPLY = "start_for_apply"
        const val KEY_DEFAULT_TAG_NAME = "default_tag_name"

        /**
         * Sets a boolean token extra and FLAG_ACTIVITY_CLEAR_TOP, so an existing TagPageActivity
         * in the task is reused with the activities above it closed.
         */
        fun makeIntentFromShareToken(refer: String, tagId: String, tagName: String): Intent {
            val intent = TCIntentBuilder()
                    .appendPageRefer(refer)
                    .append(TagPageActivity::class.java)
                    .append("tag_id", tagId)
                    .append("tag_name", tagName)
                    .append("token", true)
                    .build()
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }

        @JvmStatic
        @JvmOverloads
        fun makeIntent(refer: String, tagId: String?, tagName: String?, isEquipment: Boolean = false, startForApply: Boolean = false, defaultTagName: String = ""): Intent {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("referer", refer)
            bundle.putString("tag_id", tagId ?: "")
            bundle.putString("tag_name", tagName ?: "")
            bundle.putBoolean(KEY_START_FOR_APPLY, startForApply)
            bundle.putBoolean("is_equipment", isEquipment)
            bundle.putString(KEY_DEFAULT_TAG_NAME, defaultTagName)
            intent.putExtras(bundle)
            intent.setClass(EvviDexApplication.instance().applicationContext, TagPageActivity::class.java)
            return intent
        }

        @JvmStatic
        fun makeIntent(referer: String, tagId: String?, tagName: String?, postids: String?, defaultTagName: String = "", isBackFromPush:Boolean = false): Intent {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("referer", referer)
            bundle.putString("tag_id", tagId ?: "")
            bundle.putString("tag_name", tagName ?: "")
            bundle.putString("post_ids", postids ?: "")
            bundle.putString(KEY_DEFAULT_TAG_NAME, defaultTagName)
            bundle.putBoolean("isBackFromPush", isBackFromPush)
            intent.putExtras(bundle)
            intent.setClass(EvviDexApplication.instance().applicationContext, TagPageActivity::class.java)
            return intent
        }
    }
}
