/*
 * Supplies StartCluster instances from providers for a CvStore, a FaceRepository and a
 * CvSdkRepository. get delegates to provideInstance, which reads each provider once and passes the
 * three values to the constructor in that order. create wraps the providers in a factory, and
 * newStartCluster builds from values the caller already holds.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.cv.domain.people.repository.FaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartCluster_Factory implements Factory<StartCluster> {
  private final Provider<CvStore> cvStoreProvider;

  private final Provider<FaceRepository> faceRepositoryProvider;

  private final Provider<CvSdkRepository> cvSdkRepositoryProvider;

  public StartCluster_Factory(Provider<CvStore> cvStoreProvider,
      Provider<FaceRepository> faceRepositoryProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider) {
    this.cvStoreProvider = cvStoreProvider;
    this.faceRepositoryProvider = faceRepositoryProvider;
    this.cvSdkRepositoryProvider = cvSdkRepositoryProvider;
  }

  /**
   * Builds a new StartCluster on every call; whether the underlying store and repositories are
   * shared depends on the providers.
   */
  @Override
  public StartCluster get() {
    return provideInstance(cvStoreProvider, faceRepositoryProvider, cvSdkRepositoryProvider);
  }

  public static StartCluster provideInstance(Provider<CvStore> cvStoreProvider,
      Provider<FaceRepository> faceRepositoryProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider) {
    return new StartCluster(cvStoreProvider.get(), faceRepositoryProvider.get(), cvSdkRepositoryProvider.get());
  }

  public static StartCluster_Factory create(Provider<CvStore> cvStoreProvider,
      Provider<FaceRepository> faceRepositoryProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider) {
    return new StartCluster_Factory(cvStoreProvider, faceRepositoryProvider, cvSdkRepositoryProvider);
  }

  /**
   * Bypasses the providers; the three arguments go straight to the constructor.
   */
  public static StartCluster newStartCluster(CvStore cvStore, FaceRepository faceRepository,
      CvSdkRepository cvSdkRepository) {
    return new StartCluster(cvStore, faceRepository, cvSdkRepository);
  }
}
