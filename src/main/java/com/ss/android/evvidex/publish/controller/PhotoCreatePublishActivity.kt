/*
 * Publishes a new photo post. After the base class builds a PicBlogEntity, createBlog waits for a
 * login check, and doCreateBlog then records the sync choice, starts the upload service, closes
 * this screen, posts a sticky start event and opens the next page. A RESULT_OK for request code 88
 * runs publishClicked again. A GenTccPicResultEvent copies its generated lists into the held
 * entity and then follows the same doCreateBlog path.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Intent
import android.os.SystemClock

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.bdopen.BdOpenUtils
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PicBlogEntity
import com.ss.android.evvidex.common.eventbus.GenTccPicResultEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.publish.model.PublishDraftSelectedParam
import com.ss.android.evvidex.setting.controller.TTOAuthLogger

import de.greenrobot.event.EventBus

import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils

@PageName("page_publisher_photo")
class PhotoCreatePublishActivity : BasePublishActivity() {

    /**
     * Read only in onEventMainThread; while it is null, a successful generation result creates
     * nothing.
     */
    private var mPicBlogEntity: PicBlogEntity ?= null

    /**
     * A result with this request code and RESULT_OK calls publishClicked again, so publishing
     * restarts from the beginning.
     */
    private val mCodeRequestCode = 88

    //region life cycle

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == mCodeRequestCode) {
            publishClicked()
        }
    }

    //endregion

    //region publish pic blog

    override fun makePicBlogEntity(photoSelectedPram: PhotoSelectedPram): PicBlogEntity {
        val entity = super.makePicBlogEntity(photoSelectedPram)
        //若图片不超过1张，删除音乐数据
        if (photoSelectedPram.selectPhotoList.size <= 1) {
            entity.musicModel = null
        }
        return entity
    }

    override fun createBlog(picBlogEntity: PicBlogEntity) {
        super.createBlog(picBlogEntity)
        // The entity is sent only after checkLogin reports a logged-in user; otherwise the
        // callback does nothing and this screen stays open.
        TCLoginDelegate.checkLogin(this) { isLoginIn: Boolean ->
            if (isLoginIn) {
                // elapsedRealtime counts from boot and ignores wall-clock changes, so durations
                // measured from here stay consistent.
                picBlogEntity.logStartTimeMs = SystemClock.elapsedRealtime()
                doCreateBlog(picBlogEntity)
            }
        }
    }

    private fun showSyncToToutiao(picBlogEntity: PicBlogEntity): Boolean {
        return BdOpenUtils.getSwitchButtonShowOrHide()
    }

    private fun doCreateBlog(picBlogEntity: PicBlogEntity) {
        // 保存头条同步设置
        if (showSyncToToutiao(picBlogEntity)) {
            // The entity stores this as an Int flag; only 1 counts as enabled and any other value
            // is recorded as false.
            val syncToToutiaoRelease = picBlogEntity.syncToToutiao == 1
            // The music id is logged as text, or as an empty string when the entity has no music.
            TTOAuthLogger.syncToToutiaoRelease(syncToToutiaoRelease,
                    picBlogEntity.musicModel?.let { it.musicId.toString() } ?: "",
                    "photo")
            BdOpenUtils.localSyncWorkData = syncToToutiaoRelease
        }

        ToastUtils.show("开始处理图片...")
        val sharePrm = getShardPrm()
        LogFacade.selectAdjustment(picBlogEntity.mSelectedPhotoList)
        // The upload is handed to a service before finish() is called, so it keeps running after
        // this Activity closes. The calls after finish() still run because finish() only schedules
        // the close.
        IntentUtils.startUploadService(this, picBlogEntity, sharePrm, pageName)
        finish()
        val event = PhotoBlogUploadTask.getEventFromBlogEntity(picBlogEntity)
        event.stateStr = event.start
        event.state = 1
        // Posted sticky so a subscriber that registers later still receives this start state.
        EventBus.getDefault().postSticky(event)

        if (null != picBlogEntity.fromCircle) {
            // 从圈子页跳转过来的
            val intent = TagPageActivity.makeIntent(pageName, picBlogEntity.fromCircle!!.tag_id, picBlogEntity.fromCircle!!.tag_name)
            // CLEAR_TOP with SINGLE_TOP returns to an existing tag page in the back stack and
            // removes the activities above it, instead of stacking a new copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        } else {
            // Film posts open tab "film" with no sub-tab; all other posts open "home" with sub-tab
            // "follow".
            val tabName = when (event.isFilm) {
                true -> { "film" }
                else -> { "home" }
            }
            val smallTabName = when (event.isFilm) {
                true -> { "" }
                else -> { "follow" }
            }
            startActivity(MainActivity.makeIntent(this, tabName, smallTabName))
        }
    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        ScreenUtil.updateTitleBarAnimation(this, 0xff, 0xf9)
    }

    @SuppressWarnings("unused")
    fun onEventMainThread(event: GenTccPicResultEvent) {
        // Events can arrive after the screen is gone, so a destroyed Activity ignores them.
        if (isDestroyed) {
            return
        }
        mDialogFactory.dissProgressDialog()
        if (event.isSuccess) {
            // New ArrayLists are made so the entity does not share list instances with the event.
            mPicBlogEntity?.tccBgList = ArrayList(event.photoSelectedPram.tccBgList)
            mPicBlogEntity?.tccWaterMarkList = ArrayList(event.photoSelectedPram.tccWaterMarkList)
            mPicBlogEntity?.let { doCreateBlog(it) }
        } else {
            ToastUtils.show(R.string.pic_generate_failed)
        }
    }

    //endregion

    //region data UI logic

    override val isEdit: Boolean get() {
        return false
    }

    //endregion

    companion object {

        @JvmStatic
        fun markIntent(pagerRefer: PageRefer, pram: PhotoSelectedPram): Intent {
            val intent = Intent(pagerRefer.activityContext, PhotoCreatePublishActivity::class.java)
            val bundle = pagerRefer.newBundle()
            bundle.putSerializable("photo_selected_pram", pram)
            intent.putExtras(bundle)
            return intent
        }

        /**
         * Unlike markIntent, either argument may be null, and a null one is left out of the
         * bundle. The receiver must therefore handle a missing selection or draft.
         */
        @JvmStatic
        fun makeIntent(pagerRefer: PageRefer, pram: PhotoSelectedPram?,
                       draftParam: PublishDraftSelectedParam?): Intent {
            val intent = Intent(pagerRefer.activityContext, PhotoCreatePublishActivity::class.java)
            val bundle = pagerRefer.newBundle()
            if (pram != null) {
                bundle.putSerializable("photo_selected_pram", pram)
            }
            if (draftParam != null) {
                bundle.putSerializable("photo_draft_selected_param", draftParam)
            }
            intent.putExtras(bundle)
            return intent
        }
    }
}
