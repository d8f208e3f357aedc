/*
 * Gathers the app's hint, confirmation and protocol dialogs behind one singleton. Each entry point
 * builds a dialog fragment through its builder, attaches button and dismiss callbacks, and passes
 * it to show. show gets a FragmentManager from the PageLifecycle, either the activity's support
 * manager or an added fragment's child manager, and commits the transaction allowing state loss;
 * when no manager resolves, the dialog is dropped without notice. The four douyin sync dialogs,
 * the douyin bind dialog and the theme3 confirmation share showCommonTheme3Dialog, which applies
 * only non-empty texts. The delete hint stores a per-user display count in shared preferences and
 * updates it after an asynchronous bind-status query.
 */
package com.ss.android.evvidex.common.dialog.controller

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.DouyinBindDelegateHelper
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.TCPermissionDelegate
import com.ss.android.evvidex.common.base.TCPermissionHintDialog
import com.ss.android.evvidex.common.dialog.SelfConfirmDialogFragment
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.model.bean.ImageFilterModel
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.PermissionPageUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.util.toPermissionDelegate
import com.ss.android.evvidex.lorriren.agent.BindLorriRenInfo
import com.ss.android.evvidex.lorriren.agent.TCLorrirenAgent
import com.ss.android.evvidex.lorriren.authorize.Theme1ConfirmDialogFragment
import com.ss.android.evvidex.feed.controller.UseSameFilterDialogFragment
import com.ss.android.evvidex.main.model.TCDialogModel
import com.ss.android.evvidex.photographicEquipment.EquipExplanationDialogFragment
import com.ss.android.evvidex.publish.controller.BecomeTCTopUserDialogFragment
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action0

/**
 * 统一管理弹窗
 */
object TCDialogs {

    /**
     * 删除作品时，若已绑定Everphoto，提示作品会保留在Everphoto中（最多提示3次）
     */
    fun showDeleteBlogLorrirenKeepHint(
        lifecycle: PageLifecycle,
        tag: String? = "confirm_removed",
        callback: (() -> Unit)? = null
    ) {
        // Both the host activity and the page refer must resolve from the lifecycle; if either is
        // null the method returns before any callback, so the caller gets no continuation in that
        // case.
        var activity = EvviDexMethod.pageLifecycleToActivity(lifecycle) ?: return
        var pageRefer = EvviDexMethod.pageLifecycleToPageRefer(lifecycle) ?: return

        // Logged-out users skip the bind query and the hint, but callback still runs so the
        // caller's delete flow goes on.
        if (AccountManager.instance().isLogin) {
            // Each account has its own counter key, so the three-show limit is kept per user id
            // rather than per device.
            val key = "show_delete_blog_count_" + AccountManager.instance().userId
            // The count is read once here, before the request, and the success handler compares
            // and writes this snapshot; it defaults to 0 when the hint was never shown.
            val count = SharedPrefHelper.getInstance().getInt(key, 0)
            // The handler returns the page lifecycle from lifecycle(), so the bind-status request
            // is tied to the calling page.
            TCLorrirenAgent.isBindToLorriren(object : JsonResponseHandler<BindLorriRenInfo>() {
                override fun lifecycle(): PageLifecycle? {
                    return lifecycle
                }

                override fun success(data: BindLorriRenInfo) {
                    // All three conditions must hold: shown fewer than 3 times, account bound, and
                    // display enabled in app settings. Counts 0, 1 and 2 show the hint; at 3 it is
                    // skipped and callback runs at once.
                    if (count < 3 && data.isBind && AppSettingManager.instance().displayLorriren) {
                        val dialog = Theme1ConfirmDialogFragment.Builder()
                            .setTitle(activity.getString(R.string.removed_work_will_be_in_lorriren))
                            .setContent(activity.getString(R.string.can_goto_lorriren_check))
                            .setConfirmButton(activity.getString(R.string.tc_i_know)) {
                                // The confirm tap is logged under the caller's page name with
                                // category delete_notify.
                                ButtonClickLogHelper.buttonClick(
                                    enterForm = pageRefer.pageName,
                                    categoryName = "delete_notify"
                                )
                            }
                            .setWhenDismiss {
                                // Here callback runs only when the dialog is dismissed, so the
                                // caller continues after the user closes the hint.
                                callback?.invoke()
                            }
                            .build()
                        // Uses the tag parameter, which defaults to confirm_removed.
                        show(lifecycle, dialog, tag)
                        // The counter is bumped right after show is requested, e.g. a stored 2
                        // becomes 3, which blocks every later call for this user; apply() writes
                        // asynchronously.
                        val writer = SharedPrefHelper.getInstance()
                        writer.sp.edit().putInt(key, count + 1).apply()
                    } else {
                        // Unbound account, setting off or limit reached: no dialog, callback
                        // continues the flow.
                        callback?.invoke()
                    }
                }

                // A failed bind query still runs the base failure handling and then callback, so
                // deletion is not held up by the network.
                override fun failed(result: FailedResult) {
                    super.failed(result)
                    callback?.invoke()
                }

            })
        } else {
            callback?.invoke()
        }

    }

