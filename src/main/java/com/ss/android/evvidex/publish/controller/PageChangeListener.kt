/*
 * Keeps the photo pager's editing panels in step with the page the user lands on. When a drag
 * starts, it records which page is being left. When a page is selected, it saves the old page's
 * frame rect and brings the filter list, the checked filter and the adjust parameter list into
 * line with the new photo's filter model and adjust params. It works directly on the activity's
 * photo, filter-kind and adjust adapters, so those must be usable whenever the pager fires events.
 */
package com.ss.android.evvidex.publish.controller

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.filter.FilterConsts

/**
 * 左右滑动viewpager
 */
class PageChangeListener(private val activity: FilterPhotoPagerActivity) : ViewPager.OnPageChangeListener {

    /**
     * Index of the page shown when the latest drag began. It starts at 0 and is only updated when
     * dragging starts, so a page change without a drag is compared against whatever index was
     * stored last.
     */
    private var oldPhotoIndex: Int = 0

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            // Only the dragging state is handled. The current page is captured before the pager
            // moves, and onPageSelected later treats it as the old page.
            ViewPager.SCROLL_STATE_DRAGGING -> oldPhotoIndex = activity.getViewPager().currentItem
        }
    }

    override fun onPageSelected(position: Int) {
        activity.setLastVisiblePosition(position)
        // The "n / total" title is only written when there is more than one photo. For example,
        // position 2 of 5 shows "3 / 5". With a single photo the title is left as it was.
        if (activity.mPhotoAdapter.getList().size > 1) {    // 照片数量
            activity.getSimpleNavigationView().titleTextView?.text = "${position + 1} / ${activity.mPhotoAdapter.getList().size}"
        }
        // Both lookups index the list directly, so oldPhotoIndex and position must lie within the
        // list.
        val oldPhotoUpImageItem: PhotoUpImageItem = activity.mPhotoAdapter.getList()[oldPhotoIndex]
        val photoUpImageItem: PhotoUpImageItem = activity.mPhotoAdapter.getList()[position]

        // The frame rect is computed from the old page's visible holder. If there is no holder,
        // null is stored on the item, replacing any earlier rect.
        val oldHolder = activity.mPhotoAdapter.getVisibleViewHolder(oldPhotoIndex)
        // save old imageRect
        oldPhotoUpImageItem.rectF = oldHolder?.calculateFrameRect()

        // handle filter
        val filterKind = activity.mKindPhotoAdapter.getItems().firstOrNull { photoUpImageItem.filterModel.filterId == it.filterId && photoUpImageItem.filterModel.filterType == it.filterType }
        // A null match means the new photo's filter is not in the list the kind adapter currently
        // holds, so the list for that filter's type is loaded instead.
        if (filterKind == null) {
            // The filter is then looked up among every filter kind. If it is not found there
            // either, the filter list is left untouched.
            val newFilterKind = FilterConsts.allFilterKindList.firstOrNull { photoUpImageItem.filterModel.filterId == it.filterId && photoUpImageItem.filterModel.filterType == it.filterType }
            if (newFilterKind != null) {
                val holder = activity.mPhotoAdapter.getVisibleViewHolder(position)
                // The filtered flag is cleared only when the new page has a visible holder.
                if (holder != null) {
                    // reset old filterKind
                    photoUpImageItem.filterModel.filtered = false
                }
                // Each entry of the type's list is re-marked, so only entries matching both the id
                // and the type of the photo's filter end up checked.
                val filterList = FilterConsts.getFilterKindListForFilterType(newFilterKind.filterType)
                // find selected
                for (filterKind1 in filterList) {
                    filterKind1.checked = photoUpImageItem.filterModel.filterId == filterKind1.filterId && photoUpImageItem.filterModel.filterType == filterKind1.filterType
                }
                // A mutable copy of the list is handed to the kind adapter together with a
                // ScrollKindListToPageFilter built for this activity and photo.
                activity.mKindPhotoAdapter.preTreatPhotoImageList(filterList.toMutableList(), ScrollKindListToPageFilter(activity, photoUpImageItem))
            }
        } else {
            // Landing back on the page that was current when the drag began returns here, which
            // also skips the adjust reset below.
            if (position == oldPhotoIndex) {
                return
            }

            val holder = activity.mPhotoAdapter.getVisibleViewHolder(position)
            if (holder != null) {
                // With a visible holder, filtered becomes true only when the new photo's filter
                // model equals the old photo's by ==.
                photoUpImageItem.filterModel.filtered = photoUpImageItem.filterModel == oldPhotoUpImageItem.filterModel
            }

            // reset oldFilterKind
            for (filterKind1 in activity.mKindPhotoAdapter.getItems()) {
                // Every item in the current filter list is pointed at the new page position.
                filterKind1.imagePosition = position
            }
            // select new filter
            val newPosition = activity.mKindPhotoAdapter.getFilterPosition(photoUpImageItem.filterModel.filterId, photoUpImageItem.filterModel.filterType)

            // 只有不同类型才更新数据
            if (photoUpImageItem.filterModel.filterId != oldPhotoUpImageItem.filterModel.filterId) {
                // Check marks are rewritten only when the filter id differs from the old photo's.
                // For example, with one header and newPosition 4, only the item at list index 3
                // becomes checked.
                for ((index, filterKind1) in activity.mKindPhotoAdapter.getItems().withIndex()) {
                    filterKind1.checked = activity.mKindPhotoAdapter.headerViewCount + index == newPosition
                }
            }
            // The adapter is refreshed and scrolled to newPosition whether or not the check marks
            // changed.
            activity.mKindPhotoAdapter.notifyDataSetChanged()
            activity.doSmoothScrollKindAdapter(newPosition)
        }

        // reset the adjust params
        var oldSelectedIndex = -1
        // Finds the first selected adjust parameter on the old photo, leaving -1 if none is
        // selected.
        for ((index, adjustFilterParam) in oldPhotoUpImageItem.adjustParams.withIndex()) {
            if (adjustFilterParam.selected) {
                oldSelectedIndex = index
                break
            }
        }

        // A photo with no adjust params gets a freshly created default set before the selection is
        // copied onto it.
        if (photoUpImageItem.adjustParams.isEmpty()) {
            photoUpImageItem.adjustParams = FilterConsts.createAdjustFilterButtonItems()
        }

        for (adjustFilterParam in photoUpImageItem.adjustParams) {
            adjustFilterParam.selected = false
        }
        // The old selection is carried over only if its index fits the new list. With -1 or an
        // index past the end, nothing is selected and mAdjustParamIndex keeps its value.
        if (oldSelectedIndex in 0..(photoUpImageItem.adjustParams.size - 1)) {
            photoUpImageItem.adjustParams[oldSelectedIndex].selected = true
            activity.mAdjustParamIndex = oldSelectedIndex
        }

        activity.mAdjustAdapter.setNewData(photoUpImageItem.adjustParams)
        activity.mAdjustAdapter.notifyDataSetChanged()

        // After the adjust panel is refreshed, the filter type tab and the view state are updated
        // for the new photo.
        activity.selectFilterType(photoUpImageItem.filterModel.filterType)

        activity.updateViewState(photoUpImageItem)

        // The toast call is skipped when currentHolder returns null.
        val holder = activity.currentHolder()
        holder?.showSkyToastWhenVisible()
    }
}
