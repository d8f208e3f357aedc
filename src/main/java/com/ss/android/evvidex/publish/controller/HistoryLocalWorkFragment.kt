/*
 * A local-photo picker fragment that hides its own header and talks to the hosting screen through
 * the EventBus. It registers on the bus in onCreate and unregisters in onDestroy. It posts
 * AblumStateEvent arrow states whenever an album is chosen or the album popup opens or closes. It
 * reacts to AlbumPopWindowEvent by showing or dismissing the popup, anchored below a tab bar found
 * in the activity.
 */
package com.ss.android.evvidex.publish.controller

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.MediaBucket
import com.ss.android.evvidex.common.extension.getResourceDrawable
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.lorriren.home.cloud.AblumStateEvent
import com.ss.android.evvidex.lorriren.home.cloud.AlbumPopWindowEvent
import de.greenrobot.event.EventBus
import platform.android.extension.setVisible

class HistoryLocalWorkFragment: LocalPhotoStartFragment() {

    /**
     * Resolved once, on first access. If the activity is missing at that moment, null is kept and
     * the popup gets a null anchor.
     */
    private val tabView: View? by lazy {
        activity?.findViewById<View>(R.id.history_work_contribution_tabs)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun setCurrentAlbum(refresh: Boolean, position: Int, mediaBucket: MediaBucket?) {
        val bus = EventBus.getDefault()
        // The DOWN arrow and the bucket name are sent before the base class switches albums. A
        // null bucket sends a null name.
        val event = AblumStateEvent(AblumStateEvent.ArrowState.DOWN, albumName = mediaBucket?.bucketName)
        bus.post(event)
        super.setCurrentAlbum(refresh, position, mediaBucket)
    }




    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        view.findViewById<View>(R.id.hearder)?.setVisible(false)
        view.findViewById<View>(R.id.fake_status_bar)?.setVisible(false)
        val confirmBtn = view.findViewById<TextView>(R.id.local_start_tv_confirm_button_large)
        confirmBtn?.let {
            it.background = getResourceDrawable(R.drawable.bg_fd2866_corner_18dp)
            it.textSize = 14.0f
            // Style 0 is Typeface.NORMAL.
            it.setTypeface(Typeface.DEFAULT, 0)
        }
    }

    fun onEventMainThread(event: AlbumPopWindowEvent) {
        if (event.display) {
            // This return prevents showing the popup again and posting a second UP when it is
            // already open.
            if(mPopContainerView?.isShowing == true){
                return
            }
            mPopContainerView?.showContainerAsDropDown(this.tabView)
            val bus = EventBus.getDefault()
            bus.post(AblumStateEvent(AblumStateEvent.ArrowState.UP))
        } else {
            // On hide, the DOWN arrow state is posted before the popup is dismissed.
            val bus = EventBus.getDefault()
            bus.post(AblumStateEvent(AblumStateEvent.ArrowState.DOWN))
            mPopContainerView?.dismissPopupWindow()
        }
    }
}
