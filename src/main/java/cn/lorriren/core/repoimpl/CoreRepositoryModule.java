/*
 * Supplies singleton core repositories for dependency injection: the file system, media store and
 * EXIF repositories are created without arguments, and the local media store is assembled from the
 * first two plus an optional import directory.
 */
package cn.lorriren.core.repoimpl;

import androidx.annotation.Nullable;

import cn.lorriren.domain.core.model.LocalMediaStore;
import cn.lorriren.domain.core.repository.ExifRepository;
import cn.lorriren.domain.core.repository.FileSystemRepository;
import cn.lorriren.domain.core.repository.MediaStoreRepository;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class CoreRepositoryModule {
    @Provides
    @Singleton
    public LocalMediaStore bindLocalMediaStore(
            FileSystemRepository fileSysRepo,
            MediaStoreRepository mediaStoreRepo,
            @MediaImportDir @Named("mediaImportDir") @Nullable String mediaImportDir
    ) {
        // A null import directory is allowed and passed on unchanged; the media store repository
        // is handed over first, in the reverse of this method's parameter order.
        return new LocalMediaStore(mediaStoreRepo, fileSysRepo, mediaImportDir);
    }

    @Provides
    @Singleton
    public FileSystemRepository bindFileSystemRepository() {
        return new FileSysRepoImpl();
    }

    @Provides
    @Singleton
    public MediaStoreRepository bindMediaStoreRepository() {
        return new MediaStoreRepoImpl();
    }

    @Provides
    @Singleton
    public ExifRepository bindExifRepository() {
        return new ExifRepoImpl();
    }
}
