/*
 * Lets Dagger construct SyncSignal. get, provideInstance and newSyncSignal each return a new
 * signal that starts false, and create returns one lazily built factory.
 */
package cn.lorriren.appruntime.entity;

import dagger.internal.Factory;

public final class SyncSignal_Factory implements Factory<SyncSignal> {
  @Override
  public SyncSignal get() {
    return provideInstance();
  }

  public static SyncSignal provideInstance() {
    return new SyncSignal();
  }

  public static SyncSignal_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SyncSignal newSyncSignal() {
    return new SyncSignal();
  }

  private static final class InstanceHolder {
    private static final SyncSignal_Factory INSTANCE = new SyncSignal_Factory();
  }
}
