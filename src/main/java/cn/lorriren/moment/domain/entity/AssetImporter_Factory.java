/*
 * Dependency-injection factory for AssetImporter, which needs six collaborators: an asset query
 * manager, a moment assets repository, a tag store, an asset extra repository, a people store and
 * a location use case. The instance keeps one provider for each. get hands all six providers to
 * the static provideInstance. provideInstance calls get on each provider and passes the results in
 * a fixed positional order. create wraps providers into a factory, and newAssetImporter constructs
 * directly from resolved objects. All construction paths build a new AssetImporter each time they
 * are called.
 */
package cn.lorriren.moment.domain.entity;

import cn.lorriren.domain.core.model.AssetQueryMgr;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.core.repository.AssetExtraRepository;
import cn.lorriren.domain.core.usecase.GetLocation;
import cn.lorriren.domain.people.entity.PeopleStore;
import cn.lorriren.moment.domain.sqldb.MomentAssetsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetImporter_Factory implements Factory<AssetImporter> {
  /**
   * Each provider field is final and set only in the constructor, so the factory always resolves
   * from the same six sources.
   */
  private final Provider<AssetQueryMgr> assetQueryMgrProvider;

  private final Provider<MomentAssetsRepository> momentAssetsRepositoryProvider;

  private final Provider<TagStore> tagStoreProvider;

  private final Provider<AssetExtraRepository> assetExtraRepositoryProvider;

  private final Provider<PeopleStore> peopleStoreProvider;

  private final Provider<GetLocation> getLocationProvider;

  public AssetImporter_Factory(Provider<AssetQueryMgr> assetQueryMgrProvider,
      Provider<MomentAssetsRepository> momentAssetsRepositoryProvider,
      Provider<TagStore> tagStoreProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider,
      Provider<PeopleStore> peopleStoreProvider, Provider<GetLocation> getLocationProvider) {
    this.assetQueryMgrProvider = assetQueryMgrProvider;
    this.momentAssetsRepositoryProvider = momentAssetsRepositoryProvider;
    this.tagStoreProvider = tagStoreProvider;
    this.assetExtraRepositoryProvider = assetExtraRepositoryProvider;
    this.peopleStoreProvider = peopleStoreProvider;
    this.getLocationProvider = getLocationProvider;
  }

  @Override
  public AssetImporter get() {
    // Delegates so the instance path and the static path build objects identically.
    return provideInstance(assetQueryMgrProvider, momentAssetsRepositoryProvider, tagStoreProvider, assetExtraRepositoryProvider, peopleStoreProvider, getLocationProvider);
  }

  public static AssetImporter provideInstance(Provider<AssetQueryMgr> assetQueryMgrProvider,
      Provider<MomentAssetsRepository> momentAssetsRepositoryProvider,
      Provider<TagStore> tagStoreProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider,
      Provider<PeopleStore> peopleStoreProvider, Provider<GetLocation> getLocationProvider) {
    // The order here must match the AssetImporter constructor exactly; swapping two providers of
    // compatible types would compile and silently wire the wrong collaborator.
    return new AssetImporter(assetQueryMgrProvider.get(), momentAssetsRepositoryProvider.get(), tagStoreProvider.get(), assetExtraRepositoryProvider.get(), peopleStoreProvider.get(), getLocationProvider.get());
  }

  public static AssetImporter_Factory create(Provider<AssetQueryMgr> assetQueryMgrProvider,
      Provider<MomentAssetsRepository> momentAssetsRepositoryProvider,
      Provider<TagStore> tagStoreProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider,
      Provider<PeopleStore> peopleStoreProvider, Provider<GetLocation> getLocationProvider) {
    // Stores the providers without resolving them; nothing is fetched until get is called.
    return new AssetImporter_Factory(assetQueryMgrProvider, momentAssetsRepositoryProvider, tagStoreProvider, assetExtraRepositoryProvider, peopleStoreProvider, getLocationProvider);
  }

  public static AssetImporter newAssetImporter(AssetQueryMgr assetQueryMgr,
      MomentAssetsRepository momentAssetsRepository, TagStore tagStore,
      AssetExtraRepository assetExtraRepository, PeopleStore peopleStore,
      GetLocation getLocation) {
    // Same argument order as provideInstance, for callers holding already-resolved dependencies.
    return new AssetImporter(assetQueryMgr, momentAssetsRepository, tagStore, assetExtraRepository, peopleStore, getLocation);
  }
}
