/*
 * Opens a single-fragment screen for a batch of post cards. makeIntent puts the card list on the
 * EventBus as a sticky event and carries only the fragment bundle and page type in the intent, so
 * it must run before the activity starts. onCreate then takes and removes that event, checks every
 * input and adds either a user film list or an event pager fragment. A missing input, or a
 * recreation from saved state, finishes the activity instead.
 */
package com.ss.android.evvidex.photomovie.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.feed.model.PhotoFilmEventListTransferLargeDataEvent

import de.greenrobot.event.EventBus

class MusicAlbumEventListActivity : BaseMusicAlbumPagerActivity() {

    companion object {
        const val KEY_FRAGMENT_BUNDLE = "fragment_bundle"
        const val KEY_PAGE_TYPE_USER_FILM = "fragment_user_film"
        const val KEY_PAGE_TYPE_EVENT_FILM = "fragment_event_film"
        const val KEY_FRAGMENT_PAGE_TYPE = "fragment_page_type"

        @JvmStatic
        fun makeIntent(activity: Activity, fragmentBundle: Bundle, posts: ArrayList<PostCard>, pageType: String): Intent {
            // The list travels through the bus instead of the extras; greenrobot EventBus keeps
            // one sticky event per class, so a second call made before the first launch reads it
            // replaces the earlier list.
            EventBus.getDefault().postSticky(PhotoFilmEventListTransferLargeDataEvent(posts))
            return Intent(activity, MusicAlbumEventListActivity::class.java).apply {
                val mBundle = Bundle().apply {
                    putBundle(KEY_FRAGMENT_BUNDLE, fragmentBundle)
                    putString(KEY_FRAGMENT_PAGE_TYPE, pageType)
                }
                putExtras(mBundle)
            }
        }
    }

    override fun getViewLayout(): Int = R.layout.activity_fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fm = this.supportFragmentManager
        var currentFragment: Fragment? = fm.findFragmentById(R.id.fragment_container)
        // Only a fresh start can build the screen: the sticky event is removed just below once
        // read, so a recreated activity would have no cards to show.
        if (savedInstanceState == null) {
            val fragmentBundle = intent?.extras?.getBundle(KEY_FRAGMENT_BUNDLE)
            val pageType = intent?.extras?.getString(KEY_FRAGMENT_PAGE_TYPE)
            val event = EventBus.getDefault().getStickyEvent(PhotoFilmEventListTransferLargeDataEvent::class.java)
            if (event != null) {
                EventBus.getDefault().removeStickyEvent(event)
            }
            // If the cards are null or empty, the bundle is missing or the page type is empty, the
            // activity finishes without adding a fragment.
            if (event != null && event.postCardList != null && !event.postCardList.isEmpty() && fragmentBundle != null && !pageType.isNullOrEmpty()) {
                // The fragment is chosen in two passes: this one keeps an existing user film list
                // or builds one for the user page type, and the next does the same for the event
                // pager. For pageType KEY_PAGE_TYPE_EVENT_FILM and an empty container, this pass
                // leaves null and the next builds MusicAlbumEventPagerFragment.
                currentFragment = when {
                    currentFragment is UserWorkFilmListFragment -> currentFragment
                    KEY_PAGE_TYPE_USER_FILM == pageType -> UserWorkFilmListFragment.make(fragmentBundle, event.postCardList)
                    else -> currentFragment
                }
                currentFragment = when {
                    currentFragment is MusicAlbumEventPagerFragment -> currentFragment
                    KEY_PAGE_TYPE_EVENT_FILM == pageType -> MusicAlbumEventPagerFragment.make(fragmentBundle, event.postCardList)
                    else -> currentFragment
                }
            } else {
                this.finish()
                return
            }
            if (currentFragment != null) {
                // commitAllowingStateLoss lets the transaction commit even if state has already
                // been saved.
                fm.beginTransaction().replace(R.id.fragment_container, currentFragment).commitAllowingStateLoss()
            }

            this.firstLoad()

            EvviDexMethod.clearRepeatActivityIfExceedMaxNum(EvviDexMethod.getMaxRepeatNum(), this)
        } else {
            this.finish()
        }
    }

    /**
     * Left empty, so the call in onCreate does nothing here.
     */
    override fun firstLoad() {

    }
}
