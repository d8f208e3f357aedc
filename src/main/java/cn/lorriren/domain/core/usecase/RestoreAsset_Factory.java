package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.AssetEntryMgr;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for RestoreAsset, holding providers for its EditAsset and AssetEntryMgr
 * dependencies.
 */
public final class RestoreAsset_Factory implements Factory<RestoreAsset> {
  private final Provider<EditAsset> editAssetProvider;

  private final Provider<AssetEntryMgr> assetEntryMgrProvider;

  public RestoreAsset_Factory(Provider<EditAsset> editAssetProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider) {
    this.editAssetProvider = editAssetProvider;
    this.assetEntryMgrProvider = assetEntryMgrProvider;
  }

  @Override
  public RestoreAsset get() {
    // Delegates to provideInstance, which resolves both providers on every call.
    return provideInstance(editAssetProvider, assetEntryMgrProvider);
  }

  /**
   * Resolves EditAsset first, then AssetEntryMgr, matching the constructor's parameter order, and
   * returns a new RestoreAsset.
   */
  public static RestoreAsset provideInstance(Provider<EditAsset> editAssetProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider) {
    return new RestoreAsset(editAssetProvider.get(), assetEntryMgrProvider.get());
  }

  /**
   * Stores both providers without resolving them.
   */
  public static RestoreAsset_Factory create(Provider<EditAsset> editAssetProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider) {
    return new RestoreAsset_Factory(editAssetProvider, assetEntryMgrProvider);
  }

  /**
   * Builds directly from resolved dependencies, skipping providers.
   */
  public static RestoreAsset newRestoreAsset(EditAsset editAsset, AssetEntryMgr assetEntryMgr) {
    return new RestoreAsset(editAsset, assetEntryMgr);
  }
}
