/*
 * Publishes true while the device has enough charge or is charging, based on system battery
 * broadcasts. Construction registers two receivers on the application context, one for
 * battery-changed and power connect/disconnect and one for battery low/okay, and each also handles
 * whatever intent registerReceiver returns. Both handlers update the shared isBatteryOkay and
 * isCharging fields and then call update, which pushes their OR into the subject.
 */
package cn.lorriren.appruntime.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BatterySignal implements Signal {
    public static final String TAG = "BatterySignal";
    @Inject
    public BatterySignal() {
        // Java runs instance field initializers, including mSubject, before this body even though
        // they are declared below, so set can already be reached from here.
        startListening();
    }

    @Override
    public Observable<Boolean> isReady() {
        return mSubject.distinctUntilChanged();
    }

    @Override
    public void set(boolean ready) {
        mSubject.onNext(ready);
    }

    /**
     * Starts true, so subscribers see ready before any broadcast has been processed.
     */
    private BehaviorSubject<Boolean> mSubject = BehaviorSubject.createDefault(true);
    private boolean isBatteryOkay = true;
    /**
     * Stays false until a battery-changed intent reports charging or full.
     */
    private boolean isCharging;

    public void start() {
    }

    public void startListening() {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        iFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        iFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handlePowerConnect(intent);
            }
        };
        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last such broadcast
        // and the current level is applied at once. A null result skips that first update.
        Intent batteryStatus = CtxUtil.appContext().registerReceiver(mReceiver, iFilter);
        LogUtils.d(TAG, "batteryStatus sticky:"+batteryStatus);
        if (batteryStatus != null) {
            handlePowerConnect(batteryStatus);
        }

        IntentFilter iFilter2 = new IntentFilter();
        iFilter2.addAction(Intent.ACTION_BATTERY_LOW);
        iFilter2.addAction(Intent.ACTION_BATTERY_OKAY);
        BroadcastReceiver mReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handlePowerLow(intent);
            }
        };
        Intent batteryStatus2 = CtxUtil.appContext().registerReceiver(mReceiver2, iFilter2);
        if (batteryStatus2 != null) {
            handlePowerLow(batteryStatus2);
        }
    }

    private void handlePowerLow(Intent intent) {
        String action = intent.getAction();
        // Any action other than BATTERY_LOW, including BATTERY_OKAY, marks the battery okay.
        if (action.equals(Intent.ACTION_BATTERY_LOW)) {
            isBatteryOkay = false;
        } else {
            isBatteryOkay = true;
        }
        LogUtils.d(TAG, "isBatteryOkay:"+isBatteryOkay);
        update();
    }

    private void handlePowerConnect(Intent intent) {
        String action = intent.getAction();
        // Power connect and disconnect intents skip this block and only re-publish the current
        // flags.
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // For example, level 15 with scale 100 gives 0.15, which is okay, while level 9 gives
            // 0.09, which is not. If both extras are missing, -1/-1 gives 1.0, which counts as
            // okay.
            float batteryPct = level / (float)scale;
            isBatteryOkay = batteryPct >= 0.1f;
            LogUtils.d(TAG, "batterystatus:"+status +
                    "|percent:"+batteryPct +
                    "|level"+level +":scale"+scale);
        }
        update();
    }

    /**
     * Charging overrides low charge, so 5% while charging still publishes true.
     */
    private void update() {
        set(isBatteryOkay || isCharging);
    }
}
