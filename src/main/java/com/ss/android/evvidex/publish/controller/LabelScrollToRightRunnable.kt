/*
 * Runnable that, when run, scrolls the footer view's label scroll view to its right end.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.publish.view.PublishPhotoFooterView

class LabelScrollToRightRunnable(val footerView: PublishPhotoFooterView) : Runnable {
    override fun run() {
        footerView.labelScrollViewToRight()
    }

}
