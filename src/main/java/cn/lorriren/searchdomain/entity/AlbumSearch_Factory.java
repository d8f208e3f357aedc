/*
 * Builds AlbumSearch instances from three providers. get reads every provider at call time and
 * constructs a new AlbumSearch on each call, with no caching of its own. create wraps providers in
 * a factory, and newAlbumSearch takes ready dependencies directly.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.core.repository.AlbumRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlbumSearch_Factory implements Factory<AlbumSearch> {
  private final Provider<TagStore> tagStoreProvider;

  private final Provider<AlbumRepository> albumRepositoryProvider;

  private final Provider<Dictionary> dictionaryProvider;

  public AlbumSearch_Factory(
      Provider<TagStore> tagStoreProvider,
      Provider<AlbumRepository> albumRepositoryProvider,
      Provider<Dictionary> dictionaryProvider) {
    this.tagStoreProvider = tagStoreProvider;
    this.albumRepositoryProvider = albumRepositoryProvider;
    this.dictionaryProvider = dictionaryProvider;
  }

  @Override
  public AlbumSearch get() {
    return provideInstance(tagStoreProvider, albumRepositoryProvider, dictionaryProvider);
  }

  public static AlbumSearch provideInstance(
      Provider<TagStore> tagStoreProvider,
      Provider<AlbumRepository> albumRepositoryProvider,
      Provider<Dictionary> dictionaryProvider) {
    // Each provider's get is called once per built instance, in constructor-argument order.
    // Whether a provider hands back a shared or a fresh object is up to that provider.
    return new AlbumSearch(
        tagStoreProvider.get(), albumRepositoryProvider.get(), dictionaryProvider.get());
  }

  public static AlbumSearch_Factory create(
      Provider<TagStore> tagStoreProvider,
      Provider<AlbumRepository> albumRepositoryProvider,
      Provider<Dictionary> dictionaryProvider) {
    return new AlbumSearch_Factory(
        tagStoreProvider, albumRepositoryProvider, dictionaryProvider);
  }

  /**
   * Skips the providers and passes the given objects straight to the constructor, which checks
   * none of them.
   */
  public static AlbumSearch newAlbumSearch(
      TagStore tagStore, AlbumRepository albumRepository, Dictionary dictionary) {
    return new AlbumSearch(tagStore, albumRepository, dictionary);
  }
}
