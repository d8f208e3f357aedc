/*
 * Dagger Factory for GetAssetEntriesByAssetIds. get() routes through provideInstance, which
 * requests an AssetEntryMgr from the Provider each time and builds a new GetAssetEntriesByAssetIds
 * around it. create turns a provider into a factory, while newGetAssetEntriesByAssetIds builds the
 * object straight from a manager the caller already holds.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.AssetEntryMgr;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAssetEntriesByAssetIds_Factory
    implements Factory<GetAssetEntriesByAssetIds> {
  private final Provider<AssetEntryMgr> assetEntryMgrProvider;

  public GetAssetEntriesByAssetIds_Factory(Provider<AssetEntryMgr> assetEntryMgrProvider) {
    this.assetEntryMgrProvider = assetEntryMgrProvider;
  }

  @Override
  public GetAssetEntriesByAssetIds get() {
    return provideInstance(assetEntryMgrProvider);
  }

  public static GetAssetEntriesByAssetIds provideInstance(
      Provider<AssetEntryMgr> assetEntryMgrProvider) {
    return new GetAssetEntriesByAssetIds(assetEntryMgrProvider.get());
  }

  public static GetAssetEntriesByAssetIds_Factory create(
      Provider<AssetEntryMgr> assetEntryMgrProvider) {
    return new GetAssetEntriesByAssetIds_Factory(assetEntryMgrProvider);
  }

  public static GetAssetEntriesByAssetIds newGetAssetEntriesByAssetIds(
      AssetEntryMgr assetEntryMgr) {
    return new GetAssetEntriesByAssetIds(assetEntryMgr);
  }
}
