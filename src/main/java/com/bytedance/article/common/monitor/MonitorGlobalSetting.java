/*
 * A single shared observer of global settings that fires a monitor-config update hook once, after
 * app settings become available. The constructor registers with ObserverManager and pulls the
 * current settings through onLogConfigUpdate. setUpdateMonitorConfigHook installs the hook and
 * pulls again, so the hook fires at whichever of these comes second: settings arriving or the hook
 * being set. onGetAppData calls the hook only when monitor_switch is true or absent, and once
 * mHasInit is set no later response is acted on.
 */
package com.bytedance.article.common.monitor;

import android.content.SharedPreferences;

import com.bytedance.frameworks.runtime.decouplingframework.ObserverManager;
import com.bytedance.frameworks.runtime.decouplingframework.ServiceManager;
import com.ss.android.IGlobalSettingObserver;
import com.ss.android.IGlobalSettingService;

import org.json.JSONObject;

public class MonitorGlobalSetting implements IGlobalSettingObserver{
    
    private static MonitorGlobalSetting ins;
    
    static final String KEY_MONITOR_SWITCH = "monitor_switch";
    
    /**
     * The first call creates the instance, which registers the observer and reads the current
     * settings.
     */
    public synchronized static MonitorGlobalSetting getIns() {
        if (ins == null) {
            ins = new MonitorGlobalSetting();
        }
        return ins;
    }

    public boolean mHasInit;
    private MonitorGlobalSetting() {
        ObserverManager.register(IGlobalSettingObserver.class, this);
        onLogConfigUpdate();
    }

    @Override
    public void onGetUserData(JSONObject response) {
        
    }

    @Override
    public boolean onGetAppData(JSONObject response) {
        // Only the first non-null response seen while the hook is set is handled.
        if (response == null || mHasInit || sIUpdateMonitorConfig == null) {
            return false;
        }
        mHasInit = true;
        // A missing key counts as true, so monitoring stays on unless the server turns it off.
        boolean newServiceSwitch = response.optBoolean(KEY_MONITOR_SWITCH, true);
        if (newServiceSwitch && sIUpdateMonitorConfig != null){
            sIUpdateMonitorConfig.updateMonitorConfig();
        }
        
        // Returns false on every path.
        return false;
    }

    @Override
    public void onSaveData(SharedPreferences.Editor editor) {
        
    }

    @Override
    public void onLoadData(SharedPreferences sp) {
        
    }

    @Override
    public void onLogConfigUpdate() {
        // If no setting service is registered, nothing happens, and a later hook installation or
        // config update retries.
        IGlobalSettingService settingService = ServiceManager.getService(IGlobalSettingService.class);
        if(settingService != null) {
            JSONObject response = settingService.getAppSetting();
            onGetAppData(response);
        }
    }

    @Override
    public void onSettingisOk() {
        
    }

    @Override
    public void checkSettingChanges(boolean commit) {
        
    }
    
    public interface IUpdateMonitorConfig {
        void updateMonitorConfig();
    }

    private IUpdateMonitorConfig sIUpdateMonitorConfig;
    /**
     * Once a non-null hook is stored, later calls are ignored. The immediate pull lets settings
     * that arrived earlier trigger the hook.
     */
    public void setUpdateMonitorConfigHook(IUpdateMonitorConfig iUpdateMonitorConfig) {
        if (sIUpdateMonitorConfig == null) {
            sIUpdateMonitorConfig = iUpdateMonitorConfig;
            onLogConfigUpdate();
        }
    }
}
