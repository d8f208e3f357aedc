/*
 * Activity that hosts OnlinePhotoPreviewFragment to preview online post photos with no title bar
 * and with swipe disabled. make puts only the referer in the intent. The preview parameters are
 * posted as a sticky EventBus event, so they are posted as soon as make runs, even if the intent
 * is never started.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.publish.model.CommentPostListModelEvent
import com.ss.android.evvidex.publish.model.OnlinePhotoPreviewParamModel

import de.greenrobot.event.EventBus

import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

/**
 * desc   : 发布页_在线图片预览
 */
@PageName("page_evaluation_picture_preview")
class OnlinePhotoPreviewActivity : BaseFragmentWrapperActivity() {
    companion object {
        fun make(
            activity: Activity, refer: String,
            selectedPostParam: OnlinePhotoPreviewParamModel
        ): Intent {
            val intent = Intent(activity, OnlinePhotoPreviewActivity::class.java)
            intent.putExtra("referer", refer)
            // The false flag is passed as the event's second argument unchanged.
            EventBus.getDefault()
                .postSticky(CommentPostListModelEvent(selectedPostParam, false))
            return intent;
        }
    }

    override fun getFragment(): OnlinePhotoPreviewFragment {
        return OnlinePhotoPreviewFragment()
    }

    override var mShowTitleLayout = false
    override var mFitSystemWindow = false
    override val mDisableSwipe: Boolean
        get() = true

    override fun setStatusBar() {
        // Below Android M the status bar is left untouched; from M on it is translucent with a
        // black fill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            this.fillStatusBarColor(R.color.black, false)
        }
    }
}
