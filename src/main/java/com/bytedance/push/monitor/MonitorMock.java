/*
 * Implements IMonitor with every method left empty, so registration, sender-update and
 * switch-upload reports are accepted and discarded without side effects.
 */
package com.bytedance.push.monitor;

import com.bytedance.push.interfaze.IMonitor;

/**
 * Holds no state, so one instance can stand in wherever an IMonitor is needed and calls may come
 * in any order.
 */
public class MonitorMock implements IMonitor {
    @Override
    public void init() {

    }

    @Override
    public void doRegisterPush(int id) {
    }

    @Override
    public void doRegisterPushSuccess(int id) {
    }

    @Override
    public void doRegisterPushFailed(int id, int error, String errorMsg, String extra) {
    }

    @Override
    public void handleApplogUpdate() {
    }

    @Override
    public void markUpdateSenderSuccess() {
    }

    @Override
    public void markUpdateSenderFailed(int code, String message) {
    }

    @Override
    public void markOuterSwitchUploadSuccess() {
    }

    @Override
    public void markOuterSwitchUploadFailed(int code, String message) {

    }

    @Override
    public void monitorRegisterSenderResult(boolean isSuccess, String error_message) {

    }
}
