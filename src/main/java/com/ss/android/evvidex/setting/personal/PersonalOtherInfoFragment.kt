/*
 * A read-only fragment that fills label rows with account, device and app details when its view is
 * set up. Every value is pushed into a PersonalInfoBrowseManageLabelView through setContentText,
 * and rows that are not in the layout are skipped. The user id is filled in only for a logged-in
 * user. Nothing is fetched later, so the values reflect the moment the view was created.
 */
package com.ss.android.evvidex.setting.personal

import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.app.EvviDexDeviceHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.extension.getResourceString

import platform.android.extension.bind

/**
 * 其他信息界面
 * */
class PersonalOtherInfoFragment : BaseFragment() {

    private val mUserIdView: PersonalInfoBrowseManageLabelView? by bind(R.id.personal_device_v_user_id)
    private val mDeviceIdView: PersonalInfoBrowseManageLabelView? by bind(R.id.personal_device_v_device_id)
    private val mAppName: PersonalInfoBrowseManageLabelView? by bind(R.id.personal_device_v_app_name)
    private val mChannel: PersonalInfoBrowseManageLabelView? by bind(R.id.personal_device_v_download_channel)
    private val mVersion: PersonalInfoBrowseManageLabelView? by bind(R.id.personal_device_v_app_version)
    private val mLanguage: PersonalInfoBrowseManageLabelView? by bind(R.id.personal_other_v_language)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_personal_other_info
    }

    override fun initializeView(view: View, arguments: Bundle?) {
        super.initializeView(view, arguments)
        // For a logged-out user, the user-id row keeps whatever content its XML or the layout gave
        // it.
        if (AccountManager.instance().isLogin) {
            mUserIdView?.setContentText(AccountManager.instance().userId)
        }
        // The device id, channel and version come from app-wide helpers and are read again each
        // time the view is built.
        mDeviceIdView?.setContentText(EvviDexDeviceHelper.deviceId)
        mAppName?.setContentText(getResourceString(R.string.app_name))
        mChannel?.setContentText(EvviDexAppContext.getChannel())
        mVersion?.setContentText(EvviDexAppContext.getVersion())

        // The language is a fixed string and is not read from the device locale.
        mLanguage?.setContentText("中文")
    }

    /**
     * Every value is set in initializeView, so there is nothing left to do here.
     */
    override fun firstLoad() {
        // 不需要加载数据
    }


}
