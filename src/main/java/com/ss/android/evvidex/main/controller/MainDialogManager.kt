/*
 * Runs a fixed chain of startup checks for the main screen, each able to show one dialog: upload
 * retry, app update, new-feature tip, main popup, install red packet, bind-phone reminder, video
 * draft and medals. checkAllDialog nests the steps so that each one receives the next as a
 * callback. On the paths shown here, a step calls that callback only when it shows nothing, so the
 * first dialog shown ends the pass. Database and file work runs on the cached thread pool and
 * returns through runOnUiThread, while network handlers tie themselves to the activity's
 * lifecycle. Shared-preference keys and SpipeData state record which dialogs were already shown so
 * they do not come back.
 */
package com.ss.android.evvidex.main.controller

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.account.model.AccountHttpAgent
import com.ss.android.evvidex.account.model.IsPostModel
import com.ss.android.evvidex.account.model.OpenRedPacketModel
import com.ss.android.evvidex.account.model.RedPacketHttpAgent
import com.ss.android.evvidex.account.model.RedPacketResultModel
import com.ss.android.evvidex.account.model.TagMarkModel
import com.ss.android.evvidex.account.model.TagMarkStatusResultModel
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.SpipeData
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.db.VideoDbManager
import com.ss.android.evvidex.common.dialog.controller.CalendarPostInviteDialogFragment
import com.ss.android.evvidex.common.dialog.controller.DialogFactory
import com.ss.android.evvidex.common.dialog.controller.FunctionTipDialogFragment
import com.ss.android.evvidex.common.dialog.controller.InviteFriendEarnRedPacketDialogFragment
import com.ss.android.evvidex.common.dialog.controller.NoPostRedPacketInviteDialogFragment
import com.ss.android.evvidex.common.dialog.controller.OpenRedPacketDialogFragment
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.dialog.controller.TagMarkDialogFragment
import com.ss.android.evvidex.common.dialog.model.DialogHttpAgent
import com.ss.android.evvidex.common.entity.BindMobileRemindEntity
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.RedPacketEntity
import com.ss.android.evvidex.common.eventbus.TagMarkDialogEvent
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.main.controller_v2.IHomeFragment
import com.ss.android.evvidex.main.model.CheckVersionResultModel
import com.ss.android.evvidex.main.model.MainDialogResultModel
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.main.model.NewMoneyRewardEvent
import com.ss.android.evvidex.main.model.TCDialogModel
import com.ss.android.evvidex.main.model.VersionFunctionModel
import com.ss.android.evvidex.medal.agent.MedalHttpAgent
import com.ss.android.evvidex.medal.controller.UserMedalDialogFragment
import com.ss.android.evvidex.medal.model.UserMedalPopupResultModel
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity
import com.ss.android.evvidex.publish.controller.PublishDraftDBManager
import com.ss.android.evvidex.publish.controller.PublishVideoActivity
import com.ss.android.evvidex.publish.controller.UploadTaskManager
import com.ss.android.evvidex.publish.onekey.controller.OneKeySubmitPopupManager
import com.ss.android.evvidex.publish.view.manager.VideoUploadManager
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action0
import java.io.File
import java.util.Locale

/**
 * Every dialog, network lifecycle binding and UI-thread hop below goes through the activity passed
 * in here.
 */
class MainDialogManager(var activity: MainActivity) {
    /**
     * Read once at construction. Every dialog except the upload-task dialog and the update dialog
     * is shown through this factory.
     */
    private var mDialogFactory: DialogFactory = activity.dialogFactory

    /**
     * Null until checkAllDialog runs. After that it is read by the new-feature, bind-phone and
     * draft dialogs.
     */
    private var pageName: String? = null

    /**
     * Set to true when the new-user red packet flow shows an invite dialog, and set back to false
     * when either of that dialog's buttons is clicked.
     */
    private var showNewUserRedPacketDialog = false

