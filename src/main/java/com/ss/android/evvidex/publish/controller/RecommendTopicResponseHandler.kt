/*
 * Receives recommended topics for the publish screen. When the list is non-empty it fills the
 * popup, and tapping an item inserts that topic name and hides the popup. After a 500 ms delay it
 * places the popup under the add-topic view.
 */
package com.ss.android.evvidex.publish.controller

import android.view.ViewGroup
import com.ss.android.evvidex.publish.model.RecommendTopicModel
import platform.http.responsehandler.JsonResponseHandler

class RecommendTopicResponseHandler(val activity: NewBasePublishActivity) : JsonResponseHandler<RecommendTopicModel>() {


    override fun success(data: RecommendTopicModel) {
        val items = data.items
        if (items != null && !items.isEmpty()) {
            activity.mRecommendTopicPopupView
                ?.updateItems(items) {
                    activity.insertSelectedTopic(it.name)
                    activity.mRecommendTopicPopupView.hide()
                }

            activity.mAddTopicView?.let {
                // The delay lets the views lay out before screen positions are read. There is no
                // delay or repositioning when mAddTopicView is null.
                activity.mHandler.postDelayed(Runnable {
                    val location = IntArray(2)
                    val rootLocation = IntArray(2)
                    activity.mRootLayout.getLocationOnScreen(rootLocation)
                    activity.mAddTopicView!!.getLocationOnScreen(location)
                    var params = activity.mRecommendTopicPopupView.getLayoutParams()
                    if (params is ViewGroup.MarginLayoutParams) {
                        // The margin is measured from the root's top. For example, with the add
                        // view at y 400 and height 60 and the root at y 100, the margin is 360.
                        params.topMargin = location[1] + activity.mAddTopicView!!.height - rootLocation[1]
                    }
                    activity.mRecommendTopicPopupView.setLayoutParams(params)
                    activity.mRecommendTopicPopupView.show()
                }, 500)
            }
        }


    }
}
