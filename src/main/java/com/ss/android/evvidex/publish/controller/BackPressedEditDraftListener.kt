/*
 * Handles the two buttons of the save-draft dialog shown on a publish screen. Saving queues the
 * photo draft write and opens the publish start screen. Abandoning leaves without opening
 * anything. Both paths finish the activity, run its finish transition, release the material
 * model's groups and events, set the exit animation and log the choice.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Intent

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod

import platform.android.util.ToastUtils

class BackPressedEditDraftListener(private val publishActivity : BasePublishActivity) : SaveEditDraftDialogFragment.SaveEditDraftDialogListener{
    override fun saveEdit() {
        // The draft write runs on a pool thread, so the toast and navigation below go ahead
        // without waiting for it.
        EvviDexMethod.getCachedThreadPool().execute {
            publishActivity.savePhotoDraft()
        }
        ToastUtils.showCenterNormalToast("草稿保存成功")
        val photoDraftActivityIntent = Intent(publishActivity, PhotoPublishStartActivity::class.java)
        photoDraftActivityIntent.putExtra("can_finish", true)
        publishActivity.startActivity(photoDraftActivityIntent)
        publishActivity.finish()
        publishActivity.finishTransition()
        publishActivity.mPublishMaterialModel.releaseGroupAndEvents()
        // This comes right after finish(), so it sets the closing animation of this activity.
        publishActivity.overridePendingTransition(publishActivity.getCompatInAnimResId(true), R.anim.out_from_right)
        PublishVideoLogHelper.publishClick("save_draft")
    }

    override fun abandonEdit() {
        publishActivity?.finish()
        publishActivity?.finishTransition()
        publishActivity?.mPublishMaterialModel?.releaseGroupAndEvents()
        publishActivity?.overridePendingTransition(publishActivity.getCompatInAnimResId(true), R.anim.out_from_right)
        PublishVideoLogHelper.publishClick("delete_draft")
    }
}