    /**
     * Order: upload task, version, new function, one-key submit, main popup, publish tip, install
     * red packet, bind mobile, video draft, medal. Each lambda is the next step, so a step that
     * shows a dialog or returns early stops all later steps for this pass. fromOnCreate only
     * affects the version check.
     */
    fun checkAllDialog(fromOnCreate: Boolean, pPageName: String) {
        // Stored before the chain starts because later steps pass it to their dialogs.
        this.pageName = pPageName
        checkShowUploadTaskDialog {
            checkUpdateAndBindMobile(fromOnCreate) { model, versionCode ->
                checkNewFunction(model, versionCode) {
                    checkOneKeySubmitPopup {
                        checkMainGiftOrQuizDialog {
                            checkMainPublishTipView {
                                checkInstallRedPacket {
                                    checkBindMobileNumber {
                                        checkHasPublishVideoDraft {
                                            checkUserMedalDialog {}
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 查检是否弹上传未完成提示框
     */
    private fun checkShowUploadTaskDialog(callBack: () -> Unit) {
        // The database lookup and file checks run on a pooled background thread. Dialogs and the
        // callback are posted back to the UI thread.
        EvviDexMethod.getCachedThreadPool().execute {
            val videoEntity = VideoDbManager.getVideoUploadEntity()
            var needCallBack = false
            // A pending video upload takes precedence. Photo tasks are only checked when there is
            // no video entity or a video upload is already running.
            if (videoEntity != null && !VideoUploadManager.isUploading) {
                val filePath = videoEntity.filePath
                // The video file must exist and have a size. Otherwise a toast is shown and the
                // chain continues.
                if (filePath != null && FileUtil.existsWithSize(filePath)) {
                    // needCallBack stays false on this path, so the chain stops while the retry
                    // dialog is up.
                    activity.runOnUiThread {
                        showUploadTaskDialog {
                            // Only videoType "new_film" is logged as "beatvideo"; every other type
                            // is logged as "video".
                            val from = if (videoEntity.videoType == "new_film") "beatvideo" else "video"
                            PublishLogHelper.releaseFailOperation(from, "re_upload")
                            VideoUploadManager.retryUploadVideo(videoEntity)
                        }
                    }
                } else {
                    ToastUtils.show("文件已经被删除")
                    needCallBack = true
                }
            } else {
                // Because of the ?., a null task and a task without picBlog both count as having
                // nothing to retry.
                if (UploadTaskManager.checkFailPhotoUploadTask()?.picBlog != null) {
                    activity.runOnUiThread {
                        showUploadTaskDialog {
                            PublishLogHelper.releaseFailOperation("photo", "re_upload")
                            // Confirming restarts the upload service with the flag true, instead
                            // of retrying a single entity as the video branch does.
                            IntentUtils.startUploadService(EvviDexApplication.instance() as Context, true)
                        }
                    }
                } else {
                    needCallBack = true
                }
            }
            // Reached only on the paths where no dialog was posted.
            if (needCallBack) {
                // The activity flag is set only when the chain continues, never when the retry
                // dialog is shown.
                activity.needCheckFailTask = true
                activity.runOnUiThread {
                    callBack()
                }
            }
        }
    }

    /**
     * 上传任务提醒对话框
     */
    internal fun showUploadTaskDialog(onConfirmListener: () -> Unit) {
        // The dialog's page name doubles as its fragment tag, which lets the lookup below find an
        // earlier copy.
        val dialogName = PageNameUtils.getName(CheckCachedUploadTaskDialog::class.java)
        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val prev = fragmentManager.findFragmentByTag(dialogName)
        // Removing the old instance in the same transaction replaces it instead of stacking a
        // second copy.
        if (prev != null) {
            transaction.remove(prev)
        }
        CheckCachedUploadTaskDialog(onConfirmListener).showDialog(transaction, dialogName)
        // Allowing state loss lets the commit run even after the activity has saved its state; the
        // dialog is then not restored with that state.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Calls back with the server's function model and version code. It passes a null model and the
     * installed version code when the check is skipped or fails. Showing the update dialog does
     * not call back, which ends the chain.
     */
    internal fun checkUpdateAndBindMobile(fromOnCreate: Boolean, callBack: (functionModel: VersionFunctionModel?, functionVersionCode: Int) -> Unit) {
        // The request is made only for the call coming from onCreate, and never on the Google
        // channel.
        if (fromOnCreate && !EvviDexMethod.isGoogleChannel()) {
            MainHttpAgent.getCheckVersion(object : JsonResponseHandler<CheckVersionResultModel>() {
                override fun lifecycle(): PageLifecycle? {
                    return activity
                }

                override fun success(response: CheckVersionResultModel) {
                    if (response.versionModel != null) {
                        response.versionModel?.apply {
                            // Needs the update flag, a version code other than -1, and a version
                            // newer than the installed one. For example, installed 100 and server
                            // 105 shows the dialog, while server 100 passes 100 on to
                            // checkNewFunction.
                            if (isUpdate() && getVersionCode() != -1 &&
                                    EvviDexAppContext.getVersionCode() < getVersionCode()) {
                                showUpdateAppVersionDialog(isForce(), url, versionName, comment)
                            } else {
                                // The server's version code is handed on, and checkNewFunction
                                // requires it to equal the installed code.
                                callBack.invoke(response.functionModel, getVersionCode())
                            }
                        }
                    } else {
                        // With no version info, the installed code is passed, so
                        // checkNewFunction's equality test holds if a function model came back.
                        callBack.invoke(response.functionModel, EvviDexAppContext.getVersionCode())
                    }
                }

                override fun failed(result: FailedResult) {
                    super.failed(result)
                    // On failure no model is passed, so checkNewFunction moves straight on.
                    callBack.invoke(null, EvviDexAppContext.getVersionCode())
                }
            })
        } else {
            callBack.invoke(null, EvviDexAppContext.getVersionCode())
        }
    }

    fun showUpdateAppVersionDialog(forceUpdate: Boolean, downloadUrl: String, versionName: String, message: String) {
        // Returns without showing anything. When called from the chain, nothing after this runs in
        // this pass, because the caller does not continue.
        if (activity.isFinishing || !activity.isAppOnForeground) {
            return
        }
        var titleText: String = ""
        var positiveBtnText: String = ""
        var cancelBtnText: String = ""
        // Forced and optional updates use separate string resources for the title and both
        // buttons.
        if (forceUpdate) {
            titleText = activity.getString(R.string.version_force_update_title)
            positiveBtnText = activity.getString(R.string.version_force_update_positive_text)
            cancelBtnText = activity.getString(R.string.version_force_update_cancel_text)
        } else {
            titleText = activity.getString(R.string.version_update_title)
            positiveBtnText = activity.getString(R.string.version_update_positive_text)
            cancelBtnText = activity.getString(R.string.version_update_cancel_text)
        }
        TCDialogs.showUpdateAppVersion(
                activity,
                titleText,
                message,
                positiveBtnText,
                cancelBtnText,
                !forceUpdate,
                {
                    // The positive button starts the APK download service with the given URL and
                    // version name.
                    IntentUtils.startDownloadApkService(activity as Context, downloadUrl, versionName)
                },
                {
                    // For a forced update, the cancel button exits the app, and any exception
                    // thrown while exiting is swallowed.
                    if (forceUpdate) {
                        try {
                            EvviDexMethod.exitApp()
                        } catch (e: Exception) {
                        }
                    }
                }
        )
    }

    /**
     * Continues at once unless a model came back and its version code equals the installed one.
     * For example, a model sent with version 104 while 105 is installed is skipped.
     */
    internal fun checkNewFunction(model: VersionFunctionModel?, functionVersionCode: Int, callBack: () -> Unit) {
        if (model == null || functionVersionCode != EvviDexAppContext.getVersionCode()) {
            callBack.invoke()
            return
        }
        // The testing environment shows the tip every time and ignores the stored flag.
        if (TestingEnvManager.isTestingEnvEnable) {
            showNewFunctionDialog(model)
        } else {
            val spManager = SharedPrefHelper.getInstance()
            val key = "app_show_new_function_dialog"
            // Defaults to true. showNewFunctionDialog writes false under this same fixed key,
            // after which this branch calls back instead.
            if (spManager.getBoolean(key, true)) {
                showNewFunctionDialog(model)
            } else {
                callBack.invoke()
            }
        }
    }

    private fun showNewFunctionDialog(functionModel: VersionFunctionModel) {
        // Returns without calling back, so the chain stops here as well.
        if (activity.isFinishing || !activity.isAppOnForeground) {
            return
        }
        // The flag is cleared before the dialog is shown, so the tip is offered only once outside
        // the testing environment, even if the user never sees it.
        val editor = SharedPrefHelper.getInstance().editor
        editor.putBoolean("app_show_new_function_dialog", false)
        editor.apply()
        mDialogFactory.showNewFunctionTagMarkDialog(functionModel, object : FunctionTipDialogFragment.VersionTipDialogListener {
            override fun onOpenClick(target: String) {
                // The target is opened only if parseWebViewUrl yields an entity; otherwise the
                // click does nothing.
                BridgeUtil.parseWebViewUrl(target)?.let { entity ->
                    BridgeUtil.openPageFromType(activity, null, entity, pageName)
                }
            }
        })
    }

    /**
     * Reports true only after the tag dialog was shown and dismissed. It reports false when tags
     * were already chosen or the request failed.
     */
    private fun getUserTagMarkStatus(callBack: (Boolean) -> Unit) {
        AccountHttpAgent.getTagMarkStatus(object : JsonResponseHandler<TagMarkStatusResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return activity
            }

            override fun success(data: TagMarkStatusResultModel) {
                if (data.selected) {
                    //已选过，继续执行
                    callBack.invoke(false)
                } else {
                    //未选过，弹窗
                    showTagMarkDialog(callBack)
                }
            }

            override fun failed(result: FailedResult) {
                // The failure is marked handled and treated the same as "already selected".
                result.setIsHandled(true)
                callBack.invoke(false)
            }
        })
    }

    /**
     * The callback fires from onDismiss with true, whether or not the user submitted.
     */
    private fun showTagMarkDialog(callBack: (Boolean) -> Unit) {
        if (activity.isFinishing && !activity.isAppOnForeground) {
            return
        }
        mDialogFactory.showTagMarkDialog(object : TagMarkDialogFragment.TagMarkDialogListener {
            override fun onSubmitClick(items: List<TagMarkModel>) {
                // A successful post broadcasts TagMarkDialogEvent(1) on the default EventBus. The
                // guide log is recorded right away, whatever the request's outcome.
                AccountHttpAgent.postUserSelectedTagList(items, object : SimpleJsonResponseHandler() {
                    override fun success() {
                        EventBus.getDefault().post(TagMarkDialogEvent(1))
                    }
                })
                LogFacade.recordGuideTagMark(items)
            }

            override fun onDismiss() {
                callBack.invoke(true)
            }
        })
    }

    /**
     * 一键投稿弹窗检测
     */
    internal fun checkOneKeySubmitPopup(callBack: () -> Unit) {
        // OneKeySubmitPopupManager receives the callback and decides itself whether and when the
        // chain continues.
        OneKeySubmitPopupManager.tryShow((activity as FragmentActivity), callBack)
    }

    /**
     * 主页弹窗检测
     */
    internal fun checkMainGiftOrQuizDialog(callback: () -> Unit) {
        // The chain continues only when the server reports no popup, the image fails to load, or
        // the request fails.
        DialogHttpAgent.getMainPopup(object : JsonResponseHandler<MainDialogResultModel>() {
            override fun lifecycle(): MainActivity {
                return activity
            }

            override fun success(data: MainDialogResultModel) {
                // The model, including its dismiss position, is built before the visibility check,
                // so it is built even when nothing will be shown.
                val model = getLocalDialogModel(data)
                if (data.isDialogVisible == true) {
                    // The image is downloaded to a file first, and the dialog appears only once
                    // that file is ready and attached to the model.
                    GlideApp.with((activity as FragmentActivity))
                        .asFile().load(data.imageUrl)
                        .into(object : SimpleTarget<File>() {
                            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                                model.imageFile = resource
                                // Neither button calls the chain callback, so showing this dialog
                                // ends the pass.
                                mDialogFactory.showConfigDialog(activity.getCurrentFragmentPageName(), model, false, object : ParabolaAnimDialogFragment.ParabolaAnimDialogListener {
                                    override fun onConfirmClicked() {
                                        // Only the title "gift" posts NewMoneyRewardEvent(0,
                                        // false) before the click is reported.
                                        if (model.title == "gift") {
                                            EventBus.getDefault().post(NewMoneyRewardEvent(0, false))
                                        }
                                        // A confirm is reported with true; the success handler
                                        // does nothing.
                                        DialogHttpAgent.postPopupClick(model.title, true, object : SimpleJsonResponseHandler() {
                                            override fun lifecycle(): MainActivity {
                                                return activity
                                            }

                                            override fun success() {

                                            }
                                        })
                                    }

                                    override fun onCancelClicked() {
                                        // A cancel is reported with false; the success handler
                                        // does nothing.
                                        DialogHttpAgent.postPopupClick(model.title, false, object : SimpleJsonResponseHandler() {
                                            override fun lifecycle(): MainActivity {
                                                return activity
                                            }

                                            override fun success() {

                                            }
                                        })
                                    }
                                })
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                // If the image fails to load, the chain continues without a
                                // dialog.
                                callback.invoke()
                            }
                        })
                } else {
                    callback.invoke()
                }
            }

            override fun failed(result: FailedResult) {
                super.failed(result)
                callback.invoke()
            }
        })
    }

    /**
     * Copies title, link and toast text (a null toast becomes "") and works out the screen
     * location the dialog animates toward when dismissed.
     */
    internal fun getLocalDialogModel(data: MainDialogResultModel): TCDialogModel {
        //有弹窗需要展示，初始化dialog
        var builder: TCDialogModel = TCDialogModel()
        //传递dialog需要数据
        builder.apply {
            title = data.title
            link = data.link
            toastWhenSuccess = data.toastWhenSuccess ?: ""
        }

        // 只处理第一个首页 fragment
        for (fragment in activity.supportFragmentManager.fragments) {
            // Only the first fragment that implements both IHomeFragment and BaseFragment is used.
            // If there is none, dismissPosition keeps TCDialogModel's default.
            if (fragment is IHomeFragment && fragment is BaseFragment) {
                if (!fragment.isDestroyed) {
                    var location: IntArray?
                    when (data.dismissPosition) {
                        "makeMoneyButton" -> {
                            location = fragment.homeHeaderView()?.providePhotoIvLocation()
                        }
                        "searchBar" -> {
                            location = fragment.homeHeaderView()?.tvSearchViewLocation()
                        }
                        "floating_icon" -> {
                            location = fragment.tryGetMainPacketLocation()
                        }
                        else -> {
                            location = null
                            LogcatUtils.e("no translation!")
                        }
                    }
                    builder.dismissPosition = location
                } else {
                    LogcatUtils.e("fragment is destroyed!")
                    // A destroyed home fragment cannot supply view locations, so the position is
                    // cleared.
                    builder.dismissPosition = null
                }
                break
            }
        }

        return builder
    }

    internal fun checkMainPublishTipView(callBack: () -> Unit) {
        // Continues immediately without checking anything.
        callBack.invoke()
    }

    /**
     * 安装后的红包
     */
    internal fun checkInstallRedPacket(callBack: () -> Unit) {
        // State -1 asks the server, state 0 shows the packet dialog directly, and any other value
        // continues the chain.
        when (SpipeData.user_redpacket_state) {
            -1 -> {
                RedPacketHttpAgent.tryShowRedPacket(object : JsonResponseHandler<RedPacketResultModel>() {
                    override fun lifecycle(): PageLifecycle? {
                        return activity
                    }

                    override fun success(data: RedPacketResultModel) {
                        // If prompt is true, storing 0 lets the next pass skip the request and go
                        // straight to the dialog. If false, storing 1 and setting hongbao_opened
                        // stops future checks.
                        if (data.prompt) {
                            SpipeData.user_redpacket_state = 0
                            tryShowRedPacketFragment(true, callBack)
                        } else {
                            SpipeData.user_redpacket_state = 1
                            AppSettingManager.instance().modify("hongbao_opened", true)
                            callBack.invoke()
                        }
                    }
                })
            }
            0 -> {
                // Both callers pass true, so the else branch of tryShowRedPacketFragment is not
                // reached from this class.
                tryShowRedPacketFragment(true, callBack)
            }
            else -> {
                //弹窗或已领取过红包
                callBack.invoke()
            }
        }
    }

    /**
     * Neither listener method calls the callback, so showing the packet dialog ends the chain.
     * Returning early because the activity is gone also ends it.
     */
    private fun tryShowRedPacketFragment(toShowRedPacket: Boolean, callBack: () -> Unit) {
        if (activity.isFinishing || !activity.isAppOnForeground) {
            return
        }
        if (toShowRedPacket) {
            mDialogFactory.showOpenRedPacketDialog(
                AccountManager.instance().userId,
                AccountManager.instance().userName,
                object : OpenRedPacketDialogFragment.OpenRedPacketDialogListener {
                    override fun onOpenClicked() {
                        // Opening sends the request, and dismissing does nothing more.
                        openRedPacketEvent()
                    }

                    override fun onDismiss() {}
                }
            )
        } else {
            callBack.invoke()
        }
    }

    private fun openRedPacketEvent() {
        RedPacketHttpAgent.openRedPacket(object : JsonResponseHandler<OpenRedPacketModel>() {
            override fun lifecycle(): PageLifecycle? {
                return activity
            }

            override fun success(data: OpenRedPacketModel) {
                // State 1 and the opened flag are written only on success. A failed open leaves
                // state 0, and the dialog appears again on a later pass.
                SpipeData.user_redpacket_state = 1
                AppSettingManager.instance().modify("hongbao_opened", true)
                // The amount is in hundredths and formatted with two decimals under the English
                // locale, so the separator is a dot. For example, 1234 gives "12.34" and 5 gives
                // "0.05".
                val money = String.format(Locale.ENGLISH, "%.2f", data.amount / 100.0f)
                LogFacade.recordRedPacket(money)
                // State and log are updated even if the activity has left the foreground; only the
                // result dialog is skipped.
                if (!activity.isFinishing && activity.isAppOnForeground) {
                    mDialogFactory.showRedPacketDialog(
                        AccountManager.instance().userName,
                        money
                    )
                }
            }

            override fun failed(result: FailedResult) {
                result.setIsHandled(true)
            }
        })
    }

    /**
     * 强弹绑定帐号
     */
    internal fun checkBindMobileNumber(callBack: () -> Unit) {
        // The key is built per user, for example user 42 gives "7.60.5_42", so each account is
        // reminded at most once on this device.
        val key = "7.60.5_" + AccountManager.instance().userId
        val needShow = SharedPrefHelper.getInstance().getBoolean(key, true)
        // A logged-out user or an account already reminded skips the request.
        if (AccountManager.instance().isLogin && needShow) {
            AccountHttpAgent.getBindMobileRemind(object : JsonResponseHandler<BindMobileRemindEntity>() {
                override fun lifecycle(): PageLifecycle? {
                    return activity
                }

                override fun success(data: BindMobileRemindEntity) {
                    if (data.isRemind && needShow) {
                        // The flag is written before the dialog appears, so the reminder does not
                        // repeat. Showing it does not call back, which ends the chain.
                        SharedPrefHelper.getInstance().sp.edit().putBoolean(key, false).apply()
                        mDialogFactory.showGotoBindPhoneDialog(pageName)
                    } else {
                        callBack.invoke()
                    }
                }

                override fun failed(result: FailedResult) {
                    result.setIsHandled(true)
                    callBack.invoke()
                }
            })
        } else {
            callBack.invoke()
        }
    }

    internal fun checkHasPublishVideoDraft(callBack: () -> Unit) {
        // A logged-out user has no drafts to offer, so the chain continues at once.
        if (!AccountManager.isLogin) {
            callBack.invoke()
            return
        }

        // The draft query and file checks run on a pooled thread, and every UI result is posted
        // back.
        EvviDexMethod.getCachedThreadPool().execute {
            val videoDraft = PublishDraftDBManager.getNewestVideoDraft(AccountManager.userId)
            // Only the newest draft is considered, and only while its canShowInMainDialog flag is
            // set.
            if (videoDraft != null && videoDraft.canShowInMainDialog) {
                // 判断草稿的视频文件和封面文件文件状态
                val selectPram = videoDraft.photoSelectedPram
                val videoFilePath = selectPram?.selectVideo?.filePath

                // 判断视频封面文件是否存在, 封面文件路径为空时视为存在
                val videoPublishParam = videoDraft.publishDraftSelectedParam
                val videoCoverPath = videoPublishParam.videoCoverPath ?: ""
                var videoCoverExist = true
                if (videoCoverPath.isNotEmpty()) {
                    videoCoverExist = FileUtil.exists(videoCoverPath)
                }
                // A null video path counts as a missing file, and an existing file must also have
                // a size.
                val videoFileExist = videoFilePath != null && FileUtil.existsWithSize(videoFilePath)
                if (videoFileExist && videoCoverExist) {
                    // The flag is cleared and saved before the dialog appears, so this draft is
                    // offered only once.
                    videoDraft.canShowInMainDialog = false
                    PublishDraftDBManager.updateDraft(videoDraft)
                    activity.runOnUiThread {
                        mDialogFactory.showPublishVideoDraftDialog(
                            pageName,
                            Action0 {
                                // The publish screen receives the draft's parameters directly, so
                                // the row can be deleted afterwards on a background thread.
                                PublishVideoActivity.startPublishVideoActivity(activity, pageName
                                        ?: "", videoDraft.photoSelectedPram, videoDraft.publishDraftSelectedParam)
                                EvviDexMethod.getCachedThreadPool().execute {
                                    PublishDraftDBManager.deleteDraft(videoDraft)
                                }
                                ButtonClickLogHelper.clickDialogBtn("continue")
                            },
                            Action0 {
                                // Choosing "later" keeps the draft, but its flag is already
                                // cleared, so it will not be offered here again.
                                ButtonClickLogHelper.clickDialogBtn("later_edit")
                            }
                        )
                    }
                } else {
                    // A draft whose video or cover file is missing is deleted, and the chain
                    // continues.
                    PublishDraftDBManager.deleteDraft(videoDraft)
                    activity.runOnUiThread {
                        callBack.invoke()
                    }
                }
            } else {
                activity.runOnUiThread {
                    callBack.invoke()
                }
            }
        }
    }

    private fun showRedRedPacketOrCalendarInviteDialog() {
        // In the testing environment the calendar invite is shown first, and the normal check
        // below still runs.
        if (TestingEnvManager.isBubbleAlways) {
            // 测试环境强制弹窗
            showCalendarInviteDialog()
        }

        // Runs once per user: the flag lives in the "red_packet_settings" file under
        // "new_user_red_packet_show" plus the user id.
        if (AccountManager.isLogin && !SharedPrefHelper.getInstance().getBoolean(
                "red_packet_settings",
                "new_user_red_packet_show" + AccountManager.userId,
                false
            )
        ) {
            RedPacketHttpAgent.isPost(object : JsonResponseHandler<IsPostModel>() {
                override fun lifecycle(): PageLifecycle? {
                    return activity
                }

                override fun success(data: IsPostModel) {
                    val event = data.event
                    // Acts only when the user has not posted and the server sent an event. The
                    // per-user flag is written before any dialog appears.
                    if (!data.isPost && event != null) {
                        val editor = SharedPrefHelper.getInstance().getEditor("red_packet_settings")
                        editor.putBoolean("new_user_red_packet_show" + AccountManager.userId, true)
                        editor.apply()
                        showNewUserRedPacketDialog = true
                        // A value of 1 shows the no-post invite and 0 shows the calendar invite;
                        // any other value shows neither.
                        data.isUserIdOdd.let { isUserIdOdd ->
                            when (isUserIdOdd) {
                                1 -> {
                                    showNoPostRedPacketInviteDialog(event)
                                }
                                0 -> {
                                    showCalendarInviteDialog()
                                }
                            }
                            SharedPrefHelper.getInstance().getEditor().putInt("type_popups_new", isUserIdOdd)
                        }
                    }
                }

                override fun failed(result: FailedResult) {
                    result.setIsHandled(true)
                }
            })
        }
    }

    private fun showNoPostRedPacketInviteDialog(event: EventInfoModel) {
        // Receive copies the event's tag id, name, auth flag and music into a PhotoSelectedPram.
        // Both buttons clear showNewUserRedPacketDialog.
        mDialogFactory.showNoPostRedPacketInviteDialog(true, object : NoPostRedPacketInviteDialogFragment.OnNoPostRedPacketDialogListener {
            override fun onReceiveClicked() {
                val pram = PhotoSelectedPram()
                pram.eventId = event.tagId
                pram.eventName = event.tagName
                pram.feedsSwitch = event.isAuth
                pram.musicModel = event.musicModel
                showNewUserRedPacketDialog = false
            }

            override fun onCancelClicked() {
                showNewUserRedPacketDialog = false
            }
        })
    }

    private fun showCalendarInviteDialog() {
        mDialogFactory.showCalendarInviteDialog(true, object : CalendarPostInviteDialogFragment.OnCalendarInvitePostDialogListener {
            override fun onReceiveClicked() {
                // The publish screen opens only if the login check reports true. The flag below is
                // cleared straight away, whatever the login result.
                TCLoginDelegate.checkLogin(activity) {
                    if (it) {
                        activity.startActivity(PhotoPublishStartActivity.makeIntent(activity.pageName, referContentId = activity.referContentId))
                        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                        PublishLogHelper.enterRelease(activity.getCurrentTabPageName(), "photo", 0, false)
                    }
                }
                showNewUserRedPacketDialog = false
            }

            override fun onCancelClicked() {
                showNewUserRedPacketDialog = false
            }
        })
    }

    /**
     * 邀请好友赢现金红包
     */
    fun showInviteFriendEarnRedPacketDialog(entity: RedPacketEntity?) {
        // Nothing is shown for a null entity or when the activity is finishing or in the
        // background.
        if (entity == null || activity.isFinishing || !activity.isAppOnForeground) {
            return
        }
        mDialogFactory.showInviteFriendEarnRedPacketDialog(true, entity, object : InviteFriendEarnRedPacketDialogFragment.OnInviteFriendListener {
            override fun onCancelClicked() {
                //do nothing
            }

            override fun onMoreEventClicked(redPacketEntity: RedPacketEntity?) {
                //do nothing
            }
        })
    }

    /**
     * 获取奖章
     */
    internal fun checkUserMedalDialog(callBack: () -> Unit) {
        // This is the last step, and its callback is the empty lambda from checkAllDialog. An
        // empty or null medal list calls back; otherwise the medal dialog is shown with buttons
        // that do nothing.
        MedalHttpAgent.getMedalPopup(object : JsonResponseHandler<UserMedalPopupResultModel>() {
            override fun lifecycle(): MainActivity {
                return activity
            }

            override fun success(data: UserMedalPopupResultModel) {
                if (data.medals.isNullOrEmpty()) {
                    callBack.invoke()
                } else {
                    mDialogFactory.showUserMedalDialog(activity.pageName, data, object : UserMedalDialogFragment.UserMedalDialogListener {
                        override fun onCancelClicked() {
                        }

                        override fun onConfirmClicked() {
                        }
                    })
                }
            }
        })
    }
}
