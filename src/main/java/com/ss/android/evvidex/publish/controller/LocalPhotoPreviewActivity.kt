/*
 * Hosts LocalPhotoPreviewFragment. makeIntent puts only PageRefer extras in the intent and posts a
 * sticky EventBus event carrying the position, album photo list and selection params, which keeps
 * the list out of the intent's Binder-limited extras. On a fresh start, onCreate takes and removes
 * that sticky event and builds the fragment from it; after recreation it reuses the restored
 * fragment, and it finishes if neither exists. Back presses go to whichever BackHandledFragment
 * registered itself through setSelectedFragment.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.feed.model.LocalPhotoPreviewTransferLargeDataEvent
import com.ss.android.evvidex.publish.model.LocalPhotoPreviewPramModel

import de.greenrobot.event.EventBus

import kotlin.jvm.JvmStatic

import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

class LocalPhotoPreviewActivity : BaseActivity(), BackHandledInterface {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.run {
            var fragment = findFragmentById(R.id.fragment_container) as? LocalPhotoPreviewFragment
            if (savedInstanceState == null) {
                // EventBus keeps one sticky event per class, so this reads whatever the latest
                // makeIntent posted.
                val fragmentModelContainer = EventBus.getDefault().getStickyEvent(LocalPhotoPreviewTransferLargeDataEvent::class.java)
                // Removed right after reading, so a later launch cannot pick up this data and the
                // list is not held by the bus.
                EventBus.getDefault().removeStickyEvent(LocalPhotoPreviewTransferLargeDataEvent::class.java)
                fragmentModelContainer?.also { newContainer ->
                    val pramModel = newContainer.localPhotoPreviewPramModel
                    fragment = LocalPhotoPreviewFragment.makeFragment(pramModel)
                }
            }

            // Reached with null when no event was posted and nothing was restored; the activity
            // then closes.
            if (null != fragment) {
                beginTransaction().replace(R.id.fragment_container, fragment!!).commitAllowingStateLoss()
                firstLoad()
            } else {
                finish()
                return
            }
        }
    }

    /**
     * Set by the fragment through BackHandledInterface; while it is null, back presses fall
     * through to the default.
     */
    private var mBackHandedFragment: BackHandledFragment? = null
    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {
        mBackHandedFragment = selectedFragment
    }

    override fun getSelectedFragment(): BackHandledFragment? {
        return mBackHandedFragment
    }

    override fun onBackPressed() {
        // The fragment consumes the press by returning true.
        if (mBackHandedFragment == null || !mBackHandedFragment!!.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun firstLoad() {

    }

    override fun setStatusBar() {
        // Below Android M this override does nothing, and it never calls the base implementation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            fillStatusBarColor(R.color.black, false)
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_fragment_container
    }

    companion object {

        @JvmStatic
        fun makeIntent(pageRefer: PageRefer, currentPosition: Int, currentAlbumPhotoList: List<PhotoUpImageItem>, photoSelectedPram: PhotoSelectedPram): Intent? {
            val intent = Intent(pageRefer.activityContext, LocalPhotoPreviewActivity::class.java)
            val bundle = pageRefer.newBundle()
            val model = LocalPhotoPreviewPramModel(currentPosition, currentAlbumPhotoList, photoSelectedPram)

            EventBus.getDefault().postSticky(LocalPhotoPreviewTransferLargeDataEvent(model))
            intent.putExtras(bundle)
            return intent
        }
    }
}
