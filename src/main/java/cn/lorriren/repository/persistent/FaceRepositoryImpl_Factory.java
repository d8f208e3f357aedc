/*
 * Dagger Factory for FaceRepositoryImpl. get asks the AppDatabase Provider for a database on every
 * call and constructs a new repository around it, so each get returns a fresh instance. create
 * wraps a provider, and newFaceRepositoryImpl builds directly from a database already in hand.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FaceRepositoryImpl_Factory implements Factory<FaceRepositoryImpl> {
  private final Provider<AppDatabase> dbProvider;

  public FaceRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public FaceRepositoryImpl get() {
    // Delegates to the static builder so the instance path and the static path construct the
    // repository the same way.
    return provideInstance(dbProvider);
  }

  public static FaceRepositoryImpl provideInstance(Provider<AppDatabase> dbProvider) {
    return new FaceRepositoryImpl(dbProvider.get());
  }

  public static FaceRepositoryImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new FaceRepositoryImpl_Factory(dbProvider);
  }

  public static FaceRepositoryImpl newFaceRepositoryImpl(AppDatabase db) {
    return new FaceRepositoryImpl(db);
  }
}
