/*
 * Lets Dagger construct BatterySignal. get, provideInstance and newBatterySignal each build a new
 * signal, and each new signal registers its own receivers, while create returns one lazily built
 * factory.
 */
package cn.lorriren.appruntime.entity;

import dagger.internal.Factory;

public final class BatterySignal_Factory implements Factory<BatterySignal> {
  @Override
  public BatterySignal get() {
    return provideInstance();
  }

  public static BatterySignal provideInstance() {
    return new BatterySignal();
  }

  public static BatterySignal_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BatterySignal newBatterySignal() {
    return new BatterySignal();
  }

  private static final class InstanceHolder {
    private static final BatterySignal_Factory INSTANCE = new BatterySignal_Factory();
  }
}
