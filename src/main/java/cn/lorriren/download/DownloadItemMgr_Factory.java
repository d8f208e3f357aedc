/*
 * Dagger factory for DownloadItemMgr that wires it to the asset entry manager, the download task
 * repository and the asset extra repository. create only keeps the providers. get and
 * provideInstance resolve each provider once and construct a new manager per call, while
 * newDownloadItemMgr takes dependencies the caller already holds.
 */
package cn.lorriren.download;

import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.repository.AssetExtraRepository;
import cn.lorriren.download.repository.DownloadTaskRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadItemMgr_Factory implements Factory<DownloadItemMgr> {
  private final Provider<AssetEntryMgr> assetEntryMgrProvider;

  private final Provider<DownloadTaskRepository> downloadTaskRepositoryProvider;

  private final Provider<AssetExtraRepository> assetExtraRepositoryProvider;

  public DownloadItemMgr_Factory(Provider<AssetEntryMgr> assetEntryMgrProvider,
      Provider<DownloadTaskRepository> downloadTaskRepositoryProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    this.assetEntryMgrProvider = assetEntryMgrProvider;
    this.downloadTaskRepositoryProvider = downloadTaskRepositoryProvider;
    this.assetExtraRepositoryProvider = assetExtraRepositoryProvider;
  }

  @Override
  public DownloadItemMgr get() {
    // Every call produces a separate DownloadItemMgr and queries all three providers again.
    return provideInstance(assetEntryMgrProvider, downloadTaskRepositoryProvider, assetExtraRepositoryProvider);
  }

  public static DownloadItemMgr provideInstance(
      Provider<AssetEntryMgr> assetEntryMgrProvider,
      Provider<DownloadTaskRepository> downloadTaskRepositoryProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    // Arguments follow the constructor's order: entry manager, task repository, then extra
    // repository.
    return new DownloadItemMgr(assetEntryMgrProvider.get(), downloadTaskRepositoryProvider.get(), assetExtraRepositoryProvider.get());
  }

  public static DownloadItemMgr_Factory create(Provider<AssetEntryMgr> assetEntryMgrProvider,
      Provider<DownloadTaskRepository> downloadTaskRepositoryProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    // Nothing is resolved here; provider lookups wait until get is called.
    return new DownloadItemMgr_Factory(assetEntryMgrProvider, downloadTaskRepositoryProvider, assetExtraRepositoryProvider);
  }

  /**
   * Bypasses the providers, for callers that already hold the three dependencies.
   */
  public static DownloadItemMgr newDownloadItemMgr(AssetEntryMgr assetEntryMgr,
      DownloadTaskRepository downloadTaskRepository, AssetExtraRepository assetExtraRepository) {
    return new DownloadItemMgr(assetEntryMgr, downloadTaskRepository, assetExtraRepository);
  }
}
