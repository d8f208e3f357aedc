/*
 * Dagger Factory for GetAssetExtra. get() delegates to provideInstance, which obtains an
 * AssetExtraRepository from the Provider on every call and returns a new GetAssetExtra built on
 * it. create wraps a provider in a factory, and newGetAssetExtra builds directly from a repository
 * the caller supplies.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.repository.AssetExtraRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAssetExtra_Factory implements Factory<GetAssetExtra> {
  private final Provider<AssetExtraRepository> assetExtraRepositoryProvider;

  public GetAssetExtra_Factory(Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    this.assetExtraRepositoryProvider = assetExtraRepositoryProvider;
  }

  @Override
  public GetAssetExtra get() {
    return provideInstance(assetExtraRepositoryProvider);
  }

  public static GetAssetExtra provideInstance(
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    return new GetAssetExtra(assetExtraRepositoryProvider.get());
  }

  public static GetAssetExtra_Factory create(
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    return new GetAssetExtra_Factory(assetExtraRepositoryProvider);
  }

  public static GetAssetExtra newGetAssetExtra(AssetExtraRepository assetExtraRepository) {
    return new GetAssetExtra(assetExtraRepository);
  }
}
