/*
 * Builds the tabs of a paged photo-publishing start screen: each pageTitleList entry is compared
 * with the camera and history title fields to choose both the tab label and the fragment, and any
 * other entry maps to the album page.
 */
package com.ss.android.evvidex.main.model

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.fragment.EvviDexFragmentStatePageAdapter
import com.ss.android.evvidex.publish.camera.CameraFragment
import com.ss.android.evvidex.publish.controller.HistoryBlogFragment
import com.ss.android.evvidex.publish.controller.LocalPhotoStartFragment

public class PhotoPublishStartAdapter protected constructor() : EvviDexFragmentStatePageAdapter(null) {

    private lateinit var cameraPageTitle: String
    private lateinit var historyPageTitle: String
    /**
     * Order and size set the pages; every override indexes it, so it must be assigned before use.
     */
    private lateinit var pageTitleList: ArrayList<String>
    private var selectedParam: PhotoSelectedPram? = null
    private lateinit var fragmentArgs: Bundle

    override fun getPageTitle(position: Int): CharSequence? {
        val title = pageTitleList[position]
        return when (title) {
            cameraPageTitle -> "人像相机"
            historyPageTitle -> "历史"
            else -> "相册"
        }
    }

    override fun getCount(): Int = pageTitleList.size

    /**
     * The camera page gets selectedParam, possibly null; the other pages share fragmentArgs.
     */
    override fun getItem(position: Int): Fragment? {
        val pageName = pageTitleList[position]
        return when (pageName) {
            cameraPageTitle -> CameraFragment.newInstance(selectedParam)
            historyPageTitle -> HistoryBlogFragment.newInstance(fragmentArgs)
            else -> LocalPhotoStartFragment.newInstance(fragmentArgs)
        }
    }
}
