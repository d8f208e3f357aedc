/*
 * Shows a "sync to Toutiao" row on the publish screen, with an image that reflects a selected
 * flag. Each constructor inflates the same layout, makes a tap on the row flip the flag, and seeds
 * the flag from BdOpenUtils.localSyncWorkData. Every change to the flag inside this class goes
 * through setSyncToToutiao, so the flag and the check image stay in step. isSyncToToutiao counts
 * the choice only while the row is shown.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.DouyinBindDelegateHelper
import com.ss.android.evvidex.bdopen.BdOpenUtils
import platform.android.extension.bind
import platform.android.extension.visible
import platform.android.extension.setVisible
import platform.http.PageLifecycle

class PublishSyncToToutiaoAndDouyinView : LinearLayout {
    constructor(context: Context): super(context) {
        // The bound row and image fields are first read after this inflate, so their ids resolve
        // against the children it adds.
        LayoutInflater.from(context).inflate(R.layout.layout_publish_sync_to_toutiao_and_douyin, this)
        syncToToutiaoContainer.setOnClickListener{setSyncToToutiao(!syncToToutiaoSelected)}
        // Seeding through setSyncToToutiao also sets the first image, so the row never shows a
        // stale icon.
        setSyncToToutiao(BdOpenUtils.localSyncWorkData)
    }
    /**
     * Repeats the same three steps as the other constructors, so a change to one must be copied to
     * all three.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_publish_sync_to_toutiao_and_douyin, this)
        syncToToutiaoContainer.setOnClickListener { setSyncToToutiao(!syncToToutiaoSelected) }
        setSyncToToutiao(BdOpenUtils.localSyncWorkData)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_publish_sync_to_toutiao_and_douyin, this)
        syncToToutiaoContainer.setOnClickListener { setSyncToToutiao(!syncToToutiaoSelected) }
        setSyncToToutiao(BdOpenUtils.localSyncWorkData)
    }

    private val syncToToutiaoSelectedImg: ImageView by bind(R.id.sync_to_toutiao_selected_img)
    private val syncToDouyinSelectedImg: ImageView by bind(R.id.sync_to_douyin_selected_img)
    private val syncToToutiaoContainer: View by bind(R.id.sync_to_toutiao_container)
    private var pageLifecycle: PageLifecycle? = null
    /**
     * Holds the user's choice apart from the row's visibility, so hiding the row does not clear
     * it.
     */
    internal var syncToToutiaoSelected: Boolean = false
    private var closeSyncToDouyinCloseNeedWarnDialog = false

    internal fun setSyncToToutiao(selected: Boolean) {
        syncToToutiaoSelected = selected
        // Selected shows icon_state_selected, and unselected shows the unselected circle icon.
        syncToToutiaoSelectedImg.setImageResource(if (syncToToutiaoSelected) R.drawable.icon_state_selected else R.drawable.search_circle_child_list_unselected_icon)
    }

    private fun checkBindDouyin(callBack: ((Boolean) -> Unit)) {
        pageLifecycle?.apply {
            DouyinBindDelegateHelper.checkWhetherNeedBindDouyin(this, this@PublishSyncToToutiaoAndDouyinView.closeSyncToDouyinCloseNeedWarnDialog, callBack)
        }
    }

    fun updateSyncToToutiaoShowStatus(showSyncToToutiao: Boolean) {
        // Only visibility changes here; a hidden row keeps its flag and shows it again when made
        // visible.
        syncToToutiaoContainer.setVisible(showSyncToToutiao)
    }

    fun updateSyncToToutiaoSelectedStatus(isSyncToToutiao: Boolean) {
        setSyncToToutiao(isSyncToToutiao)
    }

    fun updateSyncToDouyinShowStatus(showSyncToDouyin: Boolean) {
    }

    fun updateSyncToDouyinSelectedStatus(isSyncToDouyin: Boolean) {
    }

    fun setCloseSyncToDouyinNeedWarnDialog(need: Boolean) {
        closeSyncToDouyinCloseNeedWarnDialog = need
    }

    fun setPageLifecycle(pageLifecycle: PageLifecycle) {
        this.pageLifecycle = pageLifecycle
    }

    fun isSyncToToutiao(): Boolean {
        // Both conditions are needed: a selected but hidden row gives false, so a stale choice is
        // not reported.
        return syncToToutiaoContainer.visible && syncToToutiaoSelected
    }

    fun isSyncToDouyin() = false

    fun isSyncToToutiaoViewVisible(): Boolean {
        return false
    }

}
