/*
 * Dagger Factory for GetAssetEntries. get() goes through provideInstance, which asks the Provider
 * for an AssetQueryMgr every time and returns a fresh GetAssetEntries. newGetAssetEntries builds
 * one from a manager already at hand.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.AssetQueryMgr;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAssetEntries_Factory implements Factory<GetAssetEntries> {
  private final Provider<AssetQueryMgr> assetQueryMgrProvider;

  public GetAssetEntries_Factory(Provider<AssetQueryMgr> assetQueryMgrProvider) {
    this.assetQueryMgrProvider = assetQueryMgrProvider;
  }

  @Override
  public GetAssetEntries get() {
    return provideInstance(assetQueryMgrProvider);
  }

  public static GetAssetEntries provideInstance(Provider<AssetQueryMgr> assetQueryMgrProvider) {
    return new GetAssetEntries(assetQueryMgrProvider.get());
  }

  public static GetAssetEntries_Factory create(Provider<AssetQueryMgr> assetQueryMgrProvider) {
    return new GetAssetEntries_Factory(assetQueryMgrProvider);
  }

  public static GetAssetEntries newGetAssetEntries(AssetQueryMgr assetQueryMgr) {
    return new GetAssetEntries(assetQueryMgr);
  }
}
