/*
 * Dagger factory for SyncActionRepoImpl: get() asks the held provider for an AppDatabase and
 * constructs a new repository on every call, create() wraps a provider in a factory, and
 * newSyncActionRepoImpl() builds a repository from a database already in hand.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncActionRepoImpl_Factory implements Factory<SyncActionRepoImpl> {
  private final Provider<AppDatabase> dbProvider;

  public SyncActionRepoImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SyncActionRepoImpl get() {
    return provideInstance(dbProvider);
  }

  public static SyncActionRepoImpl provideInstance(Provider<AppDatabase> dbProvider) {
    return new SyncActionRepoImpl(dbProvider.get());
  }

  public static SyncActionRepoImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new SyncActionRepoImpl_Factory(dbProvider);
  }

  public static SyncActionRepoImpl newSyncActionRepoImpl(AppDatabase db) {
    return new SyncActionRepoImpl(db);
  }
}