    /**
     * 申请权限被拒后, 引导用户开启的提示弹窗
     * @param hintText 弹窗提示语
     * @param canApply [true]重新请求权限申请 [false]直接跳转权限设置页面
     */
    @JvmStatic
    @JvmOverloads
    fun showPermissionDeniedHintDialog(
        lifecycle: PageLifecycle,
        permissions: Array<String>,
        hintText: String? = "",
        tag: String? = "permission_request",
        canApply: Boolean = true,
        whenGranted: ((Boolean) -> Unit)? = null,
        whenConfirmed: (() -> Unit)? = null,
        whenCanceled: (() -> Unit)? = null
    ) {
        // Without a resolvable activity the method returns silently and none of the three
        // callbacks fire.
        var activity = EvviDexMethod.pageLifecycleToActivity(lifecycle) ?: return
        // A null or empty hintText falls back to the default hint, formatted with the text
        // mapPermissionToString produces for the requested permissions.
        var hint = hintText.takeIf { !it.isNullOrEmpty() } ?: activity.getString(
            R.string.default_permission_request_dialog_hint_text,
            TCPermissionDelegate.mapPermissionToString(permissions)
        )
        // The builder receives the permission list and the grant listener as well as the confirm
        // action below.
        val builder = TCPermissionHintDialog.Builder()
            .setCanApply(canApply)
            .setRequestingPermission(permissions)
            .setOnGrantListener(whenGranted)
            .setTitle(hint)
            .setImageResource(R.drawable.dialog_bind_phone_icon_hint)
            .setConfirmButton(activity.getString(R.string.goto_setting_on_permission_deny_dialog)) {
                // whenConfirmed runs first, before the permission request or the jump to settings.
                whenConfirmed?.invoke()
                // Per the KDoc, canApply true requests the permissions again, while false sends
                // the user straight to the system permission settings page.
                if (canApply) {
                    // If the lifecycle yields no permission delegate, the ?. call does nothing and
                    // whenGranted is not invoked from this path.
                    lifecycle.toPermissionDelegate()?.checkAndRequestOnAllGranted(
                        lifecycle,
                        permissions
                    ) {
                        // Forwards the Boolean result reported by checkAndRequestOnAllGranted.
                        whenGranted?.invoke(it)
                    }
                } else {
                    PermissionPageUtils.jumpPermissionPage(activity)
                }
            }
            .setWhenCancel(whenCanceled)
        // Uses the tag parameter, whose default is permission_request.
        show(lifecycle, builder.build(), tag)
    }

    /**
     * 截屏提示弹窗
     */
    @JvmStatic
    fun showScreenShotConfirmDialog(
        lifecycle: PageLifecycle,
        callback: (() -> Unit)? = null
    ) {
        // An empty string stands in for the page name when no page refer resolves, so logging
        // still gets a value.
        val pageRefer = lifecycle.toPageRefer()?.pageName ?: ""
        // Non-cancelable dialog: confirm logs click_into and cancel logs cancel, both with the
        // screenshot type, and callback runs on dismiss.
        val builder = Theme3ConfirmDialogFragment.Builder()
            .setContent(EvviDexApplication.instance().resources.getString(R.string.tc_screenshot_dialog_text))
            .setConfirmButton("我知道了") {
                LogFacade.mainConfigDialogPopupAction(pageRefer, "click_into", "screenshot")
            }
            .setCancelListener {
                LogFacade.mainConfigDialogPopupAction(pageRefer, "cancel", "screenshot")
            }
            .setCancelable(false)
            .setWhenDismiss {
                // Runs on dismiss whichever button closed the dialog.
                callback?.invoke()
            }
        show(
            lifecycle, builder
                .build()
        )
    }

