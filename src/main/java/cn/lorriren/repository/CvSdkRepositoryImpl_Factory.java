/*
 * Dagger Factory for CvSdkRepositoryImpl. create() returns one shared instance, while get,
 * provideInstance and newCvSdkRepositoryImpl each build a new repository, so single-instance reuse
 * has to come from the code holding the factory.
 */
package cn.lorriren.repository;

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
