/*
 * Dagger factory for SearchIndexRepositoryImpl: get() asks the held provider for an AppDatabase
 * and constructs a new repository on every call, create() wraps a provider in a factory, and
 * newSearchIndexRepositoryImpl() builds a repository from a database already in hand.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchIndexRepositoryImpl_Factory implements Factory<SearchIndexRepositoryImpl> {
  private final Provider<AppDatabase> dbProvider;

  public SearchIndexRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SearchIndexRepositoryImpl get() {
    return provideInstance(dbProvider);
  }

  public static SearchIndexRepositoryImpl provideInstance(Provider<AppDatabase> dbProvider) {
    return new SearchIndexRepositoryImpl(dbProvider.get());
  }

  public static SearchIndexRepositoryImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new SearchIndexRepositoryImpl_Factory(dbProvider);
  }

  public static SearchIndexRepositoryImpl newSearchIndexRepositoryImpl(AppDatabase db) {
    return new SearchIndexRepositoryImpl(db);
  }
}
