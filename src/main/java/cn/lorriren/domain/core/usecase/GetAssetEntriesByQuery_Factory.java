/*
 * Dagger Factory for GetAssetEntriesByQuery. get() calls provideInstance, which fetches an
 * AssetQueryMgr from the Provider and constructs a new GetAssetEntriesByQuery on each call. create
 * wraps a provider in a factory, and newGetAssetEntriesByQuery skips the provider and uses a
 * manager passed in.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.AssetQueryMgr;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAssetEntriesByQuery_Factory
    implements Factory<GetAssetEntriesByQuery> {
  private final Provider<AssetQueryMgr> assetQueryMgrProvider;

  public GetAssetEntriesByQuery_Factory(Provider<AssetQueryMgr> assetQueryMgrProvider) {
    this.assetQueryMgrProvider = assetQueryMgrProvider;
  }

  @Override
  public GetAssetEntriesByQuery get() {
    return provideInstance(assetQueryMgrProvider);
  }

  public static GetAssetEntriesByQuery provideInstance(
      Provider<AssetQueryMgr> assetQueryMgrProvider) {
    return new GetAssetEntriesByQuery(assetQueryMgrProvider.get());
  }

  public static GetAssetEntriesByQuery_Factory create(
      Provider<AssetQueryMgr> assetQueryMgrProvider) {
    return new GetAssetEntriesByQuery_Factory(assetQueryMgrProvider);
  }

  public static GetAssetEntriesByQuery newGetAssetEntriesByQuery(AssetQueryMgr assetQueryMgr) {
    return new GetAssetEntriesByQuery(assetQueryMgr);
  }
}
