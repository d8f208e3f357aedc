/*
 * Supplies LocalMediaStore by resolving the file system repository, media store repository and
 * import directory providers and passing their values to the core module's provider method. Each
 * get() resolves all three providers again and calls the module, so no instance is held here. The
 * returned store is checked for null, but the import directory may be null and is forwarded
 * unchanged.
 */
package cn.lorriren.core.repoimpl;

import cn.lorriren.domain.core.model.LocalMediaStore;
import cn.lorriren.domain.core.repository.FileSystemRepository;
import cn.lorriren.domain.core.repository.MediaStoreRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreRepositoryModule_BindLocalMediaStoreFactory implements Factory<LocalMediaStore> {
  private final CoreRepositoryModule module;

  private final Provider<FileSystemRepository> fileSystemRepositoryProvider;

  private final Provider<MediaStoreRepository> mediaStoreRepositoryProvider;

  /**
   * Provider of the optional import directory; the value it yields may be null.
   */
  private final Provider<String> mediaImportDirProvider;

  public CoreRepositoryModule_BindLocalMediaStoreFactory(CoreRepositoryModule module,
      Provider<FileSystemRepository> fileSystemRepositoryProvider,
      Provider<MediaStoreRepository> mediaStoreRepositoryProvider,
      Provider<String> mediaImportDirProvider) {
    this.module = module;
    this.fileSystemRepositoryProvider = fileSystemRepositoryProvider;
    this.mediaStoreRepositoryProvider = mediaStoreRepositoryProvider;
    this.mediaImportDirProvider = mediaImportDirProvider;
  }

  @Override
  public LocalMediaStore get() {
    return provideInstance(module, fileSystemRepositoryProvider, mediaStoreRepositoryProvider, mediaImportDirProvider);
  }

  public static LocalMediaStore provideInstance(CoreRepositoryModule module,
      Provider<FileSystemRepository> fileSystemRepositoryProvider,
      Provider<MediaStoreRepository> mediaStoreRepositoryProvider,
      Provider<String> mediaImportDirProvider) {
    // Providers are resolved in argument order (file system, media store, import directory), which
    // matches the module method's parameter order.
    return proxyBindLocalMediaStore(module, fileSystemRepositoryProvider.get(), mediaStoreRepositoryProvider.get(), mediaImportDirProvider.get());
  }

  public static CoreRepositoryModule_BindLocalMediaStoreFactory create(CoreRepositoryModule module,
      Provider<FileSystemRepository> fileSystemRepositoryProvider,
      Provider<MediaStoreRepository> mediaStoreRepositoryProvider,
      Provider<String> mediaImportDirProvider) {
    // Stores the module and the providers without resolving any of them.
    return new CoreRepositoryModule_BindLocalMediaStoreFactory(module, fileSystemRepositoryProvider, mediaStoreRepositoryProvider, mediaImportDirProvider);
  }

  public static LocalMediaStore proxyBindLocalMediaStore(CoreRepositoryModule instance,
      FileSystemRepository fileSysRepo, MediaStoreRepository mediaStoreRepo, String mediaImportDir) {
    // Only the returned LocalMediaStore is null-checked; a null mediaImportDir passes through
    // untouched.
    return Preconditions.checkNotNull(instance.bindLocalMediaStore(fileSysRepo, mediaStoreRepo, mediaImportDir), "Cannot return null from a non-@Nullable @Provides method");
  }
}
