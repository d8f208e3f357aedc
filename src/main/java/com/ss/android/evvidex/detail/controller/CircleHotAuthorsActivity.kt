/*
 * Hosts a TagHotAuthorsFragment below a simple navigation bar. gotoCircleHotAuthorsActivity packs
 * the tag data with TagHotAuthorsFragment.makeBundle, stores it under KEY_BUNDLE and starts the
 * activity, and onCreate reads that bundle back to build the fragment. The navigation bar's left
 * button calls onBackPressed, and finishing uses a fade transition.
 */
package com.ss.android.evvidex.detail.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BackHandleActivity
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.fragment.PageName
import platform.android.extension.bind

@PageName("circle_users_page")
class CircleHotAuthorsActivity : BackHandleActivity() {
    private val mSimpleNavigationView: SimpleNavigationView by bind(R.id.navigationView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentManager = supportFragmentManager

        var fragment = fragmentManager.findFragmentById(R.id.fl_content_circle_hot_authors)
        // After recreation the fragment manager already holds the restored fragment, so that one
        // is reused and no new fragment is built from the intent.
        if (fragment !is TagHotAuthorsFragment) {
            fragment = TagHotAuthorsFragment.initiate(intent.getBundleExtra(KEY_BUNDLE))
        }

        fragmentManager.beginTransaction()
                .replace(R.id.fl_content_circle_hot_authors, fragment).commitAllowingStateLoss()

        mSimpleNavigationView.setLeftOnClickListener(View.OnClickListener {
            onBackPressed()
        })
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_cicle_hot_authors
    }

    /**
     * Nothing is loaded at the activity level.
     */
    override fun firstLoad() {}

    override fun finishTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {

        private val KEY_BUNDLE = "bundle"

        @JvmStatic
        fun gotoCircleHotAuthorsActivity(context: Context, tagId: String, tagName: String, refer: String, tagType: String, isEquipment: Boolean = false) {
            var bundle = TagHotAuthorsFragment.makeBundle(tagId,tagName,refer,tagType,isEquipment)

            val intent = Intent(context,CircleHotAuthorsActivity::class.java)
            intent.putExtra(KEY_BUNDLE,bundle)
            IntentUtils.startActivity(context,intent)
        }
    }
}
