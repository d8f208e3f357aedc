/*
 * Supplies AddAlbum instances through the dagger Factory interface from three Providers, for
 * TagStore, AlbumRepository and ChangeMgr. The instance get(), the static provideInstance and the
 * static newAddAlbum all end in the same AddAlbum constructor; they differ only in whether
 * dependencies arrive as Providers or as ready objects. create() just stores the Providers without
 * resolving them.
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
public final class AddAlbum_Factory implements Factory<AddAlbum> {
  private final Provider<TagStore> tagRepositoryProvider;

  private final Provider<AlbumRepository> albumRepositoryProvider;

  private final Provider<ChangeMgr> changeMgrProvider;

  public AddAlbum_Factory(Provider<TagStore> tagRepositoryProvider,
      Provider<AlbumRepository> albumRepositoryProvider, Provider<ChangeMgr> changeMgrProvider) {
    this.tagRepositoryProvider = tagRepositoryProvider;
    this.albumRepositoryProvider = albumRepositoryProvider;
    this.changeMgrProvider = changeMgrProvider;
  }

  // Builds a new AddAlbum on every call, pulling each dependency from its Provider at that moment;
  // nothing is cached in this class.
  @Override
  public AddAlbum get() {
    return provideInstance(tagRepositoryProvider, albumRepositoryProvider, changeMgrProvider);
  }

  public static AddAlbum provideInstance(Provider<TagStore> tagRepositoryProvider,
      Provider<AlbumRepository> albumRepositoryProvider, Provider<ChangeMgr> changeMgrProvider) {
    return new AddAlbum(tagRepositoryProvider.get(), albumRepositoryProvider.get(), changeMgrProvider.get());
  }

  public static AddAlbum_Factory create(Provider<TagStore> tagRepositoryProvider,
      Provider<AlbumRepository> albumRepositoryProvider, Provider<ChangeMgr> changeMgrProvider) {
    return new AddAlbum_Factory(tagRepositoryProvider, albumRepositoryProvider, changeMgrProvider);
  }

  public static AddAlbum newAddAlbum(TagStore tagRepository, AlbumRepository albumRepository,
      ChangeMgr changeMgr) {
    return new AddAlbum(tagRepository, albumRepository, changeMgr);
  }
}
