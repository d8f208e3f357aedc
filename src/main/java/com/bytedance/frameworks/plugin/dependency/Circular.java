/*
 * Groups plugins that form a dependency cycle so their match state is settled together.
 * mergeCircular folds another cycle's members into this one. update spreads a single verdict over
 * every member, and it writes that verdict only when no unchecked member is reached first.
 */
package com.bytedance.frameworks.plugin.dependency;

import java.util.HashSet;
import java.util.Set;

public class Circular {
    public Set<PluginInfo> nodeList;

    public Circular() {
        nodeList = new HashSet<>();
    }

    public void mergeCircular(Circular otherCircular) {
        this.nodeList.addAll(otherCircular.nodeList);
    }

    public void addNode(PluginInfo pluginInfo) {
        nodeList.add(pluginInfo);
    }

    /**
     * If the given plugin is unmatched, every member becomes unmatched. Otherwise the first member
     * that is unmatched or unchecked decides the outcome: unmatched marks all members unmatched,
     * and unchecked returns false and writes nothing. With neither, all members become MATCHED and
     * true is returned.
     */
    public boolean update(PluginInfo plugin) {
        if (plugin.checkFlag == PluginInfo.CheckFlag.UNMATCHED) {
            for (PluginInfo pluginInfo : nodeList) {
                pluginInfo.checkFlag = PluginInfo.CheckFlag.UNMATCHED;
            }
            return false;
        }
        boolean status = true;
        for (PluginInfo pluginInfo : nodeList) {
            if (pluginInfo.checkFlag == PluginInfo.CheckFlag.UNMATCHED) {
                status = false;
                break;
            } else if (pluginInfo.checkFlag == PluginInfo.CheckFlag.NOTCHECK) {
                return false;
            }
        }

        for (PluginInfo pluginInfo : nodeList) {
            pluginInfo.checkFlag = status ? PluginInfo.CheckFlag.MATCHED : PluginInfo.CheckFlag.UNMATCHED;
        }
        return status;
    }
}
