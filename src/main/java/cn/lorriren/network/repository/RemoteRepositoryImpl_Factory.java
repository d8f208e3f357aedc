/*
 * Dagger factory for RemoteRepositoryImpl, which has no dependencies, so one shared factory
 * instance is returned by create. Each get or provideInstance call still constructs a new
 * repository.
 */
package cn.lorriren.network.repository;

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
