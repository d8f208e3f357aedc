/*
 * Dagger Factory for GetAlbums. get() delegates to provideInstance, which takes an AlbumRepository
 * from the Provider and wraps it in a new GetAlbums on each call. newGetAlbums builds from a
 * repository passed in directly.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.repository.AlbumRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAlbums_Factory implements Factory<GetAlbums> {
  private final Provider<AlbumRepository> albumRepositoryProvider;

  public GetAlbums_Factory(Provider<AlbumRepository> albumRepositoryProvider) {
    this.albumRepositoryProvider = albumRepositoryProvider;
  }

  @Override
  public GetAlbums get() {
    return provideInstance(albumRepositoryProvider);
  }

  public static GetAlbums provideInstance(Provider<AlbumRepository> albumRepositoryProvider) {
    return new GetAlbums(albumRepositoryProvider.get());
  }

  public static GetAlbums_Factory create(Provider<AlbumRepository> albumRepositoryProvider) {
    return new GetAlbums_Factory(albumRepositoryProvider);
  }

  public static GetAlbums newGetAlbums(AlbumRepository albumRepository) {
    return new GetAlbums(albumRepository);
  }
}