    /**
     * 第一次选择摄影点评帖子时的提示弹窗
     */
    @JvmStatic
    fun showFirstSelectPhotographyCommentPostConfirmDialog(
        lifecycle: PageLifecycle,
        callback: (() -> Unit)? = null
    ) {
        // Same construction and logging as the screenshot dialog, only the content text differs.
        val pageRefer = lifecycle.toPageRefer()?.pageName ?: ""
        val builder = Theme3ConfirmDialogFragment.Builder()
            .setContent(EvviDexApplication.instance().resources.getString(R.string.tc_first_select_photography_comment_post_tip))
            .setConfirmButton("我知道了") {
                LogFacade.mainConfigDialogPopupAction(pageRefer, "click_into", "screenshot")
            }
            .setCancelListener {
                LogFacade.mainConfigDialogPopupAction(pageRefer, "cancel", "screenshot")
            }
            .setCancelable(false)
            .setWhenDismiss {
                // Runs on dismiss whichever button closed the dialog.
                callback?.invoke()
            }
        show(
            lifecycle, builder
                .build()
        )
    }

    /**
     * Two-button prompt with title and body from resources; only the confirm button runs callback,
     * and nothing runs on cancel.
     */
    @JvmStatic
    fun showProfileCompleteInfo(
        lifecycle: PageLifecycle,
        callback: (() -> Unit)? = null
    ) {
        show(
            lifecycle, Theme3ConfirmDialogFragment.Builder()
                .setTitle(
                    EvviDexApplication.instance().resources.getString(
                        R.string.tc_profile_complete_info_title
                    )
                )
                .setContent(EvviDexApplication.instance().resources.getString(R.string.tc_profile_complete_info_body))
                .setOneConfirmButton(false)
                .setConfirmButton("去完善") {
                    callback?.invoke()
                }
                .build()
        )
    }

    /**
     * 展示Theme3 二次确认文案
     */
    @JvmStatic
    fun showCommonTheme3Dialog(
        lifecycle: PageLifecycle,
        refer: String? = null,
        title: String? = null,
        content: String,
        confirmText: String? = null,
        cancelText: String? = null,
        cancelable: Boolean = true,
        onlyOneConfirmBtn: Boolean = false,
        cancelImgVisible: Boolean = true,
        contentGravityLeft: Boolean = false,
        confirmCallback: (() -> Unit)? = null,
        cancelCallBack: (() -> Unit)? = null
    ) {
        // Each optional text is applied only when non-null and non-empty, so unset values keep the
        // builder's defaults; the !! calls come after that check.
        val builder = Theme3ConfirmDialogFragment.Builder()
        if (refer.isNullOrEmpty().not()) {
            builder.setPageRefer(refer!!)
        }
        if (title.isNullOrEmpty().not()) {
            builder.setTitle(title!!)
        }
        // content is a non-null parameter, yet an empty string is still skipped and leaves the
        // builder's default.
        if (content.isNullOrEmpty().not()) {
            builder.setContent(content)
        }
        if (confirmText.isNullOrEmpty().not()) {
            builder.setConfirmText(confirmText!!)
        }
        if (cancelText.isNullOrEmpty().not()) {
            builder.setCancelText(cancelText!!)
        }
        // Listeners are set only for callbacks actually passed.
        confirmCallback?.let { builder.setConfirmListener { it.invoke() } }
        cancelCallBack?.let { builder.setCancelListener { it.invoke() } }
        // The four flags are applied on every call, using the parameter defaults when the caller
        // omits them.
        builder
            .setContentGravityLeft(contentGravityLeft)
            .setCancelable(cancelable)
            .setOneConfirmButton(onlyOneConfirmBtn)
            .setImgCancelVisible(cancelImgVisible)
        show(lifecycle, builder.build())
    }

