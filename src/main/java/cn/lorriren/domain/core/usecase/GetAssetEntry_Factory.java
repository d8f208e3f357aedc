/*
 * Dagger Factory for GetAssetEntry. Each get() call uses provideInstance to take an AssetEntryMgr
 * from the Provider and build a new GetAssetEntry. newGetAssetEntry does the same from a manager
 * passed in directly, without a provider.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.AssetEntryMgr;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAssetEntry_Factory implements Factory<GetAssetEntry> {
  private final Provider<AssetEntryMgr> assetEntryMgrProvider;

  public GetAssetEntry_Factory(Provider<AssetEntryMgr> assetEntryMgrProvider) {
    this.assetEntryMgrProvider = assetEntryMgrProvider;
  }

  @Override
  public GetAssetEntry get() {
    return provideInstance(assetEntryMgrProvider);
  }

  public static GetAssetEntry provideInstance(Provider<AssetEntryMgr> assetEntryMgrProvider) {
    return new GetAssetEntry(assetEntryMgrProvider.get());
  }

  public static GetAssetEntry_Factory create(Provider<AssetEntryMgr> assetEntryMgrProvider) {
    return new GetAssetEntry_Factory(assetEntryMgrProvider);
  }

  public static GetAssetEntry newGetAssetEntry(AssetEntryMgr assetEntryMgr) {
    return new GetAssetEntry(assetEntryMgr);
  }
}
