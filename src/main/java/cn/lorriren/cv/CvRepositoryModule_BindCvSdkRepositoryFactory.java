/*
 * Dagger factory for the CvSdkRepository binding. get, provideInstance and
 * proxyBindCvSdkRepository all end in one call to bindCvSdkRepository on the held module. No
 * instance is cached here, so each get() invokes the module method again. The proxy rejects a null
 * return with a NullPointerException that carries the non-@Nullable @Provides message.
 */
package cn.lorriren.cv;

import cn.lorriren.cv.domain.people.repository.CvSdkRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CvRepositoryModule_BindCvSdkRepositoryFactory implements Factory<CvSdkRepository> {
  private final CvRepositoryModule module;

  public CvRepositoryModule_BindCvSdkRepositoryFactory(CvRepositoryModule module) {
    this.module = module;
  }

  @Override
  public CvSdkRepository get() {
    return provideInstance(module);
  }

  public static CvSdkRepository provideInstance(CvRepositoryModule module) {
    return proxyBindCvSdkRepository(module);
  }

  public static CvRepositoryModule_BindCvSdkRepositoryFactory create(CvRepositoryModule module) {
    return new CvRepositoryModule_BindCvSdkRepositoryFactory(module);
  }

  public static CvSdkRepository proxyBindCvSdkRepository(CvRepositoryModule instance) {
    return Preconditions.checkNotNull(instance.bindCvSdkRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
