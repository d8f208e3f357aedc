/*
 * Dagger factory for GetFolderAssets, holding one provider for the LocalEntryStore and one for the
 * AssetEntryMgr.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.LocalEntryStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetFolderAssets_Factory implements Factory<GetFolderAssets> {
  private final Provider<LocalEntryStore> localEntryStoreProvider;

  private final Provider<AssetEntryMgr> assetEntryMgrProvider;

  public GetFolderAssets_Factory(Provider<LocalEntryStore> localEntryStoreProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider) {
    this.localEntryStoreProvider = localEntryStoreProvider;
    this.assetEntryMgrProvider = assetEntryMgrProvider;
  }

  @Override
  public GetFolderAssets get() {
    return provideInstance(localEntryStoreProvider, assetEntryMgrProvider);
  }

  /**
   * Pulls one instance from each provider per call and passes them in constructor order, store
   * first, so every call yields a new GetFolderAssets.
   */
  public static GetFolderAssets provideInstance(Provider<LocalEntryStore> localEntryStoreProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider) {
    return new GetFolderAssets(localEntryStoreProvider.get(), assetEntryMgrProvider.get());
  }

  /**
   * Only stores the two providers; nothing is resolved until get or provideInstance runs.
   */
  public static GetFolderAssets_Factory create(Provider<LocalEntryStore> localEntryStoreProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider) {
    return new GetFolderAssets_Factory(localEntryStoreProvider, assetEntryMgrProvider);
  }

  /**
   * Takes already resolved dependencies, for callers that hold them directly rather than through
   * providers.
   */
  public static GetFolderAssets newGetFolderAssets(LocalEntryStore localEntryStore,
      AssetEntryMgr assetEntryMgr) {
    return new GetFolderAssets(localEntryStore, assetEntryMgr);
  }
}
