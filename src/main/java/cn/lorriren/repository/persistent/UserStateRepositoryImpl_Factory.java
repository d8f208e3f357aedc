/*
 * Dagger factory for UserStateRepositoryImpl. get reads an AppDatabase from the provider and
 * constructs a new repository on each call; the factory itself keeps no instance. The static
 * helpers create a factory or build a repository straight from a database.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserStateRepositoryImpl_Factory implements Factory<UserStateRepositoryImpl> {
  private final Provider<AppDatabase> dbProvider;

  public UserStateRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public UserStateRepositoryImpl get() {
    return provideInstance(dbProvider);
  }

  public static UserStateRepositoryImpl provideInstance(Provider<AppDatabase> dbProvider) {
    return new UserStateRepositoryImpl(dbProvider.get());
  }

  public static UserStateRepositoryImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new UserStateRepositoryImpl_Factory(dbProvider);
  }

  public static UserStateRepositoryImpl newUserStateRepositoryImpl(AppDatabase db) {
    return new UserStateRepositoryImpl(db);
  }
}
