/*
 * Supplies StartClusterIncrease instances from a CvStore provider and a FaceRepository provider.
 * get forwards to provideInstance, which reads each provider once and passes both values to the
 * constructor. create wraps the providers, and newStartClusterIncrease builds from values the
 * caller already holds.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.repository.FaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartClusterIncrease_Factory implements Factory<StartClusterIncrease> {
  private final Provider<CvStore> cvStoreProvider;

  private final Provider<FaceRepository> faceRepositoryProvider;

  public StartClusterIncrease_Factory(Provider<CvStore> cvStoreProvider,
      Provider<FaceRepository> faceRepositoryProvider) {
    this.cvStoreProvider = cvStoreProvider;
    this.faceRepositoryProvider = faceRepositoryProvider;
  }

  /**
   * No instance is kept, so every call yields a new StartClusterIncrease and a fresh read of both
   * providers.
   */
  @Override
  public StartClusterIncrease get() {
    return provideInstance(cvStoreProvider, faceRepositoryProvider);
  }

  public static StartClusterIncrease provideInstance(Provider<CvStore> cvStoreProvider,
      Provider<FaceRepository> faceRepositoryProvider) {
    return new StartClusterIncrease(cvStoreProvider.get(), faceRepositoryProvider.get());
  }

  public static StartClusterIncrease_Factory create(Provider<CvStore> cvStoreProvider,
      Provider<FaceRepository> faceRepositoryProvider) {
    return new StartClusterIncrease_Factory(cvStoreProvider, faceRepositoryProvider);
  }

  /**
   * Bypasses the providers; the arguments go straight to the constructor.
   */
  public static StartClusterIncrease newStartClusterIncrease(CvStore cvStore,
      FaceRepository faceRepository) {
    return new StartClusterIncrease(cvStore, faceRepository);
  }
}
