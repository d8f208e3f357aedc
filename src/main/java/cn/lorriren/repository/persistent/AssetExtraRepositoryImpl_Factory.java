/*
 * Dagger factory that builds an AssetExtraRepositoryImpl from a Provider of AppDatabase. get()
 * creates a new repository on every call, while create wraps a provider and
 * newAssetExtraRepositoryImpl takes a database directly.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetExtraRepositoryImpl_Factory implements Factory<AssetExtraRepositoryImpl> {
  private final Provider<AppDatabase> dbProvider;

  public AssetExtraRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public AssetExtraRepositoryImpl get() {
    // The provider is queried again on each call, so whether repositories share one database
    // depends on how that provider is scoped.
    return provideInstance(dbProvider);
  }

  public static AssetExtraRepositoryImpl provideInstance(Provider<AppDatabase> dbProvider) {
    return new AssetExtraRepositoryImpl(dbProvider.get());
  }

  public static AssetExtraRepositoryImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new AssetExtraRepositoryImpl_Factory(dbProvider);
  }

  public static AssetExtraRepositoryImpl newAssetExtraRepositoryImpl(AppDatabase db) {
    return new AssetExtraRepositoryImpl(db);
  }
}
