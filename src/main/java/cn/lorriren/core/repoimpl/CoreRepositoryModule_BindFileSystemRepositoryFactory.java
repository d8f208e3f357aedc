/*
 * Supplies the file system repository by calling the core module's provider method on every get(),
 * with no caching here. It fails fast with a NullPointerException if that method returns null.
 */
package cn.lorriren.core.repoimpl;

import cn.lorriren.domain.core.repository.FileSystemRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreRepositoryModule_BindFileSystemRepositoryFactory implements Factory<FileSystemRepository> {
  private final CoreRepositoryModule module;

  public CoreRepositoryModule_BindFileSystemRepositoryFactory(CoreRepositoryModule module) {
    this.module = module;
  }

  @Override
  public FileSystemRepository get() {
    return provideInstance(module);
  }

  public static FileSystemRepository provideInstance(CoreRepositoryModule module) {
    return proxyBindFileSystemRepository(module);
  }

  public static CoreRepositoryModule_BindFileSystemRepositoryFactory create(
      CoreRepositoryModule module) {
    // Only records the module; bindFileSystemRepository is not called until get().
    return new CoreRepositoryModule_BindFileSystemRepositoryFactory(module);
  }

  public static FileSystemRepository proxyBindFileSystemRepository(CoreRepositoryModule instance) {
    // The message states the rule being enforced: a @Provides method not marked @Nullable may not
    // yield null.
    return Preconditions.checkNotNull(instance.bindFileSystemRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
