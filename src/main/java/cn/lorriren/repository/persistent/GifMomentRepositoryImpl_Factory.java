/*
 * Dagger Factory for GifMomentRepositoryImpl. get asks the AppDatabase Provider for a database on
 * every call and builds a new repository around it. That repository immediately takes the
 * database's gifMomentDao and keeps only that DAO. create wraps a provider, and
 * newGifMomentRepositoryImpl builds from a database already in hand.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GifMomentRepositoryImpl_Factory implements Factory<GifMomentRepositoryImpl> {
  private final Provider<AppDatabase> dbProvider;

  public GifMomentRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public GifMomentRepositoryImpl get() {
    // Goes through the static builder so both construction paths share one code path.
    return provideInstance(dbProvider);
  }

  public static GifMomentRepositoryImpl provideInstance(Provider<AppDatabase> dbProvider) {
    return new GifMomentRepositoryImpl(dbProvider.get());
  }

  public static GifMomentRepositoryImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new GifMomentRepositoryImpl_Factory(dbProvider);
  }

  public static GifMomentRepositoryImpl newGifMomentRepositoryImpl(AppDatabase db) {
    return new GifMomentRepositoryImpl(db);
  }
}
