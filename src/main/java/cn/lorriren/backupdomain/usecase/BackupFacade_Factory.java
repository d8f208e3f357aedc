/*
 * Builds BackupFacade instances for dependency injection from six providers, one per constructor
 * argument. get() and provideInstance resolve every provider at call time and call the
 * constructor, so each call yields a new facade and, through that constructor, starts the app
 * runtime monitor again. create only wraps providers, and newBackupFacade takes dependencies that
 * are already resolved.
 */
package cn.lorriren.backupdomain.usecase;

import cn.lorriren.appruntime.entity.SpaceSignal;
import cn.lorriren.appruntime.usecase.StartAppRuntimeMonitor;
import cn.lorriren.backupdomain.entity.AutoBackupMgr;
import cn.lorriren.backupdomain.entity.BackupItemMgr;
import cn.lorriren.backupdomain.entity.BackupMgr;
import cn.lorriren.backupdomain.entity.BackupSetting;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackupFacade_Factory implements Factory<BackupFacade> {
  /**
   * Providers are held unresolved; nothing is fetched from them until get() runs.
   */
  private final Provider<BackupMgr> backupMgrProvider;

  private final Provider<BackupSetting> backupSettingProvider;

  private final Provider<BackupItemMgr> backupItemMgrProvider;

  private final Provider<StartAppRuntimeMonitor> startAppRuntimeMonitorProvider;

  private final Provider<AutoBackupMgr> autoBackupMgrProvider;

  private final Provider<SpaceSignal> spaceSignalProvider;

  public BackupFacade_Factory(Provider<BackupMgr> backupMgrProvider,
      Provider<BackupSetting> backupSettingProvider,
      Provider<BackupItemMgr> backupItemMgrProvider,
      Provider<StartAppRuntimeMonitor> startAppRuntimeMonitorProvider,
      Provider<AutoBackupMgr> autoBackupMgrProvider, Provider<SpaceSignal> spaceSignalProvider) {
    this.backupMgrProvider = backupMgrProvider;
    this.backupSettingProvider = backupSettingProvider;
    this.backupItemMgrProvider = backupItemMgrProvider;
    this.startAppRuntimeMonitorProvider = startAppRuntimeMonitorProvider;
    this.autoBackupMgrProvider = autoBackupMgrProvider;
    this.spaceSignalProvider = spaceSignalProvider;
  }

  @Override
  public BackupFacade get() {
    // Nothing is cached here: each get() builds a fresh BackupFacade from freshly resolved
    // dependencies.
    return provideInstance(backupMgrProvider, backupSettingProvider, backupItemMgrProvider, startAppRuntimeMonitorProvider, autoBackupMgrProvider, spaceSignalProvider);
  }

  public static BackupFacade provideInstance(
      Provider<BackupMgr> backupMgrProvider, Provider<BackupSetting> backupSettingProvider,
      Provider<BackupItemMgr> backupItemMgrProvider,
      Provider<StartAppRuntimeMonitor> startAppRuntimeMonitorProvider,
      Provider<AutoBackupMgr> autoBackupMgrProvider, Provider<SpaceSignal> spaceSignalProvider) {
    // Java evaluates the arguments left to right in constructor order, so a provider that throws
    // stops construction before the facade exists.
    return new BackupFacade(backupMgrProvider.get(), backupSettingProvider.get(), backupItemMgrProvider.get(), startAppRuntimeMonitorProvider.get(), autoBackupMgrProvider.get(), spaceSignalProvider.get());
  }

  public static BackupFacade_Factory create(Provider<BackupMgr> backupMgrProvider,
      Provider<BackupSetting> backupSettingProvider,
      Provider<BackupItemMgr> backupItemMgrProvider,
      Provider<StartAppRuntimeMonitor> startAppRuntimeMonitorProvider,
      Provider<AutoBackupMgr> autoBackupMgrProvider, Provider<SpaceSignal> spaceSignalProvider) {
    // Only stores the providers; no dependency is resolved until get() or provideInstance is
    // called.
    return new BackupFacade_Factory(backupMgrProvider, backupSettingProvider, backupItemMgrProvider, startAppRuntimeMonitorProvider, autoBackupMgrProvider, spaceSignalProvider);
  }

  public static BackupFacade newBackupFacade(BackupMgr backupMgr, BackupSetting backupSetting,
      BackupItemMgr backupItemMgr, StartAppRuntimeMonitor startAppRuntimeMonitor,
      AutoBackupMgr autoBackupMgr, SpaceSignal spaceSignal) {
    // Builds a facade straight from resolved instances, skipping the providers; the constructor
    // still starts the runtime monitor.
    return new BackupFacade(backupMgr, backupSetting, backupItemMgr, startAppRuntimeMonitor, autoBackupMgr, spaceSignal);
  }
}
