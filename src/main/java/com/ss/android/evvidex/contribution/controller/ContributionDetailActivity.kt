/*
 * Hosts a ContributionDetailFragment in a wrapper activity and builds the intents that open it.
 * The factory methods start from the referring page's bundle and add either selected-photo data or
 * a post card to it. When the running activity receives a new intent, onNewIntent passes the
 * photos chosen later to the existing fragment. mShowTitle starts false and nothing in this class
 * changes it, so the title layout stays hidden.
 */
package com.ss.android.evvidex.contribution.controller

import android.content.Intent
import android.os.Build
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.model.bean.PostCard
import java.io.Serializable
import java.util.HashMap
import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

class ContributionDetailActivity : BaseFragmentWrapperActivity() {

    private var mShowTitle: Boolean = false

    override fun getFragment(): ContributionDetailFragment {
        return ContributionDetailFragment()
    }

    override val mShowTitleLayout: Boolean get() {
        return mShowTitle
    }

    override fun setStatusBar() {
        // The status bar is styled only on API 23 (M) and above; on older versions this method
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            fillStatusBarColor(R.color.white,true)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The key matches the first makeIntent. A safe cast yields null if the extra is missing or
        // has another type, and in that case no update happens.
        val photoSelectedPram = intent?.extras?.getSerializable("photo_selected_pram") as? PhotoSelectedPram
        // Copying mFragment into a local val lets the `is` check smart-cast it, and the photos are
        // forwarded only if the fragment is a ContributionDetailFragment.
        val fragment = mFragment
        if (photoSelectedPram != null && fragment is ContributionDetailFragment) {
            fragment.updatePortraitSelectedPhotos(photoSelectedPram)
        }
    }

    companion object {
        const val KEY_POST = "post"
        const val KEY_PHOTO = "photo"
        const val KEY_OPEN_NEW_CONTRIBUTION_PAGE = "openNewContributionPage"
        const val KEY_EXTRA_DATA = "KEY_EXTRA_DATA"

        fun makeIntent(refer: PageRefer, param: PhotoSelectedPram? = null): Intent {
            val intent = Intent(refer.activityContext, ContributionDetailActivity::class.java)
            intent.putExtras(refer.newBundle().also {
                param?.let { photo ->
                    it.putSerializable("photo_selected_pram", photo)
                }
            })
            return intent
        }

        fun makeIntent(refer: PageRefer, postCard: PostCard, openNewContributionPage: Boolean = true,extraData:Map<String,Any> = HashMap()): Intent {
            val intent = Intent(refer.activityContext, ContributionDetailActivity::class.java)
            intent.putExtras(refer.newBundle().also {
                it.putSerializable(KEY_POST, postCard)
                it.putSerializable(KEY_OPEN_NEW_CONTRIBUTION_PAGE, openNewContributionPage)
                (extraData as? Serializable)?.let { data -> intent.putExtra(KEY_EXTRA_DATA,data) }

            })
            return intent
        }

        /**
         * The photo is stored under KEY_PHOTO, not "photo_selected_pram", so onNewIntent does not
         * read this extra.
         */
        fun makeIntent4OnlyContribution(refer: PageRefer, param: PhotoSelectedPram? = null): Intent {
            val intent = Intent(refer.activityContext, ContributionDetailActivity::class.java)
            intent.putExtras(refer.newBundle().also {
                param?.let { photo ->
                    it.putSerializable(KEY_PHOTO, photo)
                }
            })
            return intent
        }
    }

}
