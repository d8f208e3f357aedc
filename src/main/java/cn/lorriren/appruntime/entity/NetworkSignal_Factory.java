/*
 * Lets Dagger construct NetworkSignal. get, provideInstance and newNetworkSignal each build a new,
 * independent signal that starts false, while create returns one lazily built factory.
 */
package cn.lorriren.appruntime.entity;

import dagger.internal.Factory;

public final class NetworkSignal_Factory implements Factory<NetworkSignal> {
  @Override
  public NetworkSignal get() {
    return provideInstance();
  }

  public static NetworkSignal provideInstance() {
    return new NetworkSignal();
  }

  public static NetworkSignal_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NetworkSignal newNetworkSignal() {
    return new NetworkSignal();
  }

  private static final class InstanceHolder {
    private static final NetworkSignal_Factory INSTANCE = new NetworkSignal_Factory();
  }
}
