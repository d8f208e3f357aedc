/*
 * Hosts one of two circle-list fragments below a navigation bar whose left button goes back. Each
 * companion launcher builds an intent with a fragment argument bundle, a target code and an
 * optional title. onCreate reads the target code: the detail code picks DetailCircleListFragment,
 * and anything else picks RecommendCircleListFragment. The bundle is handed to that fragment
 * unchanged. Both launchers need a PageLifecycle that resolves to an activity.
 */
package com.ss.android.evvidex.topic.controller

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.base.BackHandleActivity
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import com.ss.android.evvidex.topic.model.CircleListAdapter

import platform.android.extension.bind
import platform.http.PageLifecycle

class RecommendCircleListActivity : BackHandleActivity() {

    private val navigationView: SimpleNavigationView by bind(R.id.simple_navigation_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing target extra reads as -1, which is not the detail code, so it falls into the
        // recommendation branch just as TARGET_RECOMMENDATION_CIRCLE_LIST (0) does.
        val fragment: BaseRecyclerListFragment<TagModel, BaseViewHolder, CircleListAdapter> = if (intent.getIntExtra(KEY_TARGET, -1) == TARGET_DETAIL_CIRCLE) {
            // Without a fragment bundle an empty Bundle is passed, so the fragment falls back to
            // its own defaults for every argument.
            val bundle = intent?.getBundleExtra(KEY_FRAGMENT_BUNDLE) ?: Bundle()
            DetailCircleListFragment.newInstance(bundle)
        } else {
            val bundle = intent?.getBundleExtra(KEY_FRAGMENT_BUNDLE) ?: Bundle()
            RecommendCircleListFragment.newInstance(bundle)
        }
        // Each onCreate, including one after recreation, replaces whatever sits in fl_content with
        // a new fragment instance. commitAllowingStateLoss lets the commit go through even if the
        // state has already been saved.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss()
        navigationView.setLeftOnClickListener { onBackPressed() }
        // When the launcher received a null titleName, no title extra is stored and getStringExtra
        // yields null here.
        navigationView.setTitleText(intent.getStringExtra(KEY_TITLE))
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_photography_contest
    }

    override fun firstLoad() {

    }

    override fun finishTransition() {
        // The platform fade-in and fade-out animations are used for this screen's transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {

        private const val KEY_FRAGMENT_BUNDLE = "fragment_bundle"
        private const val KEY_TARGET = "target"
        private const val KEY_TITLE = "title"
        private const val TARGET_RECOMMENDATION_CIRCLE_LIST = 0
        private const val TARGET_DETAIL_CIRCLE = 1

        /**
         * Opens the recommendation list for the given tagCollectionType. If the PageLifecycle maps
         * to no activity, the call does nothing.
         */
        @JvmStatic
        fun launch(pageLifecycle: PageLifecycle,
                   pageName: String,
                   tagCollectionType: String,
                   titleName: String?) {
            val activity = EvviDexMethod.pageLifecycleToActivity(pageLifecycle)
            if (activity != null) {
                val intent = Intent()
                // The referer is stored both on the intent and, through newBundle, inside the
                // fragment bundle.
                intent.putExtra("referer", pageName)
                intent.putExtra(KEY_FRAGMENT_BUNDLE, RecommendCircleListFragment.newBundle(pageName, tagCollectionType))
                intent.putExtra(KEY_TARGET, TARGET_RECOMMENDATION_CIRCLE_LIST)
                titleName?.let {
                    intent.putExtra(KEY_TITLE, titleName)
                }
                intent.component = ComponentName(activity, RecommendCircleListActivity::class.java)
                activity.startActivity(intent)
            }
        }

        /**
         * Opens the detail-circle list, passing postId and tagId into DetailCircleListFragment's
         * bundle. Like launch, it does nothing when no activity is found.
         */
        @JvmStatic
        fun launchWithPostId(pageLifecycle: PageLifecycle,
                             pageName: String,
                             postId: String,
                             tagId: String,
                             titleName: String?) {
            val activity = EvviDexMethod.pageLifecycleToActivity(pageLifecycle)
            if (activity != null) {
                val intent = Intent()
                intent.putExtra("referer", pageName)
                intent.putExtra(KEY_FRAGMENT_BUNDLE, DetailCircleListFragment.newBundle(pageName, postId, tagId))
                intent.putExtra(KEY_TARGET, TARGET_DETAIL_CIRCLE)
                titleName?.let {
                    intent.putExtra(KEY_TITLE, titleName)
                }
                intent.component = ComponentName(activity, RecommendCircleListActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }
}
