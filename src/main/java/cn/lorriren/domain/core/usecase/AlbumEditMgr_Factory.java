/*
 * Supplies AlbumEditMgr instances through the dagger Factory interface from three Providers, for
 * TagStore, AlbumRepository and ChangeMgr. The instance get(), the static provideInstance and the
 * static newAlbumEditMgr all end in the same AlbumEditMgr constructor, taking dependencies either
 * as Providers or as ready objects. create() only stores the Providers and resolves none of them.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.ChangeMgr;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.core.repository.AlbumRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AlbumEditMgr_Factory implements Factory<AlbumEditMgr> {
  private final Provider<TagStore> tagStoreProvider;

  private final Provider<AlbumRepository> albumRepositoryProvider;

  private final Provider<ChangeMgr> changeMgrProvider;

  public AlbumEditMgr_Factory(Provider<TagStore> tagStoreProvider,
      Provider<AlbumRepository> albumRepositoryProvider, Provider<ChangeMgr> changeMgrProvider) {
    this.tagStoreProvider = tagStoreProvider;
    this.albumRepositoryProvider = albumRepositoryProvider;
    this.changeMgrProvider = changeMgrProvider;
  }

  // Builds a new AlbumEditMgr on every call, pulling each dependency from its Provider at that
  // moment; nothing is cached in this class.
  @Override
  public AlbumEditMgr get() {
    return provideInstance(tagStoreProvider, albumRepositoryProvider, changeMgrProvider);
  }

  public static AlbumEditMgr provideInstance(Provider<TagStore> tagStoreProvider,
      Provider<AlbumRepository> albumRepositoryProvider, Provider<ChangeMgr> changeMgrProvider) {
    return new AlbumEditMgr(tagStoreProvider.get(), albumRepositoryProvider.get(), changeMgrProvider.get());
  }

  public static AlbumEditMgr_Factory create(Provider<TagStore> tagStoreProvider,
      Provider<AlbumRepository> albumRepositoryProvider, Provider<ChangeMgr> changeMgrProvider) {
    return new AlbumEditMgr_Factory(tagStoreProvider, albumRepositoryProvider, changeMgrProvider);
  }

  public static AlbumEditMgr newAlbumEditMgr(TagStore tagStore, AlbumRepository albumRepository,
      ChangeMgr changeMgr) {
    return new AlbumEditMgr(tagStore, albumRepository, changeMgr);
  }
}
