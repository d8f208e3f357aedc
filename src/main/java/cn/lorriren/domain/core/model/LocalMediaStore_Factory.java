/*
 * Builds LocalMediaStore instances from three providers. get() delegates to provideInstance, which
 * calls each provider's get() once and passes the results to the constructor in this order:
 * media-store repository, file-system repository, import directory. create wraps the providers in
 * a new factory. newLocalMediaStore builds a store straight from ready values.
 */
package cn.lorriren.domain.core.model;

import cn.lorriren.domain.core.repository.FileSystemRepository;
import cn.lorriren.domain.core.repository.MediaStoreRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalMediaStore_Factory implements Factory<LocalMediaStore> {
  private final Provider<MediaStoreRepository> mediaStoreRepositoryProvider;

  private final Provider<FileSystemRepository> fileSystemRepositoryProvider;

  private final Provider<String> mediaImportDirProvider;

  public LocalMediaStore_Factory(Provider<MediaStoreRepository> mediaStoreRepositoryProvider,
      Provider<FileSystemRepository> fileSystemRepositoryProvider,
      Provider<String> mediaImportDirProvider) {
    this.mediaStoreRepositoryProvider = mediaStoreRepositoryProvider;
    this.fileSystemRepositoryProvider = fileSystemRepositoryProvider;
    this.mediaImportDirProvider = mediaImportDirProvider;
  }

  /**
   * Nothing is cached here: every call does a fresh provider lookup and constructs a new store.
   */
  @Override
  public LocalMediaStore get() {
    return provideInstance(mediaStoreRepositoryProvider, fileSystemRepositoryProvider, mediaImportDirProvider);
  }

  public static LocalMediaStore provideInstance(
      Provider<MediaStoreRepository> mediaStoreRepositoryProvider,
      Provider<FileSystemRepository> fileSystemRepositoryProvider,
      Provider<String> mediaImportDirProvider) {
    return new LocalMediaStore(mediaStoreRepositoryProvider.get(), fileSystemRepositoryProvider.get(), mediaImportDirProvider.get());
  }

  public static LocalMediaStore_Factory create(
      Provider<MediaStoreRepository> mediaStoreRepositoryProvider,
      Provider<FileSystemRepository> fileSystemRepositoryProvider,
      Provider<String> mediaImportDirProvider) {
    return new LocalMediaStore_Factory(mediaStoreRepositoryProvider, fileSystemRepositoryProvider, mediaImportDirProvider);
  }

  /**
   * Values are used exactly as passed. A null or empty import directory makes the store take its
   * monitoring path, since TextUtils.isEmpty treats both as empty.
   */
  public static LocalMediaStore newLocalMediaStore(MediaStoreRepository mediaStoreRepository,
      FileSystemRepository fileSystemRepository, String mediaImportDir) {
    return new LocalMediaStore(mediaStoreRepository, fileSystemRepository, mediaImportDir);
  }
}
