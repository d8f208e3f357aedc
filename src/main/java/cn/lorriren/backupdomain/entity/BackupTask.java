/*
 * Tracks one backup task as a small state machine driven by item results and device conditions.
 * Asset ids move through three sets: onAppend adds them to the all and remaining sets,
 * updateItemStatus takes them out of the remaining set and into or out of the error set, and
 * onItemChanged derives DONE or ERROR once nothing remains. Each condition callback sets or clears
 * one bit of holdReason. updateHoldingState then moves the task to HOLDING while any bit is set
 * and back to WAITING when the mask reaches zero. onAppend and onRemove bracket a MonitorKit
 * timing keyed by the task id.
 */
package cn.lorriren.backupdomain.entity;

import androidx.annotation.NonNull;

import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.monitor.MonitorKit;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class BackupTask {
    public static final String TAG = "BackupTask";

    /**
     * The type decides which conditions can hold the task; see onWifiChg, onBatteryChg and
     * onSpaceChg.
     */
    public static final int TYPE_IDLE = 0;
    public static final int TYPE_AUTOBACKUP = 1;
    public static final int TYPE_MANUALBACKUP = 2;
    public static final int TYPE_MANUALBACKUP_FORCE = 3;
    public static final int TYPE_SHARE = 4;
    public static final int TYPE_SHARE_FORCE = 5;

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_WAITING = 2;
    public static final int STATE_HOLDING = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_DONE = 5;

    public static final int EVENT_START = 0;
    public static final int EVENT_PROGRESS = 1;
    public static final int EVENT_FINISH = 2;
    public static final int EVENT_WAITING = 3;
    public static final int EVENT_ERROR = 4;
    public static final int EVENT_HOLDING = 5;

    /**
     * Each reason is a distinct single-bit flag, so holdReason can carry several at once; 0 means
     * nothing holds the task.
     */
    public static final int HOLDING_REASON_WIFI = 2;
    public static final int HOLDING_REASON_NETWORK = 4;
    public static final int HOLDING_REASON_LOW_BATTERY = 8;
    public static final int HOLDING_REASON_NOT_ENOUGH_CAPACITY = 16;
    public static final int HOLDING_REASON_NOT_INIT = 32;
    public static final int HOLDING_REASON_NOT_ENABLE_SWITCH = 64;

    public long id;
    public int type;
    public int state;
    public int holdReason;
    public int event;

    /**
     * allAssets is only added to in this class and is the denominator of the fail rate reported on
     * removal.
     */
    Set<String> allAssets = new HashSet<>();
    Set<String> remainAssets = new HashSet<>();
    Set<String> errorAssets = new HashSet<>();

     /**
      * The id comes from Random.nextLong, so it can be any long, including a negative one.
      */
     BackupTask() {
        this.id = generateId();
    }

    /**
     * The asset sets start empty whatever state is passed in.
     */
    public BackupTask(long taskId, int type, int state, int holdReason, int event) {
        this.id = taskId;
        this.type = type;
        this.state = state;
        this.holdReason = holdReason;
        this.event = event;
        LogUtils.v(TAG, "new task, type = " + type);
    }

    private long generateId() {
        return new Random().nextLong();
    }

    /**
     * Any other item state returns before onItemChanged, so the task state stays as it is. Because
     * 1 and 5 also remove the id from errorAssets, a failed asset that later reports one of them
     * stops counting as an error.
     */
    void updateItemStatus(BackupItemStatus itemStatus) {
        // item states: 1 and 5 clear the asset, 4 marks it as failed
        switch (itemStatus.state) {
            case 1:
                remainAssets.remove(itemStatus.assetId);
                errorAssets.remove(itemStatus.assetId);
                break;
            case 4:
                remainAssets.remove(itemStatus.assetId);
                errorAssets.add(itemStatus.assetId);
                break;
            case 5:
                remainAssets.remove(itemStatus.assetId);
                errorAssets.remove(itemStatus.assetId);
                break;
            default:
                return;
        }

        onItemChanged();
    }

    /**
     * While assets remain, only an ERROR task changes, back to WAITING. Once none remain, the task
     * becomes DONE if errorAssets is empty and ERROR otherwise, both with EVENT_FINISH, even if it
     * was HOLDING. Example: remain {} and error {a} gives ERROR/FINISH.
     */
    private void onItemChanged() {
        if (!remainAssets.isEmpty()) {
            if (state == STATE_ERROR) {
                updateTaskState(STATE_WAITING, EVENT_WAITING);
            }
            return;
        }
        if (errorAssets.isEmpty()) {
            updateTaskState(STATE_DONE, EVENT_FINISH);
            return;
        }
        updateTaskState(STATE_ERROR, EVENT_FINISH);
    }

    /**
     * Appended ids lose any earlier error mark and count as remaining again; repeated ids are
     * absorbed by the sets. ERROR and DONE tasks restart as WAITING with EVENT_START, and other
     * states are kept. A null list throws at the size log.
     */
    public void onAppend(List<String> assets) {
        LogUtils.d(TAG, "onAppend ---> assets.size = " + assets.size());

        errorAssets.removeAll(assets);
        allAssets.addAll(assets);
        remainAssets.addAll(assets);
        switch (state) {
            case STATE_IDLE:
            case STATE_RUNNING:
            case STATE_WAITING:
            case STATE_HOLDING:
                break;
            case STATE_ERROR:
                updateTaskState(STATE_WAITING, EVENT_START);
                break;
            case STATE_DONE:
                LogUtils.d(TAG, "onAdd in state done!!");
                updateTaskState(STATE_WAITING, EVENT_START);
                break;
            default:
                break;
        }
        recordAddBackupTaskBegin();
    }

    private void recordAddBackupTaskBegin() {
        MonitorKit.serviceStart("backupTask", String.valueOf(this.id));

    }

    public void onRemove() {
        LogUtils.d(TAG, "onRemove");
        recordAddBackupTaskEnd();
    }

    /**
     * Duration stays -1 if MonitorKit throws. With no assets, the float division 0/0.0f gives NaN
     * rather than an exception. Example: 2 errors out of 8 assets gives 0.25.
     */
    private void recordAddBackupTaskEnd() {
        long duration = -1;
        try {
            duration = MonitorKit.serviceEndAndGetDuration("backupTask", String.valueOf(this.id));
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        float failRate = errorAssets.size() / (float) allAssets.size();
        MonitorKit.backup("backupTask", type, duration, errorAssets.size(), allAssets.size(), failRate);
    }

    /**
     * Sets RUNNING from any state; holdReason is not consulted.
     */
    public void onRunStart() {
        updateTaskState(STATE_RUNNING, EVENT_START);
    }

    /**
     * Only a RUNNING task drops to WAITING; every other state is kept.
     */
    public void onRunStop() {
        if (state == STATE_RUNNING) {
            updateTaskState(STATE_WAITING, EVENT_WAITING);
        }
    }

    /**
     * Example: an AUTOBACKUP task with mobile backup allowed ignores Wi-Fi, so a disconnect clears
     * the WIFI bit instead of setting it. IDLE tasks return at once, and types not listed keep
     * careWifi true.
     */
    public void onWifiChg(boolean isConnected, boolean autoBackupMobileEnable) {
        if (type == TYPE_IDLE) {
            return;
        }

        boolean careWifi = true;
        switch (type) {
            case TYPE_SHARE:
            case TYPE_MANUALBACKUP:
                careWifi = true;
                break;
            case TYPE_AUTOBACKUP:
                careWifi = !autoBackupMobileEnable;
                break;
            case TYPE_SHARE_FORCE:
            case TYPE_MANUALBACKUP_FORCE:
                careWifi = false;
                break;
            default:
                break;
        }

        LogUtils.v(TAG, "onWifiChg careWifi : " + careWifi + ", isConnected: " + isConnected);

        LogUtils.v(TAG, "onWifiChg old reason: " + this.holdReason);
        if (isConnected || !careWifi) {
            this.holdReason &= ~HOLDING_REASON_WIFI;
        } else if (!isConnected && careWifi) {
            this.holdReason |= HOLDING_REASON_WIFI;
        }
        LogUtils.v(TAG, "onWifiChg set reason: " + this.holdReason);

        updateHoldingState();
    }

    /**
     * Applies to every task type, including IDLE, unlike the battery and space checks.
     */
    public void onNetworkChg(boolean isConnected) {
        LogUtils.v(TAG, "onNetworkChg old reason: " + this.holdReason);
        if (isConnected) {
            this.holdReason &= ~HOLDING_REASON_NETWORK;
        } else {
            this.holdReason |= HOLDING_REASON_NETWORK;
        }
        LogUtils.v(TAG, "onNetworkChg set reason: " + this.holdReason);

        updateHoldingState();
    }

    /**
     * Only AUTOBACKUP tasks track battery; for other types the bit is never set or cleared here.
     */
    public void onBatteryChg(boolean batteryEnough) {
        if (type != TYPE_AUTOBACKUP) {
            return;
        }
        LogUtils.v(TAG, "onBatteryChg old reason: " + this.holdReason);
        if (batteryEnough) {
            this.holdReason &= ~HOLDING_REASON_LOW_BATTERY;
        } else {
            this.holdReason |= HOLDING_REASON_LOW_BATTERY;
        }
        LogUtils.v(TAG, "onBatteryChg set reason: " + this.holdReason);
        updateHoldingState();
    }

    /**
     * Same type rule as onBatteryChg, applied to the capacity bit.
     */
    public void onSpaceChg(boolean hasSpace) {
        if (type != TYPE_AUTOBACKUP) {
            return;
        }
        LogUtils.v(TAG, "onSpaceChg old reason: " + this.holdReason);
        if (hasSpace) {
            this.holdReason &= ~HOLDING_REASON_NOT_ENOUGH_CAPACITY;
        } else {
            this.holdReason |= HOLDING_REASON_NOT_ENOUGH_CAPACITY;
        }
        LogUtils.v(TAG, "onSpaceChg set reason: " + this.holdReason);
        updateHoldingState();
    }

    public void onInitChg(boolean isInited) {
        LogUtils.v(TAG, "onInitChg old reason: " + this.holdReason);
        if (isInited) {
            this.holdReason &= ~HOLDING_REASON_NOT_INIT;
        } else {
            this.holdReason |= HOLDING_REASON_NOT_INIT;
        }
        LogUtils.v(TAG, "onInitChg set reason: " + this.holdReason);
        updateHoldingState();
    }

    public void onSwitchChg(boolean hasSwitch) {
        LogUtils.v(TAG, "onSwitchChg old reason: " + this.holdReason);
        if (hasSwitch) {
            this.holdReason &= ~HOLDING_REASON_NOT_ENABLE_SWITCH;
        } else {
            this.holdReason |= HOLDING_REASON_NOT_ENABLE_SWITCH;
        }
        LogUtils.v(TAG, "onSwitchChg set reason: " + this.holdReason);
        updateHoldingState();
    }

    /**
     * With no reasons left, only HOLDING moves on, and it goes to WAITING, not RUNNING. With
     * reasons left, RUNNING, WAITING and IDLE become HOLDING/EVENT_HOLDING, and HOLDING, ERROR and
     * DONE stay as they are. Example: holdReason 2 on a RUNNING task gives HOLDING.
     */
    private void updateHoldingState() {
        if (this.holdReason == 0) {
            if (this.state == STATE_HOLDING) {
                updateTaskState(STATE_WAITING, EVENT_WAITING);
            }
            return;
        }

        switch (state) {
            case STATE_RUNNING:
            case STATE_WAITING:
            case STATE_IDLE:
                updateTaskState(STATE_HOLDING, EVENT_HOLDING);
                break;
            case STATE_ERROR:
            case STATE_DONE:
            default:
                break;
        }
    }

    /**
     * Every change of state and event goes through here; it logs both and assigns them without
     * checking the pair or the transition.
     */
    private void updateTaskState(int setState, int setEvent) {
        LogUtils.v(TAG, "old state: " + this.state + ", setState : " + setState);
        LogUtils.v(TAG, "old event: " + this.event + ", setEvent : " + setEvent);

        this.state = setState;
        this.event = setEvent;
    }

    @NonNull
    @Override
    public String toString() {
        return "taskId:" + id + " type: " + type + " state:" + state + " reason:" + holdReason + " all:" + allAssets.size() + " remain:" + remainAssets.size() + " err:" + errorAssets.size();
    }
}
