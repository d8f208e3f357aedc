/*
 * Caches the EXIF summary fetched for one image of the detail pager on that image's entity, and
 * shows the equipment view if that image's page is still displayed; failures are marked handled
 * before the base class processes them.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.dialog.model.ImageExifTypicalResult
import com.ss.android.evvidex.common.entity.ImageEntity
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

/**
 * @className: EquipInfoHandler
 * @packageName: com.ss.android.evvidex.detail.controller
 */
class EquipInfoHandler(
    private val image: ImageEntity?,
    val fragment: NewBlogDetailPicFragment,
    private val position: Int
) : JsonResponseHandler<ImageExifTypicalResult>() {
    override fun lifecycle(): PageLifecycle {
        return fragment
    }

    override fun success(data: ImageExifTypicalResult) {
        image?.typicalExif = data
        // The response can arrive after the user has swiped to another page, so checking the
        // pager's current item against the stored position keeps the view off other pages.
        if (fragment.mImagePager.currentItem == position) {
            fragment.mDescFragment.addEquipView(position, data)
        }
    }

    override fun failed(r: FailedResult) {
        r.setIsHandled(true)
        super.failed(r)
    }
}
