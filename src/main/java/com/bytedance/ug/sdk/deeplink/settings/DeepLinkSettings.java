/*
 * Declares the deep-link settings under settings id deep_link_settings_id and storage key
 * deep_link_server. Each getter's annotation gives its server key and default, and
 * DeepLinkSettings$$Impl mirrors those defaults by hand.
 */
package com.bytedance.ug.sdk.deeplink.settings;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.news.common.settings.converter.GsonConverter;

import java.util.List;

@Settings(settingsId = "deep_link_settings_id",
        storageKey = "deep_link_server")
public interface DeepLinkSettings extends ISettings {

    /**
     * The value arrives as JSON and is converted to the list of hosts accepted in AppLink
     * validation.
     */
    @TypeConverter(GsonConverter.class)
    @AppSettingGetter(key = "deeplink_domains",
            owner = "deeplink.owner",
            desc = "用于AppLink校验的合法host list")
    List<String> getAppLinkHostList();

    /**
     * Network timeout in milliseconds for AppLink scheme requests.
     */
    @AppSettingGetter(key = "deeplink_timeout", defaultInt = 60000,
            owner = "deeplink.owner",
            desc = "AppLink请求scheme网络超时，单位为毫秒")
    int getRequestTimeout();

    /**
     * In seconds. DeepLinkSettingsManager uses it as the polling delay.
     */
    @AppSettingGetter(key = "update_settings_interval", defaultLong = 3600, owner = "deeplink.owner",
            desc = "更新Settings的时间间隔，单位为秒")
    long getSettingsUpdateInterval();

    /**
     * No default is declared, so the implementation falls back to false.
     */
    @AppSettingGetter(key = "deeplink_forbid_check_clipboard",
            desc = "禁止识别剪切板", owner = "deeplink.owner")
    boolean isForbidCheckClipboard();
}
