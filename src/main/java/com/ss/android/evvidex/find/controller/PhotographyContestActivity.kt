/*
 * Hosts the photography contest list on its own screen. launch resolves an activity from a page
 * lifecycle and starts this screen with the caller's page name as the "referer" extra. onCreate
 * places PhotographyContestFragment into fl_content and sets up the navigation bar, and
 * finishTransition adds a fade on exit.
 */
package com.ss.android.evvidex.find.controller

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.base.BackHandleActivity
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import kotlin.jvm.JvmStatic
import platform.android.extension.bind
import platform.android.util.UiUtils
import platform.http.PageLifecycle

class PhotographyContestActivity: BackHandleActivity() {

    private val navigationView: SimpleNavigationView by bind(R.id.simple_navigation_view)

    companion object {
        @JvmStatic
        fun launch(pageLifecycle: PageLifecycle, pageName: String) {
            // If the lifecycle cannot be mapped to an activity, the let block is skipped and
            // nothing is launched.
            EvviDexMethod.pageLifecycleToActivity(pageLifecycle)?.let {
                val intent = Intent()
                intent.putExtra("referer", pageName)
                intent.component =
                    ComponentName(it, PhotographyContestActivity::class.java)
                it.startActivity(intent)
            }
        }
    }

    override fun getViewLayout(): Int =R.layout.activity_photography_contest

    override fun firstLoad() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The one-argument overload is chosen, so the fragment's "is_home_tab" flag stays unset
        // and it runs in its non-home-tab mode.
        val fragment = PhotographyContestFragment.newInstance(this)
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved, rather than throwing.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_content, fragment).commitAllowingStateLoss()
        navigationView.setLeftOnClickListener { onBackPressed() }
        navigationView.setTitleText(resources.getString(R.string.photography_contest))
        val drawable = ContextCompat.getDrawable(navigationView.context, R.drawable.ic_hot)
        // titleTextView is nullable, so when it is absent the hot icon and its 5dp padding are
        // simply not applied.
        navigationView.titleTextView?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        navigationView.titleTextView?.compoundDrawablePadding = UiUtils.dip2Px(navigationView.context, 5f).toInt()
    }

    override fun finishTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
