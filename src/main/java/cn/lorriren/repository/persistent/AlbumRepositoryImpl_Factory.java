/*
 * Dagger factory that builds AlbumRepositoryImpl from an AppDatabase provider.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlbumRepositoryImpl_Factory implements Factory<AlbumRepositoryImpl> {
  private final Provider<AppDatabase> dbProvider;

  public AlbumRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public AlbumRepositoryImpl get() {
    // Each call asks the provider again and constructs a new AlbumRepositoryImpl; whether the
    // database is shared depends on the provider.
    return provideInstance(dbProvider);
  }

  public static AlbumRepositoryImpl provideInstance(Provider<AppDatabase> dbProvider) {
    return new AlbumRepositoryImpl(dbProvider.get());
  }

  public static AlbumRepositoryImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new AlbumRepositoryImpl_Factory(dbProvider);
  }

  /**
   * Constructs directly from a given database, bypassing any provider.
   */
  public static AlbumRepositoryImpl newAlbumRepositoryImpl(AppDatabase db) {
    return new AlbumRepositoryImpl(db);
  }
}
