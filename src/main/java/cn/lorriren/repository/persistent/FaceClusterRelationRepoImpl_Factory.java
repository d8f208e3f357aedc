/*
 * Dagger factory for FaceClusterRelationRepoImpl. get() and provideInstance() ask the AppDatabase
 * provider for a database and build a new repository on each call. create() only wraps the
 * provider, and newFaceClusterRelationRepoImpl() takes a database directly.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FaceClusterRelationRepoImpl_Factory implements Factory<FaceClusterRelationRepoImpl> {
  private final Provider<AppDatabase> dbProvider;

  public FaceClusterRelationRepoImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public FaceClusterRelationRepoImpl get() {
    return provideInstance(dbProvider);
  }

  public static FaceClusterRelationRepoImpl provideInstance(Provider<AppDatabase> dbProvider) {
    return new FaceClusterRelationRepoImpl(dbProvider.get());
  }

  public static FaceClusterRelationRepoImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new FaceClusterRelationRepoImpl_Factory(dbProvider);
  }

  public static FaceClusterRelationRepoImpl newFaceClusterRelationRepoImpl(AppDatabase db) {
    return new FaceClusterRelationRepoImpl(db);
  }
}
