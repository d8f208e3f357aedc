/*
 * Routes taps inside the publish-entry overlay. A photo or beat tap logs the chosen type with the
 * referring page and user id, then starts publishing with its own trigger. A tap on the close icon
 * or on the container itself hides the overlay.
 */
package com.ss.android.evvidex.circle

import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.toPageRefer

internal class ClickHandler(private val container: CirclePulishEntryViewContainer) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any other id falls through and does nothing.
        when (view.id) {
            R.id.publish_entry_ll_photo_group -> {
                PublishLogHelper.otherPageToPublishChooseContentType(
                    container.lifecycle?.toPageRefer()?.pageName, "photo", AccountManager.instance().userId)
                LogFacade.circlePublishClickAction("photo")
                container.startPublishActivity( "CommonPostEntry")
            }
            R.id.publish_entry_ll_beat_group -> {
                PublishLogHelper.otherPageToPublishChooseContentType(
                    container.lifecycle?.toPageRefer()?.pageName, "beatvideo", AccountManager.instance().userId)
                LogFacade.circlePublishClickAction("beatvideo")
                container.startPublishActivity( "musicPost")
            }
            R.id.publish_entry_iv_close_icon -> container.hide()
            // The container's id is read at click time, so this branch matches only when the
            // tapped view has the same id as the container.
            container.id -> container.hide()
        }
    }
}
