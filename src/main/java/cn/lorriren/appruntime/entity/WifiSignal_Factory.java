/*
 * Lets Dagger construct WifiSignal. get, provideInstance and newWifiSignal each return a new
 * signal that starts false, and create returns one lazily built factory.
 */
package cn.lorriren.appruntime.entity;

import dagger.internal.Factory;

public final class WifiSignal_Factory implements Factory<WifiSignal> {
  @Override
  public WifiSignal get() {
    return provideInstance();
  }

  public static WifiSignal provideInstance() {
    return new WifiSignal();
  }

  public static WifiSignal_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WifiSignal newWifiSignal() {
    return new WifiSignal();
  }

  private static final class InstanceHolder {
    private static final WifiSignal_Factory INSTANCE = new WifiSignal_Factory();
  }
}
