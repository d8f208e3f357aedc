/*
 * Runs when publish parameters are accepted: it goes through the real-name check first and builds
 * the blog only inside that continuation. It copies the footer's two sync-to-Douyin toggles into
 * the entity as 1/0 flags. It then either creates the blog directly or first shows a confirmation
 * dialog whose answer can override syncAllToDouyin.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.PicBlogEntity
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.main.model.VideoUploadAuthModel
import platform.http.PageLifecycle

class CheckParamsCallback(
    private val picBlogEntity: PicBlogEntity,
    private val activity: NewBasePublishActivity,
    private val videoUploadAuthModel: VideoUploadAuthModel?
) : (() -> Unit) {

    override fun invoke() {
        activity.checkNeedRealNameVerified() {
            // A missing footer or sync view counts as off, giving 0.
            picBlogEntity.syncToDouyin = if (activity.mFooterView?.mSyncToDouyinView?.isSyncToDouyinOpen() == true) 1 else 0
            picBlogEntity.syncAllToDouyin = if (activity.mFooterView?.mSyncToDouyinView?.isAllSyncToDouyin() == true) 1 else 0

            //如果开通抖音且同步历史作品到抖音
            val galleryInfo = AccountManager.galleryInfo
            // Number of past works that syncing all would affect; for example, 3 unsynced posts
            // plus 2 unauthorised videos gives 5.
            val syncToDouyinTotalCount =
                galleryInfo.unSyncDouyinPosts + galleryInfo.unAuthVideoCounts
            // The confirmation dialog appears only when the user has never toggled sync-all
            // manually, the setting enables it, the toggle is on, and the count is positive;
            // otherwise the blog is created immediately.
            val isSelectAllSyncDouyin = activity.mFooterView?.mSyncToDouyinView?.isAllSyncToDouyin() ?: false
            //没有手动切换过一次同步全部作品按钮
            if (SharedPrefTipUtils.manualSwitchSyncAllToDouyinTimes == 0 && AppSettingManager.isSyncAllToDouyin && isSelectAllSyncDouyin && syncToDouyinTotalCount > 0) {
                //埋点
                val pageName = activity.pageName
                PublishLogHelper.syncToDouyinPopView("", "show", "sync_history_default", pageName)
                //二次确认弹框
                TCDialogs.showConfirmPublishSyncToDouyinWarnDialog(activity as PageLifecycle) { isChecked ->
                    //埋点
                    if (!isChecked) {
                        //syncto_all
                        val pageName = activity.pageName
                        PublishLogHelper.syncToDouyinPopView("syncto_all", "", "sync_history_default", pageName)
                    }else{
                        //syncto_one
                        val pageName = activity.pageName
                        PublishLogHelper.syncToDouyinPopView("syncto_one", "", "sync_history_default", pageName)
                    }

                    // An unchecked box sets syncAllToDouyin to 1 and a checked box sets it to 0,
                    // matching the syncto_all and syncto_one events logged above; the blog is
                    // created only after this choice.
                    picBlogEntity.syncAllToDouyin = if (!isChecked) 1 else 0
                    activity?.createBlog(picBlogEntity)
                }
            } else {
                activity.createBlog(picBlogEntity)
            }
        }
    }
}
