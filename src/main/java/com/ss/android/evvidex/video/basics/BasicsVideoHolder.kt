/*
 * Builds the list item for a basics video by extending the shared video holder with a title line.
 * make inflates the layout and creates the holder; after that, updateWithItem is called for each
 * card bound to it. The shared binding runs first, and then this class applies its own title and
 * face-view changes on top of it.
 */
package com.ss.android.evvidex.video.basics

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.video.common.CommonVideoHolder
import kotlin.jvm.JvmStatic
import platform.android.extension.setVisible
import platform.http.PageLifecycle

class BasicsVideoHolder(pageLifecycle: PageLifecycle, v: View, playerViewMargin: Int) : CommonVideoHolder(pageLifecycle, v, playerViewMargin) {

    protected val titleView: TextView by bind(itemView, R.id.video_basics_title)

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?, playerViewMargin: Int): BasicsVideoHolder {
            // If the page lifecycle has no activity, the application context is used for inflating
            // instead.
            val activity = pageLifecycle.toActivity()
            val context = activity ?: EvviDexApplication.instance()
            // attachToRoot is false because the list attaches the row itself; parent only supplies
            // the layout params.
            val view = LayoutInflater.from(context).inflate(R.layout.item_video_basics, parent, false)
            return BasicsVideoHolder(pageLifecycle, view, playerViewMargin)
        }
    }

    override fun updateWithItem(item: FeedCard) {
        // The base binding must run first so the settings below replace whatever it applied to the
        // face view.
        super.updateWithItem(item)
        titleView.text = item.videoCard?.title
        // A null or empty title hides the title view instead of leaving a blank line.
        titleView.setVisible(!item.videoCard?.title.isNullOrEmpty())
        videoFaceView.showTitle = false
        videoFaceView.setFaceViewStatus(0)
    }

}
