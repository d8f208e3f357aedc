/*
 * Supplies GetColorParse to Dagger from Providers of CvStore and CvSdkRepository. get builds a new
 * instance through provideInstance on every call. create only stores the providers, and
 * newGetColorParse takes ready instances.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetColorParse_Factory implements Factory<GetColorParse> {
  private final Provider<CvStore> cvStoreProvider;

  private final Provider<CvSdkRepository> cvSdkRepositoryProvider;

  public GetColorParse_Factory(Provider<CvStore> cvStoreProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider) {
    this.cvStoreProvider = cvStoreProvider;
    this.cvSdkRepositoryProvider = cvSdkRepositoryProvider;
  }

  @Override
  public GetColorParse get() {
    // Each call yields a separate GetColorParse, so each instance has its own isWorking flag.
    return provideInstance(cvStoreProvider, cvSdkRepositoryProvider);
  }

  public static GetColorParse provideInstance(Provider<CvStore> cvStoreProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider) {
    // Providers are resolved in constructor order, store first and repository second.
    return new GetColorParse(cvStoreProvider.get(), cvSdkRepositoryProvider.get());
  }

  public static GetColorParse_Factory create(Provider<CvStore> cvStoreProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider) {
    // Stores the providers without calling them.
    return new GetColorParse_Factory(cvStoreProvider, cvSdkRepositoryProvider);
  }

  public static GetColorParse newGetColorParse(CvStore cvStore, CvSdkRepository cvSdkRepository) {
    // Bypasses the providers and takes instances directly.
    return new GetColorParse(cvStore, cvSdkRepository);
  }
}
