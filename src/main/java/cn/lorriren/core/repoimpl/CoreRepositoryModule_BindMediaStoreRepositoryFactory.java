/*
 * Supplies the media store repository by calling the core module's provider method on each get().
 * This class keeps no instance, and a null result becomes a NullPointerException.
 */
package cn.lorriren.core.repoimpl;

import cn.lorriren.domain.core.repository.MediaStoreRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreRepositoryModule_BindMediaStoreRepositoryFactory implements Factory<MediaStoreRepository> {
  private final CoreRepositoryModule module;

  public CoreRepositoryModule_BindMediaStoreRepositoryFactory(CoreRepositoryModule module) {
    this.module = module;
  }

  @Override
  public MediaStoreRepository get() {
    return provideInstance(module);
  }

  public static MediaStoreRepository provideInstance(CoreRepositoryModule module) {
    return proxyBindMediaStoreRepository(module);
  }

  public static CoreRepositoryModule_BindMediaStoreRepositoryFactory create(
      CoreRepositoryModule module) {
    // Creation stores the module only; the repository is built on get().
    return new CoreRepositoryModule_BindMediaStoreRepositoryFactory(module);
  }

  public static MediaStoreRepository proxyBindMediaStoreRepository(CoreRepositoryModule instance) {
    // The null check applies to the returned repository; checkNotNull throws with the given
    // message.
    return Preconditions.checkNotNull(instance.bindMediaStoreRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
