/*
 * Dagger factory for SimilarityRepositoryImpl: get() asks the held provider for an AppDatabase and
 * constructs a new repository on every call, create() wraps a provider in a factory, and
 * newSimilarityRepositoryImpl() builds a repository from a database already in hand.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SimilarityRepositoryImpl_Factory implements Factory<SimilarityRepositoryImpl> {
  private final Provider<AppDatabase> dbProvider;

  public SimilarityRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SimilarityRepositoryImpl get() {
    return provideInstance(dbProvider);
  }

  public static SimilarityRepositoryImpl provideInstance(Provider<AppDatabase> dbProvider) {
    return new SimilarityRepositoryImpl(dbProvider.get());
  }

  public static SimilarityRepositoryImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new SimilarityRepositoryImpl_Factory(dbProvider);
  }

  public static SimilarityRepositoryImpl newSimilarityRepositoryImpl(AppDatabase db) {
    return new SimilarityRepositoryImpl(db);
  }
}
