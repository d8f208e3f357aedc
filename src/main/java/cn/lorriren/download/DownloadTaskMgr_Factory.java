/*
 * Dagger factory that builds a DownloadTaskMgr from a DownloadItemMgr provider and a
 * DownloadSetting provider, creating a new manager each time get is called.
 */
package cn.lorriren.download;

import cn.lorriren.download.entity.DownloadSetting;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadTaskMgr_Factory implements Factory<DownloadTaskMgr> {
  private final Provider<DownloadItemMgr> downloadItemMgrProvider;

  private final Provider<DownloadSetting> downloadSettingProvider;

  public DownloadTaskMgr_Factory(Provider<DownloadItemMgr> downloadItemMgrProvider,
      Provider<DownloadSetting> downloadSettingProvider) {
    this.downloadItemMgrProvider = downloadItemMgrProvider;
    this.downloadSettingProvider = downloadSettingProvider;
  }

  @Override
  public DownloadTaskMgr get() {
    return provideInstance(downloadItemMgrProvider, downloadSettingProvider);
  }

  public static DownloadTaskMgr provideInstance(Provider<DownloadItemMgr> downloadItemMgrProvider,
      Provider<DownloadSetting> downloadSettingProvider) {
    // Both providers are resolved on each build, so whether the item manager and setting are
    // shared depends on what those providers return.
    return new DownloadTaskMgr(downloadItemMgrProvider.get(), downloadSettingProvider.get());
  }

  public static DownloadTaskMgr_Factory create(Provider<DownloadItemMgr> downloadItemMgrProvider,
      Provider<DownloadSetting> downloadSettingProvider) {
    return new DownloadTaskMgr_Factory(downloadItemMgrProvider, downloadSettingProvider);
  }

  public static DownloadTaskMgr newDownloadTaskMgr(DownloadItemMgr downloadItemMgr,
      DownloadSetting downloadSetting) {
    // Direct construction for callers that already hold both dependencies.
    return new DownloadTaskMgr(downloadItemMgr, downloadSetting);
  }
}
