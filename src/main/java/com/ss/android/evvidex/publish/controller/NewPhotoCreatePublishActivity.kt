/*
 * Screen for publishing a new photo blog, opened through makeIntent with the selected photos and
 * an optional draft carried as serializable bundle extras. Publishing flows from createBlog
 * through a login check into doCreateBlog. doCreateBlog starts the upload service, finishes this
 * screen, posts a sticky start event and then opens either a tag page or the main screen. A
 * successful GenTccPicResultEvent copies the generated background and watermark lists into
 * mPicBlogEntity and runs the same doCreateBlog path. Returning RESULT_OK for request code 88
 * triggers publishClicked again.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Activity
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
class NewPhotoCreatePublishActivity : NewBasePublishActivity() {
    /**
     * Entity finished by a GenTccPicResultEvent; while it is null, such events only dismiss the
     * progress dialog.
     */
    private var mPicBlogEntity: PicBlogEntity? = null

    /**
     * A RESULT_OK result returned with this code calls publishClicked again.
     */
    private val mCodeRequestCode = 88

    companion object {
        @JvmStatic
        fun makeIntent(pagerRefer: PageRefer, pram: PhotoSelectedPram): Intent {
            // The bundle starts from pagerRefer.newBundle(), and the photo selection is always
            // stored under "photo_selected_pram".
            val intent = Intent(pagerRefer.activityContext, NewPhotoCreatePublishActivity::class.java)
            val bundle = pagerRefer.newBundle()
            bundle.putSerializable("photo_selected_pram", pram)
            intent.putExtras(bundle)
            return intent
        }

        @JvmStatic
        fun makeIntent(pagerRefer: PageRefer, pram: PhotoSelectedPram?, draftParam: PublishDraftSelectedParam?): Intent {
            val intent = Intent(pagerRefer.activityContext, NewPhotoCreatePublishActivity::class.java)
            val bundle = pagerRefer.newBundle()
            // Either parameter may be null, and a null one leaves its key out of the bundle, so
            // the receiver must handle a missing extra.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && requestCode == mCodeRequestCode) {
            publishClicked()
        }
    }

    override fun makePicBlogEntity(photoSelectedPram: PhotoSelectedPram): PicBlogEntity {
        val picBlogEntity = super.makePicBlogEntity(photoSelectedPram)
        // A single-photo blog carries no music
        if (photoSelectedPram.selectPhotoList.size <= 1){
            picBlogEntity.musicModel = null
        }
        return picBlogEntity
    }

    override fun createBlog(picBlogEntity: PicBlogEntity) {
        super.createBlog(picBlogEntity)
        // The base createBlog runs first; the upload starts only when the login check reports
        // true, and false drops the publish without any message.
        TCLoginDelegate.checkLogin(this) {
            if (it) {
                // The start time comes from the monotonic elapsed clock, so it can only be
                // compared with other elapsedRealtime readings.
                picBlogEntity.logStartTimeMs = SystemClock.elapsedRealtime()
                doCreateBlog(picBlogEntity)
            }
        }
    }

    private fun showSyncToToutiao(picBlogEntity: PicBlogEntity): Boolean {
        return BdOpenUtils.getSwitchButtonShowOrHide()
    }

    private fun doCreateBlog(picBlogEntity: PicBlogEntity) {
        if (showSyncToToutiao(picBlogEntity)) {
            // Only the value 1 counts as syncing, and the music id falls back to an empty string
            // when no music is set.
            val syncToToutiao = picBlogEntity.syncToToutiao == 1
            TTOAuthLogger.syncToToutiaoRelease(syncToToutiao, picBlogEntity.musicModel?.let { it.musicId.toString() } ?: "", "photo")
            BdOpenUtils.localSyncWorkData = syncToToutiao
        }
        ToastUtils.show("开始处理图片...")
        val shardPram = getShardPrm()
        LogFacade.selectAdjustment(picBlogEntity.mSelectedPhotoList)
        IntentUtils.startUploadService(this, picBlogEntity, shardPram, pageName)
        // finish() does not stop this method, so the event is still posted and the next screen is
        // still started afterwards.
        finish()
        var event = PhotoBlogUploadTask.getEventFromBlogEntity(picBlogEntity)
        event.stateStr = event.start
        event.state = 1
        // Posted sticky, so a subscriber that registers later still receives this start state.
        EventBus.getDefault().postSticky(event)

        if (picBlogEntity.fromCircle != null) {
            // Publishing from a circle returns to that circle's tag page, and CLEAR_TOP with
            // SINGLE_TOP reuses an existing instance of that page.
            val intent = TagPageActivity.makeIntent(pageName, picBlogEntity.fromCircle!!.tag_id, picBlogEntity.fromCircle!!.tag_name
                )
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        } else {
            val isMould = event.isFilm
            // Film events open the "film" tab with an empty second value, and all others open
            // "home" with "follow".
            startActivity(MainActivity.makeIntent(this, if (isMould) "film" else "home",
                    if (isMould) "" else "follow"))
        }
    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        ScreenUtil.updateTitleBarAnimation(this, 255, 249)
    }

    fun onEventMainThread(event: GenTccPicResultEvent) {
        // Once the activity is destroyed the event is ignored, so no dialog call or upload
        // happens.
        if (!isDestroyed) {
            mDialogFactory.dissProgressDialog()
            if (event.isSuccess) {
                mPicBlogEntity?.let {
                    // New ArrayLists are made so the entity does not share the event's list
                    // instances.
                    it.tccBgList = ArrayList(event.photoSelectedPram.tccBgList)
                    it.tccWaterMarkList = ArrayList(event.photoSelectedPram.tccWaterMarkList)
                    doCreateBlog(it)
                }
            } else {
                ToastUtils.show(R.string.pic_generate_failed)
            }

        }
    }

    /**
     * This screen always creates a new blog and never edits one.
     */
    override fun isEdit(): Boolean{
        return false
    }

}
