/*
 * Dagger factory for ActionMapper that holds three providers. On each get call it asks every
 * provider for its value and passes the results to ActionMapper's constructor. The static helpers
 * let callers build the factory from providers, or build an ActionMapper directly from instances
 * they already hold.
 */
package cn.lorriren.sync.entity;

import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.repository.AlbumRepository;
import cn.lorriren.domain.people.repository.PeopleMarkRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActionMapper_Factory implements Factory<ActionMapper> {
  private final Provider<AssetStore> assetStoreProvider;

  private final Provider<AlbumRepository> albumRepositoryProvider;

  private final Provider<PeopleMarkRepository> peopleMarkRepositoryProvider;

  public ActionMapper_Factory(Provider<AssetStore> assetStoreProvider, Provider<AlbumRepository> albumRepositoryProvider, Provider<PeopleMarkRepository> peopleMarkRepositoryProvider) {
    this.assetStoreProvider = assetStoreProvider;
    this.albumRepositoryProvider = albumRepositoryProvider;
    this.peopleMarkRepositoryProvider = peopleMarkRepositoryProvider;
  }

  @Override
  public ActionMapper get() {
    // Nothing is cached in this factory: every get call constructs a new ActionMapper.
    return provideInstance(assetStoreProvider, albumRepositoryProvider, peopleMarkRepositoryProvider);
  }

  public static ActionMapper provideInstance(Provider<AssetStore> assetStoreProvider, Provider<AlbumRepository> albumRepositoryProvider, Provider<PeopleMarkRepository> peopleMarkRepositoryProvider) {
    // Arguments are evaluated left to right, so the asset store is resolved first and the
    // people-mark repository last, matching the constructor order.
    return new ActionMapper(assetStoreProvider.get(), albumRepositoryProvider.get(), peopleMarkRepositoryProvider.get());
  }

  public static ActionMapper_Factory create(Provider<AssetStore> assetStoreProvider, Provider<AlbumRepository> albumRepositoryProvider, Provider<PeopleMarkRepository> peopleMarkRepositoryProvider) {
    return new ActionMapper_Factory(assetStoreProvider, albumRepositoryProvider, peopleMarkRepositoryProvider);
  }

  /**
   * Skips providers entirely for callers that already hold all three dependencies.
   */
  public static ActionMapper newActionMapper(AssetStore assetStore, AlbumRepository albumRepository, PeopleMarkRepository peopleMarkRepository) {
    return new ActionMapper(assetStore, albumRepository, peopleMarkRepository);
  }
}
