/*
 * Decides whether a set of process names may share one process, using one lazily created instance
 * that holds registered groups of names. Callers add groups through either overload and then call
 * canRunInSameProcess, which succeeds only if a single group contains every name. The group list
 * is appended to and read only under the instance's lock, and the enable flag is checked before
 * every query.
 */
package com.bytedance.frameworks.plugin.am;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin process contoller.
 */
public class PluginProcessController {
    private static PluginProcessController sInstance;
    private boolean mEnable = true;
    private List<ProcessSharedGroup> mSharedProcessList = new ArrayList<ProcessSharedGroup>();

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private PluginProcessController() {
    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static PluginProcessController getInstance() {
        if (null == sInstance) {
            synchronized (PluginProcessController.class) {
                if (null == sInstance) {
                    sInstance = new PluginProcessController();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置{@link PluginProcessController}是否生效，默认为true，生效。不生效情况不限制插件运行进程。
     */
    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }

    /**
     * 添加一个共享进程组.
     */
    public void addProcessSharedGroup(ProcessSharedGroup group) {
        if (null != group) {
            synchronized (this) {
                mSharedProcessList.add(group);
            }
        }
    }

    /**
     * Null or empty input adds nothing; otherwise the names are wrapped in a new group and added
     * through the locking overload.
     */
    public void addProcessSharedGroup(String... processNames) {
        if (null != processNames && processNames.length > 0) {
            ProcessSharedGroup newSharedGroup = new ProcessSharedGroup(processNames);
            addProcessSharedGroup(newSharedGroup);
        }
    }

    /**
     * Returns false when disabled or when given no names. Example: with groups {a,b} and {c},
     * asking for a,b gives true, while a,c gives false because no one group holds both.
     */
    public boolean canRunInSameProcess(String... processNames) {
        boolean canRunInSameProcess = false;
        if (mEnable && null != processNames && 0 != processNames.length) {
            synchronized (this) {
                for (ProcessSharedGroup sharedGroup : mSharedProcessList) {
                    if (sharedGroup.match(processNames)) {
                        canRunInSameProcess = true;
                        break;
                    }
                }
            }
        }
        return canRunInSameProcess;
    }

}
