/*
 * Builds TagAssetRelationRepositoryImpl for dependency injection, passing in the AppDatabase that
 * the held provider returns at that moment.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagAssetRelationRepositoryImpl_Factory
    implements Factory<TagAssetRelationRepositoryImpl> {
  private final Provider<AppDatabase> dbProvider;

  public TagAssetRelationRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public TagAssetRelationRepositoryImpl get() {
    return provideInstance(dbProvider);
  }

  public static TagAssetRelationRepositoryImpl provideInstance(
      Provider<AppDatabase> dbProvider) {
    // The provider is asked for the database on each call, so the repository gets whatever
    // instance it supplies then.
    return new TagAssetRelationRepositoryImpl(dbProvider.get());
  }

  public static TagAssetRelationRepositoryImpl_Factory create(
      Provider<AppDatabase> dbProvider) {
    return new TagAssetRelationRepositoryImpl_Factory(dbProvider);
  }

  public static TagAssetRelationRepositoryImpl newTagAssetRelationRepositoryImpl(
      AppDatabase db) {
    return new TagAssetRelationRepositoryImpl(db);
  }
}
