package com.ss.android.evvidex.course.ui

import android.widget.PopupWindow

/**
 * When the topic popup closes, the topic label shows the selected topics again.
 */
internal class TopicPopupDismissListener(
    private val creator: TopicPopupWindowCreator
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        val fragment = creator.fragment
        fragment.updateFilterUiOnSelectedOrDismiss(HomeCourseFragment.POPUP_WINDOW_TYPE_TOPIC, null,
                fragment.mViewModel.mSelectedTopics.value ?: emptyList())
    }
}
