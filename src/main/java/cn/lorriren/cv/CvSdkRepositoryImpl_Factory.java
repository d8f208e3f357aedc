/*
 * Dagger factory for CvSdkRepositoryImpl's @Inject constructor. create always returns one shared,
 * stateless factory. get, provideInstance and newCvSdkRepositoryImpl each build a new repository
 * on every call.
 */
package cn.lorriren.cv;

import dagger.internal.Factory;

public final class CvSdkRepositoryImpl_Factory implements Factory<CvSdkRepositoryImpl> {
  private static final CvSdkRepositoryImpl_Factory INSTANCE = new CvSdkRepositoryImpl_Factory();

  @Override
  public CvSdkRepositoryImpl get() {
    return provideInstance();
  }

  public static CvSdkRepositoryImpl provideInstance() {
    return new CvSdkRepositoryImpl();
  }

  public static CvSdkRepositoryImpl_Factory create() {
    return INSTANCE;
  }

  public static CvSdkRepositoryImpl newCvSdkRepositoryImpl() {
    return new CvSdkRepositoryImpl();
  }
}
