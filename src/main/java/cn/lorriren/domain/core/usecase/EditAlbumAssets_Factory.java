/*
 * Supplies EditAlbumAssets instances through the dagger Factory interface from Providers of
 * TagStore and ChangeMgr. get() and the static provideInstance resolve both Providers and call the
 * EditAlbumAssets constructor, newEditAlbumAssets takes ready objects, and create() only stores
 * the Providers.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.ChangeMgr;
import cn.lorriren.domain.core.model.TagStore;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EditAlbumAssets_Factory implements Factory<EditAlbumAssets> {
  private final Provider<TagStore> tagStoreProvider;

  private final Provider<ChangeMgr> changeMgrProvider;

  public EditAlbumAssets_Factory(Provider<TagStore> tagStoreProvider,
      Provider<ChangeMgr> changeMgrProvider) {
    this.tagStoreProvider = tagStoreProvider;
    this.changeMgrProvider = changeMgrProvider;
  }

  // Builds a new EditAlbumAssets on every call; this class caches nothing.
  @Override
  public EditAlbumAssets get() {
    return provideInstance(tagStoreProvider, changeMgrProvider);
  }

  public static EditAlbumAssets provideInstance(Provider<TagStore> tagStoreProvider,
      Provider<ChangeMgr> changeMgrProvider) {
    return new EditAlbumAssets(tagStoreProvider.get(), changeMgrProvider.get());
  }

  public static EditAlbumAssets_Factory create(Provider<TagStore> tagStoreProvider,
      Provider<ChangeMgr> changeMgrProvider) {
    return new EditAlbumAssets_Factory(tagStoreProvider, changeMgrProvider);
  }

  public static EditAlbumAssets newEditAlbumAssets(TagStore tagStore, ChangeMgr changeMgr) {
    return new EditAlbumAssets(tagStore, changeMgr);
  }
}
