/*
 * Dagger Factory for BackupSetting: get, provideInstance and newBackupSetting each build a new
 * BackupSetting, while create returns one shared factory instance that holds no state.
 */
package cn.lorriren.backupdomain.entity;

import dagger.internal.Factory;

public final class BackupSetting_Factory implements Factory<BackupSetting> {
  private static final BackupSetting_Factory INSTANCE = new BackupSetting_Factory();

  @Override
  public BackupSetting get() {
    return provideInstance();
  }

  public static BackupSetting provideInstance() {
    return new BackupSetting();
  }

  public static BackupSetting_Factory create() {
    return INSTANCE;
  }

  public static BackupSetting newBackupSetting() {
    return new BackupSetting();
  }
}
