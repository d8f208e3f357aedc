/*
 * Handles a tap on an entry in the album drop-down. Tapping the album already shown only closes
 * the pop-up. Any other album clears the image grid, marks the new selection, stores its id on the
 * fragment and reloads images before closing. Both paths post an arrow-down album state event, and
 * the second path also carries the album name.
 */
package com.ss.android.evvidex.lorriren.home

import android.view.View
import android.widget.AdapterView
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.lorriren.home.cloud.AblumStateEvent
import de.greenrobot.event.EventBus
import java.util.ArrayList

internal class AlbumItemClickListener(val popWindow: PopWindowContainerView, val fragment: LorrirenCloudImageFragment) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var item = fragment.mCloudAlbumAdapter.getItem(position)

        // A tap on position 0 is not logged as a personal album click.
        if(position!=0){
            ButtonClickLogHelper.buttonClick(specialLabel = "personal_album",
                pageName="cloudalbum_evvidex")
        }

        if (fragment.albumId == item.id) {
            popWindow.dismissWindowContainer()
            EventBus.getDefault().post(AblumStateEvent(AblumStateEvent.ArrowState.DOWN))
            return
        }
        fragment.imageAdapter.setNewData(ArrayList())
        fragment.mCloudAlbumAdapter.selectPosition(position)
        fragment.albumId = item.id
        fragment.loadAlbum(item.id)
        EventBus.getDefault().post(AblumStateEvent(AblumStateEvent.ArrowState.DOWN, albumName = item.name))
        popWindow.dismissWindowContainer()
    }
}
