/*
 * A Dagger factory that builds BackupMgr from providers of the task manager and the item manager.
 * Each get() call reads both providers and constructs a new BackupMgr. The static helpers create
 * the factory or construct the manager directly.
 */
package cn.lorriren.backupdomain.entity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackupMgr_Factory implements Factory<BackupMgr> {
  private final Provider<BackupTaskMgr> backupTaskMgrProvider;

  private final Provider<BackupItemMgr> backupItemMgrProvider;

  public BackupMgr_Factory(
      Provider<BackupTaskMgr> backupTaskMgrProvider,
      Provider<BackupItemMgr> backupItemMgrProvider) {
    this.backupTaskMgrProvider = backupTaskMgrProvider;
    this.backupItemMgrProvider = backupItemMgrProvider;
  }

  @Override
  public BackupMgr get() {
    return provideInstance(backupTaskMgrProvider, backupItemMgrProvider);
  }

  public static BackupMgr provideInstance(
      Provider<BackupTaskMgr> backupTaskMgrProvider,
      Provider<BackupItemMgr> backupItemMgrProvider) {
    // Both providers are read here, at each get() call.
    return new BackupMgr(backupTaskMgrProvider.get(), backupItemMgrProvider.get());
  }

  public static BackupMgr_Factory create(
      Provider<BackupTaskMgr> backupTaskMgrProvider,
      Provider<BackupItemMgr> backupItemMgrProvider) {
    return new BackupMgr_Factory(backupTaskMgrProvider, backupItemMgrProvider);
  }

  public static BackupMgr newBackupMgr(BackupTaskMgr backupTaskMgr, BackupItemMgr backupItemMgr) {
    return new BackupMgr(backupTaskMgr, backupItemMgr);
  }
}
