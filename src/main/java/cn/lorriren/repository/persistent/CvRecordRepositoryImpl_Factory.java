/*
 * Supplies CvRecordRepositoryImpl instances for Dagger: get() asks the AppDatabase provider for a
 * database and builds a new repository on every call, create wraps a provider in a factory, and
 * newCvRecordRepositoryImpl builds a repository straight from a database without any provider.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CvRecordRepositoryImpl_Factory implements Factory<CvRecordRepositoryImpl> {
  private final Provider<AppDatabase> dbProvider;

  public CvRecordRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public CvRecordRepositoryImpl get() {
    return provideInstance(dbProvider);
  }

  public static CvRecordRepositoryImpl provideInstance(Provider<AppDatabase> dbProvider) {
    return new CvRecordRepositoryImpl(dbProvider.get());
  }

  public static CvRecordRepositoryImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new CvRecordRepositoryImpl_Factory(dbProvider);
  }

  public static CvRecordRepositoryImpl newCvRecordRepositoryImpl(AppDatabase db) {
    return new CvRecordRepositoryImpl(db);
  }
}