    /**
     * 统一处理绑定抖音二次弹窗
     * @param douyinVideoPermissionForce true表示需要进行视频同步权限
     */
    @JvmStatic
    fun showBindDouyinDialog(
        pageLife: PageLifecycle,
        title: String = "",
        content: String,
        confirmText: String,
        cancelText: String,
        douyinVideoPermissionForce: Boolean = false,
        contentGravityLeft: Boolean = false,
        callback: (Boolean) -> Unit
    ) {
        // Cancel reports false directly; on confirm the Boolean result is left to tryBindDouyin,
        // which gets the lifecycle, false and the video-permission flag.
        showCommonTheme3Dialog(
            pageLife,
            title = title,
            content = content,
            confirmText = confirmText,
            cancelText = cancelText,
            contentGravityLeft = contentGravityLeft,
            confirmCallback = {
                DouyinBindDelegateHelper.tryBindDouyin(
                    pageLife,
                    false,
                    douyinVideoPermissionForce,
                    callback
                )
            },
            cancelCallBack = { callback.invoke(false) }
        )
    }

    /**
     * Builds the filter dialog with the caller's page name, empty when none resolves.
     */
    fun showUseSameFilterDialog(pageLife: PageLifecycle, imageFilterModel: ImageFilterModel) {
        val pageRefer = pageLife.toPageRefer()?.pageName ?: ""
        show(pageLife, UseSameFilterDialogFragment.make(pageRefer, imageFilterModel))
    }

    /**
     * 图文作品同步到抖音的二次确认弹窗
     */
    @JvmStatic
    fun showGraphicWorksSyncToDouyinWarnDialog(
        pageLife: PageLifecycle,
        doCloseCallback: (Boolean) -> Unit//是否需要关闭
    ) {
        // Texts come from application resources, so they do not depend on the page context.
        val title = EvviDexApplication.instance().resources.getString(
            R.string.tc_graphic_works_sync_to_douyin_dialog_title
        )
        val content = EvviDexApplication.instance().resources.getString(
            R.string.tc_graphic_works_sync_to_douyin_dialog_content
        )
        val confirmText = EvviDexApplication.instance().resources.getString(
            R.string.tc_graphic_works_sync_to_douyin_dialog_confirm_text
        )
        val cancelText = EvviDexApplication.instance().resources.getString(
            R.string.tc_graphic_works_sync_to_douyin_dialog_cancel_text
        )
        // Confirm maps to false and cancel to true, matching the parameter note asking whether
        // closing is needed.
        showCommonTheme3Dialog(pageLife,
            title = title,
            content = content,
            confirmText = confirmText,
            cancelText = cancelText,
            cancelImgVisible = true,
            confirmCallback = {
                doCloseCallback(false)
            },
            cancelCallBack = {
                doCloseCallback(true)
            }
        )
    }

    /**
     * 关闭同步到抖音的二次确认弹窗
     */
    @JvmStatic
    fun showCloseSyncToDouyinWarnDialog(pageLife: PageLifecycle, doCloseCallback: (Boolean) -> Unit) {
        // The confirm button keeps sync on and reports false; the cancel button closes it and
        // reports true.
        val content = EvviDexApplication.instance().resources.getString(
            R.string.tc_close_sync_to_douyin_tip_content
        )
        val confirmText = EvviDexApplication.instance().resources.getString(
            R.string.tc_keep_open
        )
        val cancelText = EvviDexApplication.instance().resources.getString(
            R.string.tc_keep_close
        )
        // No title is passed, so the builder's title default stays.
        showCommonTheme3Dialog(pageLife,
            content = content,
            confirmText = confirmText,
            cancelText = cancelText,
            cancelImgVisible = false,
            confirmCallback = {
                doCloseCallback(false)
            },
            cancelCallBack = {
                doCloseCallback(true)
            }
        )
    }

