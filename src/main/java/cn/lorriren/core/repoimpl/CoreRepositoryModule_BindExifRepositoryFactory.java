/*
 * Supplies the EXIF repository by calling the core module's provider method on each get(). No
 * instance is cached in this class, and a null result is rejected.
 */
package cn.lorriren.core.repoimpl;

import cn.lorriren.domain.core.repository.ExifRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreRepositoryModule_BindExifRepositoryFactory implements Factory<ExifRepository> {
  private final CoreRepositoryModule module;

  public CoreRepositoryModule_BindExifRepositoryFactory(CoreRepositoryModule module) {
    this.module = module;
  }

  @Override
  public ExifRepository get() {
    return provideInstance(module);
  }

  public static ExifRepository provideInstance(CoreRepositoryModule module) {
    return proxyBindExifRepository(module);
  }

  public static CoreRepositoryModule_BindExifRepositoryFactory create(
      CoreRepositoryModule module) {
    return new CoreRepositoryModule_BindExifRepositoryFactory(module);
  }

  public static ExifRepository proxyBindExifRepository(CoreRepositoryModule instance) {
    // checkNotNull throws a NullPointerException with this message when bindExifRepository returns
    // null.
    return Preconditions.checkNotNull(instance.bindExifRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
