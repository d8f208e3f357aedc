/*
 * Mutable record of one asset's backup progress, keyed by asset id, with a volatile state, an
 * error code and an error message.
 */
package cn.lorriren.backupdomain.entity;

import androidx.annotation.NonNull;

import cn.lorriren.utils.LogUtils;

/**
 * 描述一个待备份资源的状态
 */
public class BackupItem {
    public static final int ERR_CODE_UNKNOW = -1;
    /**
     * Sets only the id, so state and errorCode start at 0, not ERR_CODE_UNKNOW, and errMsg starts
     * null.
     */
    public static BackupItem create(String assetId) {
        BackupItem item = new BackupItem();
        item.assetId = assetId;
        return item;
    }

    @NonNull
    public String assetId;
    private volatile int state;
    public int errorCode;
    private String errMsg;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Logs the old and new state before the write, so the log shows each transition.
        LogUtils.d("BackupItem", "item." + assetId + ".state." + this.state + ".setState:" + state);
        this.state = state;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        // Omits the error code and message, so two items that differ only in error show the same
        // text.
        return "id:" + assetId + "|state:" + state;
    }
}
