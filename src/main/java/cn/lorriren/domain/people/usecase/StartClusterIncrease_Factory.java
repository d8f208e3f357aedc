/*
 * Supplies StartClusterIncrease through Dagger's Factory interface from a CvStore provider and a
 * FaceRepository provider. get delegates to provideInstance, which resolves both providers and
 * builds a new instance on each call. create stores the providers without resolving them, and
 * newStartClusterIncrease takes ready instances.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.people.model.CvStore;
import cn.lorriren.domain.people.repository.FaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartClusterIncrease_Factory implements Factory<StartClusterIncrease> {
  private final Provider<CvStore> cvStoreProvider;

  private final Provider<FaceRepository> faceRepositoryProvider;

  /**
   * Holds the two providers unresolved, so each later get looks up its dependencies again.
   */
  public StartClusterIncrease_Factory(
      Provider<CvStore> cvStoreProvider, Provider<FaceRepository> faceRepositoryProvider) {
    this.cvStoreProvider = cvStoreProvider;
    this.faceRepositoryProvider = faceRepositoryProvider;
  }

  @Override
  public StartClusterIncrease get() {
    return provideInstance(cvStoreProvider, faceRepositoryProvider);
  }

  /**
   * Resolves the store before the repository, matching the constructor's parameter order.
   */
  public static StartClusterIncrease provideInstance(
      Provider<CvStore> cvStoreProvider, Provider<FaceRepository> faceRepositoryProvider) {
    return new StartClusterIncrease(cvStoreProvider.get(), faceRepositoryProvider.get());
  }

  public static StartClusterIncrease_Factory create(
      Provider<CvStore> cvStoreProvider, Provider<FaceRepository> faceRepositoryProvider) {
    return new StartClusterIncrease_Factory(cvStoreProvider, faceRepositoryProvider);
  }

  public static StartClusterIncrease newStartClusterIncrease(
      CvStore cvStore, FaceRepository faceRepository) {
    return new StartClusterIncrease(cvStore, faceRepository);
  }
}
