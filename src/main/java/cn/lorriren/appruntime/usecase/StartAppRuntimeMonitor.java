/*
 * Starts the app's runtime signals: start() turns on the injected connectivity monitor and then
 * the battery signal, and the class keeps no state beyond those two references.
 */
package cn.lorriren.appruntime.usecase;

import cn.lorriren.appruntime.entity.BatterySignal;
import cn.lorriren.appruntime.entity.ConnectivityMonitor;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StartAppRuntimeMonitor {

    private final ConnectivityMonitor connectivityMonitor;
    private final BatterySignal batterySignal;

    @Inject
    public StartAppRuntimeMonitor(ConnectivityMonitor connectivityMonitor, BatterySignal batterySignal) {
        this.connectivityMonitor = connectivityMonitor;
        this.batterySignal = batterySignal;
    }

    /**
     * Each call starts both again, because no flag here records an earlier start.
     */
    public void start() {
        connectivityMonitor.start();
        batterySignal.start();
    }
}
