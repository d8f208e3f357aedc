/*
 * Builds DownloadAsset instances from two providers for dependency injection. Every get asks each
 * provider for a fresh value and constructs a new DownloadAsset. Static helpers cover building
 * from providers, wrapping providers into a factory, and constructing from ready instances.
 */
package cn.lorriren.download.usecase;

import cn.lorriren.download.DownloadItemMgr;
import cn.lorriren.download.DownloadTaskMgr;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadAsset_Factory implements Factory<DownloadAsset> {
  private final Provider<DownloadTaskMgr> downloadTaskMgrProvider;

  private final Provider<DownloadItemMgr> downloadItemMgrProvider;

  public DownloadAsset_Factory(
      Provider<DownloadTaskMgr> downloadTaskMgrProvider,
      Provider<DownloadItemMgr> downloadItemMgrProvider) {
    this.downloadTaskMgrProvider = downloadTaskMgrProvider;
    this.downloadItemMgrProvider = downloadItemMgrProvider;
  }

  @Override
  public DownloadAsset get() {
    // Providers are read on each call rather than once, so any scoping depends on what the
    // providers return.
    return provideInstance(downloadTaskMgrProvider, downloadItemMgrProvider);
  }

  public static DownloadAsset provideInstance(
      Provider<DownloadTaskMgr> downloadTaskMgrProvider,
      Provider<DownloadItemMgr> downloadItemMgrProvider) {
    // Arguments are positional, task manager first, matching the DownloadAsset constructor order.
    return new DownloadAsset(downloadTaskMgrProvider.get(), downloadItemMgrProvider.get());
  }

  public static DownloadAsset_Factory create(
      Provider<DownloadTaskMgr> downloadTaskMgrProvider,
      Provider<DownloadItemMgr> downloadItemMgrProvider) {
    return new DownloadAsset_Factory(downloadTaskMgrProvider, downloadItemMgrProvider);
  }

  /**
   * Skips providers entirely for callers that already hold both managers.
   */
  public static DownloadAsset newDownloadAsset(DownloadTaskMgr downloadTaskMgr,
      DownloadItemMgr downloadItemMgr) {
    return new DownloadAsset(downloadTaskMgr, downloadItemMgr);
  }
}
