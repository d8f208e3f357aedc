/*
 * Hosts a ReviewFragment built from the page_type extra, and closes itself when a
 * FinishDynamicActivityEvent is posted on the EventBus. The companion builds launch intents
 * carrying page_type and a referrer, and startDynamicActivity starts the activity with custom
 * transitions. Any component that sets backPressedInterface can intercept back presses.
 */
package com.ss.android.evvidex.dynamic.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newIntent
import com.ss.android.evvidex.common.base.BaseBackPressedInterface
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.dynamic.model.FinishDynamicActivityEvent

import de.greenrobot.event.EventBus

class DynamicActivity : BaseSwipeActivity() {
    override fun getViewLayout(): Int {
        return R.layout.activity_user_dynamic
    }

    /**
     * Left empty because the content comes from the fragment added in onCreate.
     */
    public override fun firstLoad() {}
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val reviewFragment =
            ReviewFragment.instantiation(intent.getStringExtra("page_type"), pageRefer)
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id.fragment_container, reviewFragment)
        // Allows the commit even after state has been saved, accepting that this transaction may
        // be lost on restore.
        ft.commitAllowingStateLoss()
        // Registered here and unregistered in onDestroy, so the subscription lasts only as long as
        // the activity.
        EventBus.getDefault().register(this)
    }

    /**
     * When set, its onBackPressed returning true consumes the back press; false, or no interface,
     * falls through to the default back with a fade.
     */
    var backPressedInterface: BaseBackPressedInterface? = null
    public override fun onBackPressed() {
        if (backPressedInterface == null) {
            super.onBackPressed()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } else {
            val backNeedIntercept = backPressedInterface!!.onBackPressed()
            if (!backNeedIntercept) {
                super.onBackPressed()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus calls this on the main thread for each FinishDynamicActivityEvent posted.
     */
    fun onEventMainThread(event: FinishDynamicActivityEvent) {
        finish()
    }

    companion object {
        @JvmStatic
        fun makeIntent(pageRefer: PageRefer, pPageType: String): Intent {
            // Starts from the PageRefer's intent and adds page_type to it.
            val intent = pageRefer.newIntent()
            val bundle = Bundle()
            bundle.putString("page_type", pPageType)
            intent.putExtras(bundle)
            return intent
        }

        @JvmStatic
        fun makeIntent(pageRefer: String, pPageType: String): Intent {
            val intent = Intent()
            val bundle = Bundle()
            // Here the referrer is stored as a plain string under the referer key.
            bundle.putString("referer", pageRefer)
            bundle.putString("page_type", pPageType)
            intent.putExtras(bundle)
            return intent
        }

        @JvmStatic
        fun startDynamicActivity(pageRefer: String, activity: Activity) {
            // Passes an empty page_type, which ReviewFragment receives unchanged.
            val intent: Intent = makeIntent(pageRefer, "")
            intent.setClass(activity, DynamicActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(
                EvviDexMethod.getCompatInAnimResId(false),
                R.anim.out_from_stop
            )
        }
    }
}
