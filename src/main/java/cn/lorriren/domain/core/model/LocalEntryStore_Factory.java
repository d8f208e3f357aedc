/*
 * Dagger Factory for LocalEntryStore. It holds providers for five dependencies: LocalMediaStore,
 * the asset-entry relation repository, AssetStore, the Exif repository and the asset-extra
 * repository. get resolves all five on every call and passes them to the constructor in that
 * order, so each call builds a new LocalEntryStore. create only wraps the providers, and
 * newLocalEntryStore takes instances that are already built.
 */
package cn.lorriren.domain.core.model;

import cn.lorriren.domain.core.repository.AssetEntryRelationRepository;
import cn.lorriren.domain.core.repository.AssetExtraRepository;
import cn.lorriren.domain.core.repository.ExifRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalEntryStore_Factory implements Factory<LocalEntryStore> {
  private final Provider<LocalMediaStore> localMediaStoreProvider;

  private final Provider<AssetEntryRelationRepository> assetEntryRelationRepositoryProvider;

  /**
   * AssetStore is provided like any other dependency; whether get returns a shared AssetStore
   * depends on this provider, not on the factory.
   */
  private final Provider<AssetStore> assetStoreProvider;

  private final Provider<ExifRepository> exifRepositoryProvider;

  private final Provider<AssetExtraRepository> assetExtraRepositoryProvider;

  public LocalEntryStore_Factory(Provider<LocalMediaStore> localMediaStoreProvider,
      Provider<AssetEntryRelationRepository> assetEntryRelationRepositoryProvider,
      Provider<AssetStore> assetStoreProvider, Provider<ExifRepository> exifRepositoryProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    this.localMediaStoreProvider = localMediaStoreProvider;
    this.assetEntryRelationRepositoryProvider = assetEntryRelationRepositoryProvider;
    this.assetStoreProvider = assetStoreProvider;
    this.exifRepositoryProvider = exifRepositoryProvider;
    this.assetExtraRepositoryProvider = assetExtraRepositoryProvider;
  }

  @Override
  public LocalEntryStore get() {
    // All five providers are read here, at request time, never when the factory is created.
    return provideInstance(localMediaStoreProvider, assetEntryRelationRepositoryProvider,
        assetStoreProvider, exifRepositoryProvider, assetExtraRepositoryProvider);
  }

  public static LocalEntryStore provideInstance(
      Provider<LocalMediaStore> localMediaStoreProvider,
      Provider<AssetEntryRelationRepository> assetEntryRelationRepositoryProvider,
      Provider<AssetStore> assetStoreProvider, Provider<ExifRepository> exifRepositoryProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    // The argument order must match the LocalEntryStore constructor's parameter order; swapping
    // the two repositories of the same kind would not compile, because each has its own type.
    return new LocalEntryStore(localMediaStoreProvider.get(), assetEntryRelationRepositoryProvider.get(), assetStoreProvider.get(), exifRepositoryProvider.get(), assetExtraRepositoryProvider.get());
  }

  public static LocalEntryStore_Factory create(
      Provider<LocalMediaStore> localMediaStoreProvider,
      Provider<AssetEntryRelationRepository> assetEntryRelationRepositoryProvider,
      Provider<AssetStore> assetStoreProvider, Provider<ExifRepository> exifRepositoryProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    // create only stores the providers, so building the factory does not construct any dependency.
    return new LocalEntryStore_Factory(localMediaStoreProvider, assetEntryRelationRepositoryProvider, assetStoreProvider, exifRepositoryProvider, assetExtraRepositoryProvider);
  }

  public static LocalEntryStore newLocalEntryStore(LocalMediaStore localMediaStore,
      AssetEntryRelationRepository assetEntryRelationRepository, AssetStore assetStore,
      ExifRepository exifRepository, AssetExtraRepository assetExtraRepository) {
    // Skips the providers entirely, so the caller is responsible for supplying all five
    // dependencies.
    return new LocalEntryStore(localMediaStore, assetEntryRelationRepository, assetStore, exifRepository, assetExtraRepository);
  }
}
