/*
 * Stacks two PublishAuthorizeView switches vertically, syncToDouyinView on top and syncAllView
 * below, and routes their toggles to dialogs, click logs and each other. Callers must call
 * initView before any toggle, since both listeners read pageLifecycle and the syncAllView listener
 * dereferences it with !!. Turning syncToDouyinView off first shows a warning dialog when
 * setCloseSyncToDouyinNeedWarnDialog(true) was called. Turning syncAllView on always shows a
 * confirmation dialog whose answer decides its final state. Callers read the result through
 * isSyncToDouyinOpen and isAllSyncToDouyin, which count a switch as on only while it is visible.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.DouyinBindDelegateHelper
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.util.toPageRefer

import platform.android.extension.getVisible
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1

class DouyinAuthSwitchView : LinearLayout {

    /**
     * All three constructors do the same setup: the lazy views are created on the first addView
     * call, and the add order puts syncToDouyinView above syncAllView.
     */
    constructor(context: Context): super(context) {
        orientation = VERTICAL
        addView(syncToDouyinView)
        addView(syncAllView)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        orientation = VERTICAL
        addView(syncToDouyinView)
        addView(syncAllView)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        orientation = VERTICAL
        addView(syncToDouyinView)
        addView(syncAllView)
    }

    /**
     * Built from its own layout resource, unlike syncAllView, which is built without a layout
     * argument.
     */
    internal val syncToDouyinView : PublishAuthorizeView by lazy {
        val view = PublishAuthorizeView(context,R.layout.layout_publish_douyin_auth_view)
        view
    }

    private val syncAllView : PublishAuthorizeView by lazy {
        val view = PublishAuthorizeView(context)
        view
    }

    /**
     * Null until initView runs; while it is null, the syncToDouyinView listener ignores every
     * toggle.
     */
    internal var pageLifecycle: PageLifecycle? = null

    /**
     * pageLifecycle is stored first because both init helpers pass it to initStatus. syncAllView
     * is set up before syncToDouyinView, and that step resets the stored manual-switch counter to
     * 0 on every call.
     */
    fun initView(pageLifecycle : PageLifecycle,showSyncToDouyinSwitch :Boolean,isSyncToDouyinChecked : Boolean){
        this.pageLifecycle = pageLifecycle
        initSyncAllView()
        initSyncToDouyinView(showSyncToDouyinSwitch,isSyncToDouyinChecked)
    }

    /**
     * When true, switching syncToDouyinView off waits on a warning dialog instead of staying off
     * at once; checkBindDouyin also forwards this flag.
     */
    internal var closeSyncToDouyinCloseNeedWarnDialog : Boolean = false

    fun setCloseSyncToDouyinNeedWarnDialog(need:Boolean){
        closeSyncToDouyinCloseNeedWarnDialog = need
    }

    private fun initSyncToDouyinView(showSyncToDouyinSwitch :Boolean,isSyncToDouyinChecked : Boolean) {
        // There are three cases: switching off with the warning flag set waits for the dialog;
        // switching on is logged as true and the switch is set checked; switching off without the
        // flag is logged as false.
        syncToDouyinView.switchStatusChangeListener = Action1 { isChecked ->
            if (pageLifecycle != null) {
                val pageName = pageLifecycle?.toPageRefer()?.pageName ?: ""
                if (isChecked.not() && closeSyncToDouyinCloseNeedWarnDialog) {
                    // The dialog result sets the switch, the all-sync row and the log to the
                    // inverse of synSetting, so synSetting true leaves the switch off.
                    TCDialogs.showCloseSyncToDouyinWarnDialog(pageLifecycle!!) { synSetting ->
                        //点击确定，关闭同步抖音设置入口
                        syncToDouyinView.setAuthorizeSwitchStatus(synSetting.not())
                        updateSyncAllStatus(synSetting.not())
                        ButtonClickLogHelper.syncToDouyinClick("click_douyin_btn", pageName, synSetting.not())
                    }
                } else if (isChecked) {
                    ButtonClickLogHelper.syncToDouyinClick("click_douyin_btn", pageName, true)
                    updateSyncAllStatus(true)
                    syncToDouyinView.setAuthorizeSwitchStatus(true)

                } else {
                    updateSyncAllStatus(isChecked)
                    ButtonClickLogHelper.syncToDouyinClick("click_douyin_btn", pageName, isChecked)
                }
            }

        }
        // Runs after the listener is attached, with the stored pageLifecycle and the caller's
        // visibility and checked flags.
        syncToDouyinView.initStatus(pageLifecycle,showSyncToDouyinSwitch,isSyncToDouyinChecked)
        syncToDouyinView.setAuthorizeContent(context.resources.getString(R.string.tc_sync_to_douyin_for_exposure))
        syncToDouyinView.setAuthorizeIcon(context.resources.getDrawable(R.drawable.douyin_black_icon))
    }

    private fun checkBindDouyin(callBack: (Boolean) -> Unit){
        if (pageLifecycle != null){
            pageLifecycle?.let {
                DouyinBindDelegateHelper.checkWhetherNeedBindDouyin(it,closeSyncToDouyinCloseNeedWarnDialog,callBack)
            }

        }
    }

    private fun initSyncAllView(){
        // Starts hidden and unchecked. No method of this class shows it again, because
        // updateSyncAllStatus also only hides it.
        syncAllView.setVisible(false)
        syncAllView.initStatus(pageLifecycle, true, false)
        SharedPrefTipUtils.manualSwitchSyncAllToDouyinTimes = 0
        // Every toggle, on or off, increments the stored manual-switch counter and ends with a
        // sync_all_to_douyin click log. Only switching on opens the confirmation dialog.
        syncAllView.switchStatusChangeListener = Action1 { isChecked ->
            val pageName = pageLifecycle?.toPageRefer()?.pageName?: ""
            SharedPrefTipUtils.manualSwitchSyncAllToDouyinTimes =
                SharedPrefTipUtils.manualSwitchSyncAllToDouyinTimes + 1
            if (isChecked) {
                PublishLogHelper.syncToDouyinPopView("", "show", "sync_history", pageName)
                // 打开所有文章同步到抖音的开关，需要弹框提示
                TCDialogs.showManualConfirmSyncAllToDouyinWarnDialog(pageLifecycle!!) { isCancel ->
                    if (isCancel) {
                        PublishLogHelper.syncToDouyinPopView("no_sync", "", "sync_history", pageName)
                        setAllAuthOpen(false)
                    } else {
                        PublishLogHelper.syncToDouyinPopView("syncto_all", "", "sync_history", pageName)
                        // 允许全部授权
                        setAllAuthOpen(true)
                    }
                }
            }
            // 打一条全部同步开关的日志
            ButtonClickLogHelper.syncToDouyinClick("sync_all_to_douyin", pageName, isChecked)
        }
    }

    /**
     * 更新全部发布到抖音的开关（当前始终隐藏）
     */
    internal fun updateSyncAllStatus(isSyncToDouyinOpen : Boolean){
        syncAllView.setVisible(false)
    }

    /**
     * 更新同步到抖音开关选中状态
     */
    fun updateSyncToDouyinCheckedStatus(isSyncToDouyinChecked : Boolean){
        syncToDouyinView.setAuthorizeSwitchStatus(isSyncToDouyinChecked)
        updateSyncAllStatus(isSyncToDouyinChecked)
    }

    private fun douyinPermissionAllHave(): Boolean {
        return AccountManager.hasBindDouyin && AccountManager.hasDouyinVideoPermission && AccountManager.douyinPermissionValid
    }

    fun setAllAuthOpen(open: Boolean) {
        syncAllView.setAuthorizeSwitchStatus(open)
    }

    fun isSyncToDouyinOpen(): Boolean {
        // A hidden switch reports false even when it is checked, so only a visible, checked switch
        // counts as syncing.
        return syncToDouyinView.getVisible() && syncToDouyinView.isSwitchCheck()
    }

    fun isAllSyncToDouyin(): Boolean {
        // Uses the same visible-and-checked rule as isSyncToDouyinOpen.
        return syncAllView.getVisible() && syncAllView.isSwitchCheck()
    }
}
