/*
 * Builds TagCloudMediaRelationRepositoryImpl for dependency injection from the AppDatabase that
 * the held provider returns on each request.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagCloudMediaRelationRepositoryImpl_Factory
    implements Factory<TagCloudMediaRelationRepositoryImpl> {
  private final Provider<AppDatabase> dbProvider;

  public TagCloudMediaRelationRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public TagCloudMediaRelationRepositoryImpl get() {
    return provideInstance(dbProvider);
  }

  public static TagCloudMediaRelationRepositoryImpl provideInstance(
      Provider<AppDatabase> dbProvider) {
    // The provider is asked for the database on every call rather than once when the factory is
    // built.
    return new TagCloudMediaRelationRepositoryImpl(dbProvider.get());
  }

  public static TagCloudMediaRelationRepositoryImpl_Factory create(
      Provider<AppDatabase> dbProvider) {
    return new TagCloudMediaRelationRepositoryImpl_Factory(dbProvider);
  }

  public static TagCloudMediaRelationRepositoryImpl newTagCloudMediaRelationRepositoryImpl(
      AppDatabase appDatabase) {
    return new TagCloudMediaRelationRepositoryImpl(appDatabase);
  }
}