    /**
     * 二次确认同步到抖音的弹窗
     * @param pageLife
     * @param doCloseCallback Boolean
     */
    @JvmStatic
    fun showConfirmPublishSyncToDouyinWarnDialog(
        pageLife: PageLifecycle,
        doCloseCallback: (Boolean) -> Unit
    ) {
        // Same true/false mapping as the other sync dialogs, but cancelable is false here.
        val title = EvviDexApplication.instance().resources.getString(R.string.publish_confirm_sync_all_douyin_title)
        val content = EvviDexApplication.instance().resources.getString(
            R.string.publish_confirm_sync_all_douyin_content
        )
        val confirmText = EvviDexApplication.instance().resources.getString(
            R.string.publish_confirm_sync_all_douyin_ok_text
        )
        val cancelText = EvviDexApplication.instance().resources.getString(
            R.string.publish_confirm_sync_all_douyin_cancel_text
        )
        // cancelable false together with a hidden close image leaves only the two buttons to
        // answer the dialog.
        showCommonTheme3Dialog(pageLife,
            title = title,
            content = content,
            confirmText = confirmText,
            cancelText = cancelText,
            cancelImgVisible = false,
            cancelable = false,
            confirmCallback = {
                doCloseCallback(false)
            },
            cancelCallBack = {
                doCloseCallback(true)
            }
        )
    }
    /**
     * 手动同步到抖音的二次确认弹窗
     * @param pageLife
     * @param doCloseCallback Boolean
     */
    @JvmStatic
    fun showManualConfirmSyncAllToDouyinWarnDialog(pageLife: PageLifecycle, doCloseCallback: (Boolean) -> Unit) {
        // Same mapping as the publish variant, but cancelable keeps its default of true.
        val title = EvviDexApplication.instance().resources.getString(R.string.manual_confirm_sync_all_douyin_title)
        val content = EvviDexApplication.instance().resources.getString(
            R.string.manual_confirm_sync_all_douyin_content
        )
        val confirmText = EvviDexApplication.instance().resources.getString(
            R.string.manual_confirm_sync_all_douyin_ok_text
        )
        val cancelText = EvviDexApplication.instance().resources.getString(
            R.string.manual_confirm_sync_all_douyin_cancel_text
        )
        showCommonTheme3Dialog(pageLife,
                         title = title,
                         content = content,
                         confirmText = confirmText,
                         cancelText = cancelText,
                         cancelImgVisible = false,
                         confirmCallback = {
                            doCloseCallback(false)
                         },
                         cancelCallBack = {
                            doCloseCallback(true)
                         }
        )
    }

    /**
     * Full overload with a second protocol link; the close image is hidden, so the dialog is
     * answered through its buttons.
     */
    @JvmStatic
    fun showReadAndAgreeProtocolDialog(
        pageLife: PageLifecycle,
        title: String,
        content: String,
        protocolClickAction: Action0,
        confirmText: String = "",
        cancelText: String = "",
        secondProtocolText: String = "",
        secondProtocolClickAction: Action0,
        confirmCallback: () -> Unit,
        cancelCallback: () -> Unit
    ) {
        show(
            pageLife, ReadAndAgreeProtocolDialogFragment.Builder()
                .setTitle(title)
                .setContent(content)
                .setProtocolClickAction(protocolClickAction)
                .setConfirmButton(confirmCallback, confirmText)
                .setCancelListener(cancelCallback, cancelText)
                .setSecondProtocol(
                    secondProtocolText,
                    secondProtocolClickAction
                )
                .setImgCancelVisible(false)
                .build()
        )
    }

    fun showReadAndAgreeProtocolDialog(
        pageLife: PageLifecycle,
        title: String,
        content: String,
        protocolClickAction: Action0,
        confirmText: String = "",
        cancelText: String = "",
        confirmCallback: () -> Unit,
        cancelCallback: () -> Unit
    ) {
        showReadAndAgreeProtocolDialog(
            pageLife,
            title,
            content,
            protocolClickAction,
            confirmText,
            cancelText,
            "",
            object :
                Action0 {
                // Intentionally empty: no second protocol exists in this overload.
                override fun action() {

                }
            },
            confirmCallback,
            cancelCallback
        )
    }

    /**
     * 任务供稿开通弹窗 (弹窗样式同绑定抖音二次弹窗)
     */
    @JvmStatic
    fun showTaskOpenForContributionUser(pageLife: PageLifecycle, confirmCallback: (() -> Unit)? = null) {
        // Two-button dialog with a fixed cancel text; only confirm has a callback.
        show(
            pageLife, Theme3ConfirmDialogFragment.Builder()
                .setContent(getResourceString(R.string.tc_task_open_for_contribution_user))
                .setCancelText("取消")
                .setOneConfirmButton(false)
                .setConfirmButton("了解供稿") {
                    confirmCallback?.invoke()
                }
                .build()
        )
    }

    /**
     * 解绑弹窗
     */
    @JvmStatic
    fun showUnbindDialog(
        pageLife: PageLifecycle,
        name: String,
        confirmCallback: (() -> Unit)? = null
    ) {
        // Title is formatted with the bound account name; a checkbox is shown and a single confirm
        // button runs confirmCallback.
        show(
            pageLife, SelfConfirmDialogFragment.Builder()
                .setBody(getResourceString(R.string.dialog_unbind_body))
                .setContent(getResourceString(R.string.dialog_unbind_content))
                .setTitle(getResourceString(R.string.dialog_unbind_title, name))
                .setOneConfirmButton(true)
                .showCheckBox()
                .setConfirmButton(
                    getResourceString(R.string.dialog_confirm_unbind),
                ) {
                    confirmCallback?.invoke()
                }.build()
        )
    }

