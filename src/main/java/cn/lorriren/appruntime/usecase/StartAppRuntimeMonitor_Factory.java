/*
 * Dagger factory for StartAppRuntimeMonitor. It keeps one provider for each constructor argument,
 * and on every get() it asks each provider for a value and builds a new monitor. The static
 * helpers let other code build an instance either from providers or from values it already has.
 * get() keeps no cache, so repeated calls on one factory return distinct monitors.
 */
package cn.lorriren.appruntime.usecase;

import cn.lorriren.appruntime.entity.BatterySignal;
import cn.lorriren.appruntime.entity.ConnectivityMonitor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartAppRuntimeMonitor_Factory implements Factory<StartAppRuntimeMonitor> {
  private final Provider<ConnectivityMonitor> connectivityMonitorProvider;

  private final Provider<BatterySignal> batterySignalProvider;

  public StartAppRuntimeMonitor_Factory(Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<BatterySignal> batterySignalProvider) {
    this.connectivityMonitorProvider = connectivityMonitorProvider;
    this.batterySignalProvider = batterySignalProvider;
  }

  @Override
  public StartAppRuntimeMonitor get() {
    // Delegates to the static path so that both entry points build the monitor the same way.
    return provideInstance(connectivityMonitorProvider, batterySignalProvider);
  }

  public static StartAppRuntimeMonitor provideInstance(
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<BatterySignal> batterySignalProvider) {
    // Providers are asked in the order of the constructor's parameters, connectivity first, then
    // battery.
    return new StartAppRuntimeMonitor(connectivityMonitorProvider.get(), batterySignalProvider.get());
  }

  public static StartAppRuntimeMonitor_Factory create(
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<BatterySignal> batterySignalProvider) {
    return new StartAppRuntimeMonitor_Factory(connectivityMonitorProvider, batterySignalProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold both dependencies.
   */
  public static StartAppRuntimeMonitor newStartAppRuntimeMonitor(
      ConnectivityMonitor connectivityMonitor, BatterySignal batterySignal) {
    return new StartAppRuntimeMonitor(connectivityMonitor, batterySignal);
  }
}
