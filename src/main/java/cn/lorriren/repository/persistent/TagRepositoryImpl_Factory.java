/*
 * Dagger factory for TagRepositoryImpl. get asks the provider for an AppDatabase on every call and
 * builds a new repository, since the factory keeps no instance. The static helpers create a
 * factory or construct a repository directly from a given database.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagRepositoryImpl_Factory implements Factory<TagRepositoryImpl> {
  private final Provider<AppDatabase> dbProvider;

  public TagRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public TagRepositoryImpl get() {
    return provideInstance(dbProvider);
  }

  public static TagRepositoryImpl provideInstance(Provider<AppDatabase> dbProvider) {
    return new TagRepositoryImpl(dbProvider.get());
  }

  public static TagRepositoryImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new TagRepositoryImpl_Factory(dbProvider);
  }

  public static TagRepositoryImpl newTagRepositoryImpl(AppDatabase db) {
    return new TagRepositoryImpl(db);
  }
}
