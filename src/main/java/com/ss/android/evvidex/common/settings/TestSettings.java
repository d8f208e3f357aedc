/*
 * Declares the "test_settings" settings group with one string getter for "android_test", which
 * defaults to empty; TestSettings$$Impl implements it over Storage.
 */
package com.ss.android.evvidex.common.settings;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;

@Settings(
        storageKey = "test_settings")
public interface TestSettings extends ISettings {

    @AppSettingGetter(
            key = "android_test",
            owner = "settings_owner",
            desc = "测试",
            defaultString = ""
    )
    String getTestString();
}
