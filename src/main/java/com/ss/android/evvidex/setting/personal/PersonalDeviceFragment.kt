/*
 * Fills a read-only list of labels with facts about the running device: OS family, release and SDK
 * level, screen size, default language and country, and default time zone. Every value is read
 * once in initializeView. Nothing is fetched, and firstLoad does nothing.
 */
package com.ss.android.evvidex.setting.personal

import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.base.BaseFragment

import java.util.Locale
import java.util.TimeZone

import platform.android.extension.bind

class PersonalDeviceFragment: BaseFragment() {
    private val mOS by bind<PersonalInfoBrowseManageLabelView>(R.id.personal_device_v_os)
    private val mOSVersion by bind<PersonalInfoBrowseManageLabelView>(R.id.personal_device_v_os_version)
    private val mSdkVersion by bind<PersonalInfoBrowseManageLabelView>(R.id.personal_device_v_sdk_version)
    private val mResolution by bind<PersonalInfoBrowseManageLabelView>(R.id.personal_device_v_resolution)
    private val mLanguage by bind<PersonalInfoBrowseManageLabelView>(R.id.personal_device_v_language)
    private val mArea by bind<PersonalInfoBrowseManageLabelView>(R.id.personal_device_v_area)
    private val mLocaleName by bind<PersonalInfoBrowseManageLabelView>(R.id.personal_device_v_locale_name)
    override fun getLayoutResId(): Int {
        return R.layout.fragment_personal_device
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        // EvviDexMethod.isHarmonyOs picks the label; any other system reads Android.
        mOS?.setContentText( if (EvviDexMethod.isHarmonyOs()) "Harmony" else "Android")
        mOSVersion?.setContentText(Build.VERSION.RELEASE)
        mSdkVersion?.setContentText(Build.VERSION.SDK_INT.toString())
        // Without an attached activity the method returns here, so the resolution, language, area
        // and time zone labels stay unset.
        val display: Display = (activity?.windowManager)?.defaultDisplay ?: return
        // Height comes first, as in 2340×1080.
        mResolution?.setContentText("${display.height}\u00d7${display.width}")
        mLanguage?.setContentText(Locale.getDefault().language)
        mArea?.setContentText(Locale.getDefault().country)
        // This label shows the default time zone ID, such as Asia/Shanghai.
        mLocaleName?.setContentText(TimeZone.getDefault().id)
    }

    override fun firstLoad() {
    }
}