    @JvmStatic
    fun showMessageDialog(pageLife: PageLifecycle, string: String) {
        // Shows only the given text with the bottom buttons hidden, so no callback is involved.
        show(
            pageLife, SelfConfirmDialogFragment.Builder()
                .setBody(string)
                .hideBottomButton()
                .build()
        )
    }

    /**
     * Central display path used by every method above; the tag defaults to empty.
     */
    @JvmStatic
    fun show(lifecycle: PageLifecycle, fragment: BaseDialogFragment, tag: String? = "") {
        // A null manager, such as a fragment not yet added, means the fragment is never shown.
        var manager = resolveFragmentManager(lifecycle)
        manager?.let {
            val ft = manager.beginTransaction()
            // A null or empty tag is normalized to an empty string before showDialog.
            fragment.showDialog(ft, if (tag.isNullOrEmpty()) "" else tag)
            // commitAllowingStateLoss does not throw when the host state is already saved, but the
            // dialog may then be lost if the state is restored.
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * cancelable controls three things at once: false gives a non-cancelable dialog with one
     * confirm button and no close image, e.g. for a forced update.
     */
    @JvmStatic
    fun showUpdateAppVersion(
        lifecycle: PageLifecycle,
        title: String,
        message: String,
        positiveText: String,
        cancelText: String,
        cancelable: Boolean,
        confirmCallback: (() -> Unit)? = null,
        cancelCallback: (() -> Unit)? = null
    ) {
        show(
            lifecycle, Theme3ConfirmDialogFragment.Builder()
                .setTitle(title)
                .setContent(message)
                .setConfirmButton(positiveText) {
                    confirmCallback?.invoke()
                }
                .setCancelText(cancelText)
                .setCancelListener {
                    cancelCallback?.invoke()
                }
                .setCancelable(cancelable)
                .setOneConfirmButton(!cancelable)
                .setImgCancelVisible(cancelable)
                .build()
        )
    }

    /**
     * 引导用户去关闭权限的弹窗
     */
    fun showPermissionCloseRetainDialog(
        lifecycle: PageLifecycle,
        closeTip: String,
        confirmCallback: () -> Unit
    ) {
        // Two buttons with a fixed cancel text and no close image; only confirm runs a callback.
        show(
            lifecycle = lifecycle,
            fragment = Theme3ConfirmDialogFragment.Builder()
                .setContent(closeTip)
                .setConfirmButton("去关闭") {
                    confirmCallback()
                }
                .setCancelText("取消")
                .setImgCancelVisible(false)
                .setOneConfirmButton(false)
                .build()
        )
    }

    /**
     * 成为TC头部用户弹窗
     */
    fun showPublishBecomeTCTopUserDialog(lifecycle: PageLifecycle, model: TCDialogModel) {
        // Passes the page name, empty when none resolves, with the model to the dialog factory.
        val pageRefer = lifecycle.toPageRefer()?.pageName ?: ""
        show(lifecycle, BecomeTCTopUserDialogFragment.newInstance(pageRefer, model))
    }

    /**
     * 展示器材说明弹窗
     * @param lifecycle
     * @param content
     */
    fun showEquipExplanationDialog(lifecycle: PageLifecycle, content: String) {
        // Shows the equipment explanation with the default empty tag.
        show(lifecycle, EquipExplanationDialogFragment.make(content))
    }

    /**
     * A fragment lifecycle uses its child manager only while added, so the dialog is never
     * attached to a fragment that is not on its host.
     */
    private fun resolveFragmentManager(lifecycle: PageLifecycle): FragmentManager? {
        // AppCompatActivity is a FragmentActivity subclass, so both branches yield the support
        // manager; any other lifecycle type gets null.
        return when (lifecycle) {
            is AppCompatActivity -> lifecycle.supportFragmentManager
            is Fragment -> if (lifecycle.isAdded) lifecycle.childFragmentManager else null
            is FragmentActivity -> lifecycle.supportFragmentManager
            else -> null
        }
    }
}
