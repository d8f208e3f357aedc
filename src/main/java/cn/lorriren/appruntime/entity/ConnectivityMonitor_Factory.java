/*
 * Lets Dagger build ConnectivityMonitor from two providers. get delegates to provideInstance,
 * which pulls a NetworkSignal and a WifiSignal from the providers at call time and passes them to
 * the constructor. create wraps a provider pair in a new factory, and newConnectivityMonitor takes
 * ready instances instead.
 */
package cn.lorriren.appruntime.entity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectivityMonitor_Factory implements Factory<ConnectivityMonitor> {
  private final Provider<NetworkSignal> networkSignalProvider;

  private final Provider<WifiSignal> wifiSignalProvider;

  public ConnectivityMonitor_Factory(Provider<NetworkSignal> networkSignalProvider,
      Provider<WifiSignal> wifiSignalProvider) {
    this.networkSignalProvider = networkSignalProvider;
    this.wifiSignalProvider = wifiSignalProvider;
  }

  @Override
  public ConnectivityMonitor get() {
    return provideInstance(networkSignalProvider, wifiSignalProvider);
  }

  public static ConnectivityMonitor provideInstance(Provider<NetworkSignal> networkSignalProvider,
      Provider<WifiSignal> wifiSignalProvider) {
    // Each call builds a new monitor, which registers another receiver and starts another
    // ten-second timer.
    return new ConnectivityMonitor(networkSignalProvider.get(), wifiSignalProvider.get());
  }

  public static ConnectivityMonitor_Factory create(Provider<NetworkSignal> networkSignalProvider,
      Provider<WifiSignal> wifiSignalProvider) {
    return new ConnectivityMonitor_Factory(networkSignalProvider, wifiSignalProvider);
  }

  public static ConnectivityMonitor newConnectivityMonitor(NetworkSignal networkSignal,
      WifiSignal wifiSignal) {
    return new ConnectivityMonitor(networkSignal, wifiSignal);
  }
}
