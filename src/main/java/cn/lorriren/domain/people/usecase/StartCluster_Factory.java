/*
 * Supplies StartCluster through Dagger's Factory interface from a CvStore provider and a
 * FaceRepository provider. get delegates to provideInstance, which resolves both providers and
 * constructs a new StartCluster each time. create only wraps the providers, and newStartCluster
 * accepts ready instances.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.people.model.CvStore;
import cn.lorriren.domain.people.repository.FaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartCluster_Factory implements Factory<StartCluster> {
  private final Provider<CvStore> cvStoreProvider;

  private final Provider<FaceRepository> faceRepositoryProvider;

  /**
   * Keeps both providers unresolved until get, so dependencies are fetched on each call.
   */
  public StartCluster_Factory(
      Provider<CvStore> cvStoreProvider, Provider<FaceRepository> faceRepositoryProvider) {
    this.cvStoreProvider = cvStoreProvider;
    this.faceRepositoryProvider = faceRepositoryProvider;
  }

  @Override
  public StartCluster get() {
    return provideInstance(cvStoreProvider, faceRepositoryProvider);
  }

  /**
   * Resolves the store first and then the repository, in the constructor's order.
   */
  public static StartCluster provideInstance(
      Provider<CvStore> cvStoreProvider, Provider<FaceRepository> faceRepositoryProvider) {
    return new StartCluster(cvStoreProvider.get(), faceRepositoryProvider.get());
  }

  public static StartCluster_Factory create(
      Provider<CvStore> cvStoreProvider, Provider<FaceRepository> faceRepositoryProvider) {
    return new StartCluster_Factory(cvStoreProvider, faceRepositoryProvider);
  }

  public static StartCluster newStartCluster(CvStore cvStore, FaceRepository faceRepository) {
    return new StartCluster(cvStore, faceRepository);
  }
}
