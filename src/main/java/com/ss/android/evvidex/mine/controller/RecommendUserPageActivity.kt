/*
 * Hosts RecommendPhotographersFragment in a fragment container and passes the launching intent's
 * extras to it as arguments. Without extras the activity finishes at once, and all loading happens
 * in the fragment.
 */
package com.ss.android.evvidex.mine.controller

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.base.BackHandleActivity

class RecommendUserPageActivity : BackHandleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent == null) {
            finish()
            return
        }
        val bundle = intent.extras
        if (bundle == null) {
            finish()
            return
        }
        initFragment(bundle)
        EvviDexMethod.clearRepeatActivityIfExceedMaxNum(EvviDexMethod.getMaxRepeatNum(), this)

    }

    private fun initFragment(bundle: Bundle) {

        val fragmentManager = supportFragmentManager
        var fragment: Fragment? =
            fragmentManager.findFragmentById(R.id.fragment_container)
        // After recreation the fragment manager may already hold the fragment, so a new one
        // carrying the bundle is added only when the container lacks it. commitAllowingStateLoss
        // lets the commit proceed even after state has been saved.
        if (fragment !is RecommendPhotographersFragment) {
            fragment = RecommendPhotographersFragment()
            fragment.setArguments(bundle)
            fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss()
        }

    }

    override fun getViewLayout(): Int = R.layout.activity_recommend_user

    override fun firstLoad() {}

    override fun finishTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
