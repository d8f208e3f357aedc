/*
 * Lets Dagger construct SpaceSignal. get, provideInstance and newSpaceSignal each return a new
 * signal that starts false, and create returns one lazily built factory.
 */
package cn.lorriren.appruntime.entity;

import dagger.internal.Factory;

public final class SpaceSignal_Factory implements Factory<SpaceSignal> {
  @Override
  public SpaceSignal get() {
    return provideInstance();
  }

  public static SpaceSignal provideInstance() {
    return new SpaceSignal();
  }

  public static SpaceSignal_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SpaceSignal newSpaceSignal() {
    return new SpaceSignal();
  }

  private static final class InstanceHolder {
    private static final SpaceSignal_Factory INSTANCE = new SpaceSignal_Factory();
  }
}
