/*
 * Handles the save-or-discard choice of the edit-draft dialog. Both paths finish the activity, end
 * its transition, release the material model's groups and events, play the same exit animation and
 * log a click; only saveEdit also stores the draft, shows a toast and opens
 * PhotoPublishStartActivity with can_finish set.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Intent
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import platform.android.util.ToastUtils

/**
 * 发布页保存草稿返回事件
 */
class PublishBackPressListener(
    private val activity: NewBasePublishActivity
) : SaveEditDraftDialogFragment.SaveEditDraftDialogListener {

    override fun saveEdit() {
        // The draft is written on a cached thread pool, so the toast, navigation and finish run
        // without waiting for the write to end.
        EvviDexMethod.getCachedThreadPool().execute { activity.savePhotoDraft() }
        ToastUtils.showCenterNormalToast("草稿保存成功")
        val intent = Intent(activity, PhotoPublishStartActivity::class.java)
        intent.putExtra("can_finish", true)
        activity.startActivity(intent)
        activity.finish()
        activity.finishTransition()
        activity.mPublishMaterialModel.releaseGroupAndEvents()
        // overridePendingTransition comes right after finish() so it sets the animation used for
        // closing this activity.
        activity.overridePendingTransition(
            activity.getCompatInAnimResId(true),
            R.anim.out_from_right
        )
        PublishVideoLogHelper.publishClick("save_draft")
    }

    override fun abandonEdit() {
        activity.finish()
        activity.finishTransition()
        activity.mPublishMaterialModel.releaseGroupAndEvents()
        activity.overridePendingTransition(
            activity.getCompatInAnimResId(true),
            R.anim.out_from_right
        )
        PublishVideoLogHelper.publishClick("delete_draft")
    }

}
