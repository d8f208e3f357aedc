/*
 * Dagger Factory that builds BackupTaskMgr from eight Providers, one per constructor parameter and
 * in the same order. get() hands the stored providers to provideInstance, which calls get() on
 * each one and passes the results to the constructor. create wraps providers in a new factory, and
 * newBackupTaskMgr takes ready instances instead. The factory keeps no BackupTaskMgr, so each
 * get() builds a new one. AccountSignal has no provider because the constructor fetches it itself.
 */
package cn.lorriren.backupdomain.entity;

import cn.lorriren.appruntime.entity.BatterySignal;
import cn.lorriren.appruntime.entity.NetworkSignal;
import cn.lorriren.appruntime.entity.SpaceSignal;
import cn.lorriren.appruntime.entity.SyncSignal;
import cn.lorriren.appruntime.entity.WifiSignal;
import cn.lorriren.backupdomain.repository.BackupTaskRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackupTaskMgr_Factory implements Factory<BackupTaskMgr> {
  /**
   * Providers are kept unresolved, and each is asked for a value only when an instance is built.
   */
  private final Provider<WifiSignal> wifiSignalProvider;

  private final Provider<NetworkSignal> networkSignalProvider;

  private final Provider<BatterySignal> batterySignalProvider;

  private final Provider<SpaceSignal> spaceSignalProvider;

  private final Provider<SyncSignal> syncSignalProvider;

  private final Provider<BackupSetting> backupSettingProvider;

  private final Provider<BackupTaskRepository> backupTaskRepositoryProvider;

  private final Provider<BackupItemMgr> backupItemMgrProvider;

  public BackupTaskMgr_Factory(Provider<WifiSignal> wifiSignalProvider,
      Provider<NetworkSignal> networkSignalProvider, Provider<BatterySignal> batterySignalProvider,
      Provider<SpaceSignal> spaceSignalProvider, Provider<SyncSignal> syncSignalProvider,
      Provider<BackupSetting> backupSettingProvider,
      Provider<BackupTaskRepository> backupTaskRepositoryProvider,
      Provider<BackupItemMgr> backupItemMgrProvider) {
    this.wifiSignalProvider = wifiSignalProvider;
    this.networkSignalProvider = networkSignalProvider;
    this.batterySignalProvider = batterySignalProvider;
    this.spaceSignalProvider = spaceSignalProvider;
    this.syncSignalProvider = syncSignalProvider;
    this.backupSettingProvider = backupSettingProvider;
    this.backupTaskRepositoryProvider = backupTaskRepositoryProvider;
    this.backupItemMgrProvider = backupItemMgrProvider;
  }

  @Override
  public BackupTaskMgr get() {
    // Builds a fresh instance on every call; nothing is cached here.
    return provideInstance(wifiSignalProvider, networkSignalProvider, batterySignalProvider, spaceSignalProvider, syncSignalProvider, backupSettingProvider, backupTaskRepositoryProvider, backupItemMgrProvider);
  }

  /**
   * Resolves all eight providers in constructor order, then constructs. Because the constructor
   * starts signal subscriptions, each call also starts its own set.
   */
  public static BackupTaskMgr provideInstance(Provider<WifiSignal> wifiSignalProvider,
      Provider<NetworkSignal> networkSignalProvider, Provider<BatterySignal> batterySignalProvider,
      Provider<SpaceSignal> spaceSignalProvider, Provider<SyncSignal> syncSignalProvider,
      Provider<BackupSetting> backupSettingProvider,
      Provider<BackupTaskRepository> backupTaskRepositoryProvider,
      Provider<BackupItemMgr> backupItemMgrProvider) {
    return new BackupTaskMgr(wifiSignalProvider.get(), networkSignalProvider.get(), batterySignalProvider.get(), spaceSignalProvider.get(), syncSignalProvider.get(), backupSettingProvider.get(), backupTaskRepositoryProvider.get(), backupItemMgrProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get().
   */
  public static BackupTaskMgr_Factory create(Provider<WifiSignal> wifiSignalProvider,
      Provider<NetworkSignal> networkSignalProvider, Provider<BatterySignal> batterySignalProvider,
      Provider<SpaceSignal> spaceSignalProvider, Provider<SyncSignal> syncSignalProvider,
      Provider<BackupSetting> backupSettingProvider,
      Provider<BackupTaskRepository> backupTaskRepositoryProvider,
      Provider<BackupItemMgr> backupItemMgrProvider) {
    return new BackupTaskMgr_Factory(wifiSignalProvider, networkSignalProvider, batterySignalProvider, spaceSignalProvider, syncSignalProvider, backupSettingProvider, backupTaskRepositoryProvider, backupItemMgrProvider);
  }

  /**
   * For callers that already hold the dependencies; no providers are involved.
   */
  public static BackupTaskMgr newBackupTaskMgr(WifiSignal wifiSignal, NetworkSignal networkSignal,
      BatterySignal batterySignal, SpaceSignal spaceSignal, SyncSignal syncSignal,
      BackupSetting backupSetting, BackupTaskRepository backupTaskRepository,
      BackupItemMgr backupItemMgr) {
    return new BackupTaskMgr(wifiSignal, networkSignal, batterySignal, spaceSignal, syncSignal, backupSetting, backupTaskRepository, backupItemMgr);
  }
}
