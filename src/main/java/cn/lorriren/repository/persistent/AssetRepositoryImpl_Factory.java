/*
 * Dagger factory for AssetRepositoryImpl. Each get() call asks the Provider for an AppDatabase and
 * builds a new repository, create wraps a provider, and newAssetRepositoryImpl builds directly
 * from a given database.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetRepositoryImpl_Factory implements Factory<AssetRepositoryImpl> {
  private final Provider<AppDatabase> dbProvider;

  public AssetRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public AssetRepositoryImpl get() {
    return provideInstance(dbProvider);
  }

  public static AssetRepositoryImpl provideInstance(Provider<AppDatabase> dbProvider) {
    return new AssetRepositoryImpl(dbProvider.get());
  }

  public static AssetRepositoryImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new AssetRepositoryImpl_Factory(dbProvider);
  }

  public static AssetRepositoryImpl newAssetRepositoryImpl(AppDatabase db) {
    return new AssetRepositoryImpl(db);
  }
}
