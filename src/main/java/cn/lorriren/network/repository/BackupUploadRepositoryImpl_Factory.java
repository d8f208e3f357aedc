/*
 * Dagger factory that builds BackupUploadRepositoryImpl from an AssetStore provider. get and
 * provideInstance ask the provider for an AssetStore and construct a new repository each time.
 * create wraps a provider in a factory, and newBackupUploadRepositoryImpl constructs directly from
 * an AssetStore already in hand.
 */
package cn.lorriren.network.repository;

import cn.lorriren.domain.core.model.AssetStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackupUploadRepositoryImpl_Factory implements Factory<BackupUploadRepositoryImpl> {
  private final Provider<AssetStore> assetStoreProvider;

  public BackupUploadRepositoryImpl_Factory(Provider<AssetStore> assetStoreProvider) {
    this.assetStoreProvider = assetStoreProvider;
  }

  @Override
  public BackupUploadRepositoryImpl get() {
    // No caching here: each call yields a separate repository, and any sharing depends on the
    // provider and its scope.
    return provideInstance(assetStoreProvider);
  }

  public static BackupUploadRepositoryImpl provideInstance(
      Provider<AssetStore> assetStoreProvider) {
    return new BackupUploadRepositoryImpl(assetStoreProvider.get());
  }

  public static BackupUploadRepositoryImpl_Factory create(
      Provider<AssetStore> assetStoreProvider) {
    return new BackupUploadRepositoryImpl_Factory(assetStoreProvider);
  }

  public static BackupUploadRepositoryImpl newBackupUploadRepositoryImpl(
      AssetStore assetStore) {
    return new BackupUploadRepositoryImpl(assetStore);
  }
}
