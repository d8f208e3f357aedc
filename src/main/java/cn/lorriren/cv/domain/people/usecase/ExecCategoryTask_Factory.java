/*
 * Dagger Factory for ExecCategoryTask that resolves its two providers and calls the constructor.
 * It also offers static helpers to build the factory or the instance directly.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExecCategoryTask_Factory implements Factory<ExecCategoryTask> {
  private final Provider<CvStore> cvStoreProvider;

  private final Provider<CvSdkRepository> cvSdkRepositoryProvider;

  public ExecCategoryTask_Factory(Provider<CvStore> cvStoreProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider) {
    this.cvStoreProvider = cvStoreProvider;
    this.cvSdkRepositoryProvider = cvSdkRepositoryProvider;
  }

  @Override
  public ExecCategoryTask get() {
    return provideInstance(cvStoreProvider, cvSdkRepositoryProvider);
  }

  public static ExecCategoryTask provideInstance(Provider<CvStore> cvStoreProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider) {
    return new ExecCategoryTask(cvStoreProvider.get(), cvSdkRepositoryProvider.get());
  }

  public static ExecCategoryTask_Factory create(Provider<CvStore> cvStoreProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider) {
    return new ExecCategoryTask_Factory(cvStoreProvider, cvSdkRepositoryProvider);
  }

  /**
   * Builds from resolved values; the log file is recreated here too.
   */
  public static ExecCategoryTask newExecCategoryTask(CvStore cvStore,
      CvSdkRepository cvSdkRepository) {
    return new ExecCategoryTask(cvStore, cvSdkRepository);
  }
}
