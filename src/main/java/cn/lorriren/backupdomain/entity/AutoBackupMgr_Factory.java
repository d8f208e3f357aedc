/*
 * Dagger factory for AutoBackupMgr. It holds one provider for each of the eight constructor
 * dependencies. On every get(), it pulls a value from each provider and builds a new manager.
 * get() keeps no cache, and each manager's constructor creates its own single-thread executor, so
 * every instance built here has a separate backup thread. The static methods let component code
 * build instances from providers or from ready values, or create the factory itself.
 */
package cn.lorriren.backupdomain.entity;

import cn.lorriren.appruntime.entity.SyncSignal;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetQueryMgr;
import cn.lorriren.domain.core.model.ChangeMgr;
import cn.lorriren.domain.core.model.ConfigStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoBackupMgr_Factory implements Factory<AutoBackupMgr> {
  private final Provider<BackupSetting> backupSettingProvider;

  private final Provider<BackupTaskMgr> backupTaskMgrProvider;

  private final Provider<BackupMgr> backupMgrProvider;

  private final Provider<AssetQueryMgr> assetQueryMgrProvider;

  private final Provider<AssetEntryMgr> assetEntryMgrProvider;

  private final Provider<SyncSignal> syncSignalProvider;

  private final Provider<ConfigStore> configStoreProvider;

  private final Provider<ChangeMgr> changeMgrProvider;

  public AutoBackupMgr_Factory(Provider<BackupSetting> backupSettingProvider,
      Provider<BackupTaskMgr> backupTaskMgrProvider, Provider<BackupMgr> backupMgrProvider,
      Provider<AssetQueryMgr> assetQueryMgrProvider, Provider<AssetEntryMgr> assetEntryMgrProvider,
      Provider<SyncSignal> syncSignalProvider, Provider<ConfigStore> configStoreProvider,
      Provider<ChangeMgr> changeMgrProvider) {
    this.backupSettingProvider = backupSettingProvider;
    this.backupTaskMgrProvider = backupTaskMgrProvider;
    this.backupMgrProvider = backupMgrProvider;
    this.assetQueryMgrProvider = assetQueryMgrProvider;
    this.assetEntryMgrProvider = assetEntryMgrProvider;
    this.syncSignalProvider = syncSignalProvider;
    this.configStoreProvider = configStoreProvider;
    this.changeMgrProvider = changeMgrProvider;
  }

  @Override
  public AutoBackupMgr get() {
    // Hands all stored providers to the static builder so that get() and provideInstance share one
    // construction path.
    return provideInstance(backupSettingProvider, backupTaskMgrProvider, backupMgrProvider, assetQueryMgrProvider, assetEntryMgrProvider, syncSignalProvider, configStoreProvider, changeMgrProvider);
  }

  public static AutoBackupMgr provideInstance(Provider<BackupSetting> backupSettingProvider,
      Provider<BackupTaskMgr> backupTaskMgrProvider, Provider<BackupMgr> backupMgrProvider,
      Provider<AssetQueryMgr> assetQueryMgrProvider, Provider<AssetEntryMgr> assetEntryMgrProvider,
      Provider<SyncSignal> syncSignalProvider, Provider<ConfigStore> configStoreProvider,
      Provider<ChangeMgr> changeMgrProvider) {
    // Providers are read in the constructor's parameter order, which puts syncSignal before
    // configStore rather than in field order.
    return new AutoBackupMgr(backupSettingProvider.get(), backupTaskMgrProvider.get(), backupMgrProvider.get(), assetQueryMgrProvider.get(), assetEntryMgrProvider.get(), syncSignalProvider.get(), configStoreProvider.get(), changeMgrProvider.get());
  }

  public static AutoBackupMgr_Factory create(Provider<BackupSetting> backupSettingProvider,
      Provider<BackupTaskMgr> backupTaskMgrProvider, Provider<BackupMgr> backupMgrProvider,
      Provider<AssetQueryMgr> assetQueryMgrProvider, Provider<AssetEntryMgr> assetEntryMgrProvider,
      Provider<SyncSignal> syncSignalProvider, Provider<ConfigStore> configStoreProvider,
      Provider<ChangeMgr> changeMgrProvider) {
    // Only stores the providers; no dependency is resolved until get() is called.
    return new AutoBackupMgr_Factory(backupSettingProvider, backupTaskMgrProvider, backupMgrProvider, assetQueryMgrProvider, assetEntryMgrProvider, syncSignalProvider, configStoreProvider, changeMgrProvider);
  }

  public static AutoBackupMgr newAutoBackupMgr(BackupSetting backupSetting,
      BackupTaskMgr backupTaskMgr, BackupMgr backupMgr, AssetQueryMgr assetQueryMgr,
      AssetEntryMgr assetEntryMgr, SyncSignal syncSignal, ConfigStore configStore,
      ChangeMgr changeMgr) {
    // Takes already built dependencies and skips the providers, in the same order as the
    // constructor.
    return new AutoBackupMgr(backupSetting, backupTaskMgr, backupMgr, assetQueryMgr, assetEntryMgr, syncSignal, configStore, changeMgr);
  }
}
