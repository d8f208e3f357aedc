/*
 * Opens a screen holding one UserWorkFilmPagerFragment for a list of PostCards. makeIntent puts
 * only the fragment Bundle in the Intent and posts the list as a sticky EventBus event. onCreate
 * takes that event, removes it, and builds the fragment from the event and the Bundle. If there is
 * no nonempty list or no bundle, and also on recreation from saved state, the activity finishes.
 */
package com.ss.android.evvidex.photomovie.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.feed.model.UserFilmEventListTransferLargeDataEvent
import de.greenrobot.event.EventBus

class UserWorkFilmPagerActivity : BaseMusicAlbumPagerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var postCardList: ArrayList<PostCard>? = null
        val fm = supportFragmentManager
        var fragment = fm.findFragmentById(R.id.fragment_container)
        if (savedInstanceState == null) {
            val bundle = intent?.extras?.getBundle(UserWorkFilmPagerActivity.KEY_FRAGMENT_BUNDLE)
            // The sticky event is removed as soon as it is read, so a later launch cannot pick up
            // this list.
            val transferData = EventBus.getDefault().getStickyEvent(UserFilmEventListTransferLargeDataEvent::class.java)
            transferData?.let {
                EventBus.getDefault().removeStickyEvent(it)
            }
            postCardList = transferData?.postCardList
            if (postCardList != null && !postCardList.isEmpty() && bundle != null) {
                // A fragment already in the container is reused if it has the right type;
                // otherwise a new one is made with the bundle and list.
                fragment = fragment as? UserWorkFilmPagerFragment ?: UserWorkFilmPagerFragment.make(bundle, postCardList)

                fm.beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss()
                firstLoad()
                EvviDexMethod.clearRepeatActivityIfExceedMaxNum(EvviDexMethod.getMaxRepeatNum(), this)
            } else {
                finish()
            }
        } else {
            // On recreation the sticky list has already been consumed, so the activity closes
            // instead of showing an empty pager.
            finish()
        }
    }

    override fun firstLoad() {
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_user_works_film_pager
    }

    companion object {
        const val KEY_FRAGMENT_BUNDLE = "fragment_bundle"

        @JvmStatic
        fun makeIntent(activity: Activity, fragmentBundle: Bundle, posts: ArrayList<PostCard>): Intent {
            EventBus.getDefault().postSticky(UserFilmEventListTransferLargeDataEvent(posts))

            return Intent(activity, UserWorkFilmPagerActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putBundle(KEY_FRAGMENT_BUNDLE, fragmentBundle)
                putExtras(bundle)
            }
        }
    }
}
