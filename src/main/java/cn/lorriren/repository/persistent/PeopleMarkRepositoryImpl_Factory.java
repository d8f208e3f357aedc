package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PeopleMarkRepositoryImpl_Factory implements Factory<PeopleMarkRepositoryImpl> {
  private final Provider<AppDatabase> dbProvider;

  public PeopleMarkRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PeopleMarkRepositoryImpl get() {
    return provideInstance(dbProvider);
  }

  public static PeopleMarkRepositoryImpl provideInstance(Provider<AppDatabase> dbProvider) {
    return new PeopleMarkRepositoryImpl(dbProvider.get());
  }

  public static PeopleMarkRepositoryImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new PeopleMarkRepositoryImpl_Factory(dbProvider);
  }

  public static PeopleMarkRepositoryImpl newPeopleMarkRepositoryImpl(AppDatabase db) {
    return new PeopleMarkRepositoryImpl(db);
  }
}
