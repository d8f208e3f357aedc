/*
 * Supplies DeleteAsset instances through the dagger Factory interface from Providers of EditAsset
 * and AssetEntryMgr. get() and the static provideInstance resolve both Providers and call the
 * DeleteAsset constructor, newDeleteAsset takes ready objects, and create() only stores the
 * Providers.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.AssetEntryMgr;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeleteAsset_Factory implements Factory<DeleteAsset> {
  private final Provider<EditAsset> editAssetProvider;

  private final Provider<AssetEntryMgr> assetEntryMgrProvider;

  public DeleteAsset_Factory(Provider<EditAsset> editAssetProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider) {
    this.editAssetProvider = editAssetProvider;
    this.assetEntryMgrProvider = assetEntryMgrProvider;
  }

  // Builds a new DeleteAsset on every call; this class caches nothing.
  @Override
  public DeleteAsset get() {
    return provideInstance(editAssetProvider, assetEntryMgrProvider);
  }

  public static DeleteAsset provideInstance(Provider<EditAsset> editAssetProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider) {
    return new DeleteAsset(editAssetProvider.get(), assetEntryMgrProvider.get());
  }

  public static DeleteAsset_Factory create(Provider<EditAsset> editAssetProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider) {
    return new DeleteAsset_Factory(editAssetProvider, assetEntryMgrProvider);
  }

  public static DeleteAsset newDeleteAsset(EditAsset editAsset, AssetEntryMgr assetEntryMgr) {
    return new DeleteAsset(editAsset, assetEntryMgr);
  }
}
