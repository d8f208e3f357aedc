/*
 * Dagger factory for DownloadTaskRepositoryImpl. get() and provideInstance() ask the AppDatabase
 * provider for a database and build a new repository on each call. create() only wraps the
 * provider, and newDownloadTaskRepositoryImpl() takes a database directly, with no provider
 * involved.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadTaskRepositoryImpl_Factory implements Factory<DownloadTaskRepositoryImpl> {
  private final Provider<AppDatabase> dbProvider;

  public DownloadTaskRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public DownloadTaskRepositoryImpl get() {
    return provideInstance(dbProvider);
  }

  public static DownloadTaskRepositoryImpl provideInstance(Provider<AppDatabase> dbProvider) {
    return new DownloadTaskRepositoryImpl(dbProvider.get());
  }

  public static DownloadTaskRepositoryImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new DownloadTaskRepositoryImpl_Factory(dbProvider);
  }

  public static DownloadTaskRepositoryImpl newDownloadTaskRepositoryImpl(AppDatabase mDb) {
    return new DownloadTaskRepositoryImpl(mDb);
  }
}
