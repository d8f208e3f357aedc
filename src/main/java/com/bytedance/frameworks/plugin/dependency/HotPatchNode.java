/*
 * Holds the versions of one hot patch and picks the first version that passes the dependency
 * check. Versions are tried in list order. Once one matches, each later version's original APK
 * path goes to the delete callback, while earlier versions that failed are left alone.
 */
package com.bytedance.frameworks.plugin.dependency;

import java.util.ArrayList;
import java.util.List;

public class HotPatchNode {

    public List<PluginInfo> versionList;

    public HotPatchNode() {
    }

    public PluginInfo getCanLoadHotPatch(List<PluginInfo> pluginInfoList,
                                         List<HotPatchNode> hotPatchNodeList,
                                         DeleteCallback deleteCallback) {
        PluginInfo mainPluginInfo = null;
        // versionList starts null, so it must be set before this is called.
        for (PluginInfo pluginInfo : versionList) {
            if (mainPluginInfo == null) {
                PluginDependencyHelper helper = PluginDependencyHelper.getInstance();
                // Fresh one-slot lists are passed as the last two arguments, so whatever the check
                // collects there is thrown away.
                helper.check(pluginInfo, pluginInfoList, hotPatchNodeList, new ArrayList<>(1), new ArrayList<>(1));
                if (pluginInfo.checkFlag == PluginInfo.CheckFlag.MATCHED) {
                    mainPluginInfo = pluginInfo;
                }
            } else if (deleteCallback != null) {
                deleteCallback.delete(pluginInfo.originalApkPath);
            }
        }
        return mainPluginInfo;
    }

    public interface DeleteCallback {
        void delete(String deleteFile);
    }
}
