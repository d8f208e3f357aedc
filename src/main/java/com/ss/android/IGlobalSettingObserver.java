/*
 * Callback contract for global settings: observers get app and user data as JSON, load and save
 * their values through SharedPreferences, and are told when settings finish and when the log
 * configuration changes.
 */
package com.ss.android;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * 全局设置的回调
 */
public interface IGlobalSettingObserver {
    void checkSettingChanges(boolean clearSeed);

    boolean onGetAppData(JSONObject data);

    void onGetUserData(JSONObject data);
    // 读数据
    void onLoadData(SharedPreferences sp);
    // 存储数据
    void onSaveData(SharedPreferences.Editor editor);
    // 全部设置都完成了
    void onSettingisOk();
    // 更新了log配置
    void onLogConfigUpdate();
}
