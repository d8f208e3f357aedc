/*
 * Supplies RemoteRepositoryImpl instances to Dagger; get and both static builders call the
 * no-argument constructor, and create returns one shared factory object.
 */
package cn.lorriren.repository;

import dagger.internal.Factory;

public final class RemoteRepositoryImpl_Factory implements Factory<RemoteRepositoryImpl> {
  private static final RemoteRepositoryImpl_Factory INSTANCE = new RemoteRepositoryImpl_Factory();

  @Override
  public RemoteRepositoryImpl get() {
    return provideInstance();
  }

  public static RemoteRepositoryImpl provideInstance() {
    return new RemoteRepositoryImpl();
  }

  public static RemoteRepositoryImpl_Factory create() {
    return INSTANCE;
  }

  public static RemoteRepositoryImpl newRemoteRepositoryImpl() {
    return new RemoteRepositoryImpl();
  }
}
