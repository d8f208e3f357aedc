/*
 * Dagger factory for DownloadSetting, which needs no dependencies; create always hands back one
 * shared factory, while get and newDownloadSetting each build a new setting.
 */
package cn.lorriren.download.entity;

import dagger.internal.Factory;

public final class DownloadSetting_Factory implements Factory<DownloadSetting> {
  private static final DownloadSetting_Factory INSTANCE = new DownloadSetting_Factory();

  @Override
  public DownloadSetting get() {
    return provideInstance();
  }

  public static DownloadSetting provideInstance() {
    return new DownloadSetting();
  }

  public static DownloadSetting_Factory create() {
    return INSTANCE;
  }

  public static DownloadSetting newDownloadSetting() {
    return new DownloadSetting();
  }
}
