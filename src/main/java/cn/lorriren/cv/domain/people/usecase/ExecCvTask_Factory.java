/*
 * Dagger Factory for ExecCvTask that resolves the CvStore and CvSdkRepository providers on each
 * get(). Static helpers build the factory from providers or the instance from resolved values.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExecCvTask_Factory implements Factory<ExecCvTask> {
  private final Provider<CvStore> cvStoreProvider;

  private final Provider<CvSdkRepository> cvSdkRepositoryProvider;

  public ExecCvTask_Factory(Provider<CvStore> cvStoreProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider) {
    this.cvStoreProvider = cvStoreProvider;
    this.cvSdkRepositoryProvider = cvSdkRepositoryProvider;
  }

  @Override
  public ExecCvTask get() {
    return provideInstance(cvStoreProvider, cvSdkRepositoryProvider);
  }

  public static ExecCvTask provideInstance(Provider<CvStore> cvStoreProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider) {
    return new ExecCvTask(cvStoreProvider.get(), cvSdkRepositoryProvider.get());
  }

  public static ExecCvTask_Factory create(Provider<CvStore> cvStoreProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider) {
    return new ExecCvTask_Factory(cvStoreProvider, cvSdkRepositoryProvider);
  }

  /**
   * Bypasses the providers and builds straight from the given values.
   */
  public static ExecCvTask newExecCvTask(CvStore cvStore, CvSdkRepository cvSdkRepository) {
    return new ExecCvTask(cvStore, cvSdkRepository);
  }
}
