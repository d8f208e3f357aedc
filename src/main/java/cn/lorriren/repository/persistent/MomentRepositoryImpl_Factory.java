/*
 * Builds MomentRepositoryImpl instances for Dagger from a Provider of AppDatabase. get() asks the
 * provider for a database on every call and wraps it in a new repository, so each call returns a
 * distinct instance.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MomentRepositoryImpl_Factory implements Factory<MomentRepositoryImpl> {
  private final Provider<AppDatabase> dbProvider;

  public MomentRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public MomentRepositoryImpl get() {
    return provideInstance(dbProvider);
  }

  public static MomentRepositoryImpl provideInstance(Provider<AppDatabase> dbProvider) {
    return new MomentRepositoryImpl(dbProvider.get());
  }

  public static MomentRepositoryImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new MomentRepositoryImpl_Factory(dbProvider);
  }

  /**
   * Builds a repository directly from a database already at hand, without going through a
   * provider.
   */
  public static MomentRepositoryImpl newMomentRepositoryImpl(AppDatabase db) {
    return new MomentRepositoryImpl(db);
  }
}
