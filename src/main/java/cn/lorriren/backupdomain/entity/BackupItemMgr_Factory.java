/*
 * A Dagger factory that builds BackupItemMgr from a repository provider and an upload executor
 * provider. get() asks each provider for its dependency and constructs a new manager; the factory
 * keeps no instance of its own. The static helpers either wrap the providers in a factory or
 * construct the manager directly from ready instances.
 */
package cn.lorriren.backupdomain.entity;

import cn.lorriren.backupdomain.repository.BackupTaskRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackupItemMgr_Factory implements Factory<BackupItemMgr> {
  private final Provider<BackupTaskRepository> backupTaskRepositoryProvider;

  private final Provider<UploadExecutor> uploadExecutorProvider;

  public BackupItemMgr_Factory(
      Provider<BackupTaskRepository> backupTaskRepositoryProvider,
      Provider<UploadExecutor> uploadExecutorProvider) {
    this.backupTaskRepositoryProvider = backupTaskRepositoryProvider;
    this.uploadExecutorProvider = uploadExecutorProvider;
  }

  @Override
  public BackupItemMgr get() {
    return provideInstance(backupTaskRepositoryProvider, uploadExecutorProvider);
  }

  public static BackupItemMgr provideInstance(
      Provider<BackupTaskRepository> backupTaskRepositoryProvider,
      Provider<UploadExecutor> uploadExecutorProvider) {
    // The providers are read when get() is called, not when the factory is created.
    return new BackupItemMgr(backupTaskRepositoryProvider.get(), uploadExecutorProvider.get());
  }

  public static BackupItemMgr_Factory create(
      Provider<BackupTaskRepository> backupTaskRepositoryProvider,
      Provider<UploadExecutor> uploadExecutorProvider) {
    return new BackupItemMgr_Factory(backupTaskRepositoryProvider, uploadExecutorProvider);
  }

  public static BackupItemMgr newBackupItemMgr(
      BackupTaskRepository backupTaskRepository, UploadExecutor uploadExecutor) {
    return new BackupItemMgr(backupTaskRepository, uploadExecutor);
  }
}
