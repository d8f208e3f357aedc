/*
 * Supplies AssetEntryRelationRepositoryImpl objects to Dagger. Each get() builds a new one around
 * the AppDatabase that databaseProvider returns at that moment.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetEntryRelationRepositoryImpl_Factory implements Factory<AssetEntryRelationRepositoryImpl> {
  private final Provider<AppDatabase> databaseProvider;

  public AssetEntryRelationRepositoryImpl_Factory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public AssetEntryRelationRepositoryImpl get() {
    return provideInstance(databaseProvider);
  }

  /**
   * The database is fetched from the provider on every call, so a repository built after a user
   * switch receives whatever instance the provider then yields.
   */
  public static AssetEntryRelationRepositoryImpl provideInstance(
      Provider<AppDatabase> databaseProvider) {
    return new AssetEntryRelationRepositoryImpl(databaseProvider.get());
  }

  public static AssetEntryRelationRepositoryImpl_Factory create(
      Provider<AppDatabase> databaseProvider) {
    return new AssetEntryRelationRepositoryImpl_Factory(databaseProvider);
  }

  /**
   * Builds the repository from a database the caller already holds, without going through the
   * provider.
   */
  public static AssetEntryRelationRepositoryImpl newAssetEntryRelationRepositoryImpl(
      AppDatabase database) {
    return new AssetEntryRelationRepositoryImpl(database);
  }
}
