/*
 * Shows the signed-in user's masked phone number and registration time, and links to the user info
 * screen. When the view is set up, loadPhone requests the user settings. The success callback
 * decrypts the number when sensitive fields are stored encrypted, masks it and writes both values
 * into the label views. If the user is logged out or the response has no user, the labels keep
 * their layout contents.
 */
package com.ss.android.evvidex.setting.personal

import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.security.AESUtil
import com.ss.android.evvidex.setting.controller.UserInfoActivity
import com.ss.android.evvidex.setting.model.SettingHttpAgent
import com.ss.android.evvidex.setting.model.UserSettingsResultModel

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler

@PageName("personal_basic_info")
class PersonalBasicInfoFragment: BaseFragment() {
    private val mBasicEntry by bind<View>(R.id.personal_basic_v_basic_entry)
    private val mPhoneView by bind<PersonalInfoBrowseManageLabelView>(R.id.personal_basic_v_phone)
    private val mRegisterTimeView by bind<PersonalInfoBrowseManageLabelView>(R.id.personal_basic_v_register_time)
    override fun getLayoutResId(): Int {
        return R.layout.fragment_personal_basic_info
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        // Tapping the entry opens the user info screen, with this page's name as the argument.
        mBasicEntry?.noDoubleClick {
            startActivity(UserInfoActivity.markIntent(pageName))
        }
        loadPhone()
    }

    private fun loadPhone() {
        // Logged-out users trigger no request.
        if (AccountManager.instance().isLogin) {
            SettingHttpAgent.getPlainUserSettings(object : JsonResponseHandler<UserSettingsResultModel>(){
                override fun success(data: UserSettingsResultModel) {
                    val user = data.user ?: return
                    // Decrypts with the app's AES password only when the flag says sensitive
                    // fields are encrypted; otherwise the number is used as sent.
                    val phone = if (AppSettingManager.isSensitiveInfoEncrypted){
                        AESUtil.decryptMessage(user.mobileNumber, AESUtil.getEvvidexPassword())
                    } else {
                        user.mobileNumber
                    }
                    // show only the first three and the last four digits
                    if (!phone.isNullOrBlank() && phone.length>=11){
                        // For 13812345678 this shows 138****5678. Characters past the eleventh are
                        // dropped, and shorter or blank numbers leave the label unchanged.
                        mPhoneView?.setContentText(phone.substring(0, 3)+"****"+phone.substring(7, 11))
                    }
                    mRegisterTimeView?.setContentText(user.userRegistered)
                }

                override fun lifecycle(): PageLifecycle? {
                    // Hands this fragment to the response handler as its PageLifecycle.
                    return this@PersonalBasicInfoFragment
                }

            })
        }
    }

    override fun firstLoad() {
    }
}
