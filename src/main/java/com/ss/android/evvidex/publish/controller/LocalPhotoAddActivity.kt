/*
 * Hosts LocalPhotoStartFragment in one container for the photo-select page. makeIntent nests the
 * fragment's arguments under KEY_FRAGMENT_BUNDLE beside the PageRefer extras. newBundle builds a
 * PageRefer bundle carrying a PhotoSelectedPram. On a fresh start, onCreate builds the fragment
 * from the nested bundle; after recreation it reuses the fragment the FragmentManager restored. It
 * finishes if neither exists, and back presses reach the fragment first.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Intent
import android.os.Bundle

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseBackPressedInterface
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.fragment.PageName

import kotlin.jvm.JvmStatic

@PageName("page_photo_select")
class LocalPhotoAddActivity : BaseActivity() {


    companion object {

        const val KEY_FRAGMENT_BUNDLE = "fragment_bundle"
        @JvmStatic
        fun makeIntent(pageRefer: PageRefer, fragmentBundle: Bundle): Intent? {
            val intent = Intent(pageRefer.activityContext, LocalPhotoAddActivity::class.java)


            val bundle = pageRefer.newBundle()
            bundle.putBundle(KEY_FRAGMENT_BUNDLE, fragmentBundle)
            intent.putExtras(bundle)
            return intent
        }

        fun newBundle(pageRefer: PageRefer, photoSelectedPram: PhotoSelectedPram) : Bundle{
            val bundle = pageRefer.newBundle()

            // Stored as Serializable under this literal key, which the reading side must match
            // exactly.
            bundle.putSerializable("photo_selected_pram", photoSelectedPram)
            return bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fm = supportFragmentManager
        val fragment: LocalPhotoStartFragment? = fm.findFragmentById(R.id.fragment_container) as? LocalPhotoStartFragment

        var newFragment: LocalPhotoStartFragment? = null
        // A null savedInstanceState means a fresh launch, so arguments must come from the intent;
        // otherwise the restored fragment is used.
        if (savedInstanceState == null) {
            val fragmentBundle = intent?.extras?.getBundle(KEY_FRAGMENT_BUNDLE)
            if (fragmentBundle == null) {
                finish()
                return
            }
            newFragment = LocalPhotoStartFragment.makeFragment(fragmentBundle)
        } else if (fragment == null){
            finish()
            return
        }

        // The !! cannot fail here, because each branch either set newFragment or returned when
        // fragment was null. commitAllowingStateLoss avoids the exception thrown when committing
        // after state has been saved.
        fm.beginTransaction().replace(R.id.fragment_container, newFragment ?: fragment!!).commitAllowingStateLoss()
        firstLoad()
    }

    override fun firstLoad() {

    }

    override fun getViewLayout(): Int {
        return R.layout.activity_fragment_container
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // A fragment that returns true has consumed the press; otherwise the default behaviour
        // finishes the activity.
        if (fragment is BaseBackPressedInterface && fragment.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }
}
