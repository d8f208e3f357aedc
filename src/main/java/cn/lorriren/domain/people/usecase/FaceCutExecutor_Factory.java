/*
 * Builds FaceCutExecutor for Dagger from five repository and store providers. get() resolves all
 * five, in constructor order, on every call and returns a new instance. The factory keeps no
 * instance, so even though FaceCutExecutor is annotated @Singleton, sharing one instance depends
 * on whoever calls get() keeping the result. Each construction also resolves the executor's PATH
 * field through CtxUtil.appContext(), so the application context must be available when get()
 * runs.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.repository.AssetRepository;
import cn.lorriren.domain.people.repository.ClusterRepository;
import cn.lorriren.domain.people.repository.FaceRepository;
import cn.lorriren.domain.people.repository.PeopleRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FaceCutExecutor_Factory implements Factory<FaceCutExecutor> {
  private final Provider<FaceRepository> faceRepositoryProvider;

  private final Provider<PeopleRepository> peopleRepositoryProvider;

  private final Provider<ClusterRepository> clusterRepositoryProvider;

  private final Provider<AssetRepository> assetRepositoryProvider;

  private final Provider<AssetStore> assetStoreProvider;

  /**
   * Stores the providers without calling them, so no repository is built until get() or
   * provideInstance runs.
   */
  public FaceCutExecutor_Factory(Provider<FaceRepository> faceRepositoryProvider,
      Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<ClusterRepository> clusterRepositoryProvider,
      Provider<AssetRepository> assetRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    this.faceRepositoryProvider = faceRepositoryProvider;
    this.peopleRepositoryProvider = peopleRepositoryProvider;
    this.clusterRepositoryProvider = clusterRepositoryProvider;
    this.assetRepositoryProvider = assetRepositoryProvider;
    this.assetStoreProvider = assetStoreProvider;
  }

  @Override
  public FaceCutExecutor get() {
    return provideInstance(faceRepositoryProvider, peopleRepositoryProvider, clusterRepositoryProvider, assetRepositoryProvider, assetStoreProvider);
  }

  public static FaceCutExecutor provideInstance(
      Provider<FaceRepository> faceRepositoryProvider,
      Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<ClusterRepository> clusterRepositoryProvider,
      Provider<AssetRepository> assetRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    // Providers are called left to right, so a throwing provider stops the ones after it. The
    // argument order must match FaceCutExecutor's constructor parameters.
    return new FaceCutExecutor(faceRepositoryProvider.get(), peopleRepositoryProvider.get(), clusterRepositoryProvider.get(), assetRepositoryProvider.get(), assetStoreProvider.get());
  }

  /**
   * Same effect as the constructor; a static entry point for wiring code.
   */
  public static FaceCutExecutor_Factory create(Provider<FaceRepository> faceRepositoryProvider,
      Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<ClusterRepository> clusterRepositoryProvider,
      Provider<AssetRepository> assetRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    return new FaceCutExecutor_Factory(faceRepositoryProvider, peopleRepositoryProvider, clusterRepositoryProvider, assetRepositoryProvider, assetStoreProvider);
  }

  /**
   * Takes dependencies that are already built, bypasses every provider, and constructs one
   * FaceCutExecutor directly.
   */
  public static FaceCutExecutor newFaceCutExecutor(FaceRepository faceRepository,
      PeopleRepository peopleRepository, ClusterRepository clusterRepository,
      AssetRepository assetRepository, AssetStore assetStore) {
    return new FaceCutExecutor(faceRepository, peopleRepository, clusterRepository, assetRepository, assetStore);
  }
}
