/*
 * Supplies GetPeoples for dependency injection. It keeps one Provider per constructor dependency,
 * and on every get() it asks each provider for a value and builds a new GetPeoples. Whether those
 * dependencies are shared between instances depends on how the providers themselves are scoped.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.cv.domain.people.repository.PeopleRepository;
import cn.lorriren.domain.core.model.AssetEntryStore;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByQuery;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPeoples_Factory implements Factory<GetPeoples> {
  /**
   * Providers are stored instead of their values, so each get() resolves the dependencies at the
   * moment it is called.
   */
  private final Provider<PeopleRepository> peopleRepositoryProvider;

  private final Provider<FaceRepository> faceRepositoryProvider;

  private final Provider<TagStore> tagStoreProvider;

  private final Provider<AssetEntryStore> assetEntryStoreProvider;

  private final Provider<GetAssetEntriesByQuery> getAssetEntriesByQueryProvider;

  public GetPeoples_Factory(Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider, Provider<TagStore> tagStoreProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider,
      Provider<GetAssetEntriesByQuery> getAssetEntriesByQueryProvider) {
    this.peopleRepositoryProvider = peopleRepositoryProvider;
    this.faceRepositoryProvider = faceRepositoryProvider;
    this.tagStoreProvider = tagStoreProvider;
    this.assetEntryStoreProvider = assetEntryStoreProvider;
    this.getAssetEntriesByQueryProvider = getAssetEntriesByQueryProvider;
  }

  @Override
  public GetPeoples get() {
    // Each call returns a fresh GetPeoples; no instance is cached.
    return provideInstance(
        peopleRepositoryProvider,
        faceRepositoryProvider,
        tagStoreProvider,
        assetEntryStoreProvider,
        getAssetEntriesByQueryProvider);
  }

  public static GetPeoples provideInstance(Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider, Provider<TagStore> tagStoreProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider,
      Provider<GetAssetEntriesByQuery> getAssetEntriesByQueryProvider) {
    // Providers are unwrapped in the constructor's parameter order, in which the asset entry store
    // comes before the query use case.
    return new GetPeoples(
        peopleRepositoryProvider.get(),
        faceRepositoryProvider.get(),
        tagStoreProvider.get(),
        assetEntryStoreProvider.get(),
        getAssetEntriesByQueryProvider.get());
  }

  public static GetPeoples_Factory create(Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider, Provider<TagStore> tagStoreProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider,
      Provider<GetAssetEntriesByQuery> getAssetEntriesByQueryProvider) {
    // create only stores the providers; nothing is resolved until get() is called.
    return new GetPeoples_Factory(
        peopleRepositoryProvider,
        faceRepositoryProvider,
        tagStoreProvider,
        assetEntryStoreProvider,
        getAssetEntriesByQueryProvider);
  }

  public static GetPeoples newGetPeoples(PeopleRepository peopleRepository,
      FaceRepository faceRepository, TagStore tagStore, AssetEntryStore assetEntryStore,
      GetAssetEntriesByQuery getAssetEntriesByQuery) {
    // Builds from dependencies the caller already holds, skipping providers entirely.
    return new GetPeoples(
        peopleRepository, faceRepository, tagStore, assetEntryStore, getAssetEntriesByQuery);
  }
}
