/*
 * Dagger factory for the test upload repository. It has no dependencies, so one shared factory
 * instance serves every create call, while get and provideInstance still build a new repository
 * each time.
 */
package cn.lorriren.network.repository;

import dagger.internal.Factory;

public final class BackupUploadRepositoryTestImpl_Factory implements Factory<BackupUploadRepositoryTestImpl> {
  private static final BackupUploadRepositoryTestImpl_Factory INSTANCE = new BackupUploadRepositoryTestImpl_Factory();

  @Override
  public BackupUploadRepositoryTestImpl get() {
    return provideInstance();
  }

  public static BackupUploadRepositoryTestImpl provideInstance() {
    return new BackupUploadRepositoryTestImpl();
  }

  public static BackupUploadRepositoryTestImpl_Factory create() {
    return INSTANCE;
  }

  public static BackupUploadRepositoryTestImpl newBackupUploadRepositoryTestImpl() {
    return new BackupUploadRepositoryTestImpl();
  }
}
