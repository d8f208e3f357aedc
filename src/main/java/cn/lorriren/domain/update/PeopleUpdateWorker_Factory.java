/*
 * Builds PeopleUpdateWorker instances for Dagger. The factory holds providers for the three
 * dependencies, and get resolves each one and passes the results to the worker's constructor.
 * create wraps the providers in a factory, and newPeopleUpdateWorker constructs a worker directly
 * from instances the caller already holds.
 */
package cn.lorriren.domain.update;

import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.people.repository.FaceRepository;
import cn.lorriren.domain.people.repository.PeopleRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PeopleUpdateWorker_Factory implements Factory<PeopleUpdateWorker> {
  private final Provider<PeopleRepository> peopleRepositoryProvider;

  private final Provider<FaceRepository> faceRepositoryProvider;

  private final Provider<AssetStore> assetStoreProvider;

  public PeopleUpdateWorker_Factory(Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider, Provider<AssetStore> assetStoreProvider) {
    this.peopleRepositoryProvider = peopleRepositoryProvider;
    this.faceRepositoryProvider = faceRepositoryProvider;
    this.assetStoreProvider = assetStoreProvider;
  }

  /**
   * The factory keeps no instance, so each call builds a new worker from freshly resolved
   * providers.
   */
  @Override
  public PeopleUpdateWorker get() {
    return provideInstance(peopleRepositoryProvider, faceRepositoryProvider, assetStoreProvider);
  }

  public static PeopleUpdateWorker provideInstance(
      Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider, Provider<AssetStore> assetStoreProvider) {
    // Providers are read in constructor-parameter order: people repository, face repository, asset
    // store.
    return new PeopleUpdateWorker(
        peopleRepositoryProvider.get(), faceRepositoryProvider.get(), assetStoreProvider.get());
  }

  public static PeopleUpdateWorker_Factory create(
      Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider, Provider<AssetStore> assetStoreProvider) {
    return new PeopleUpdateWorker_Factory(
        peopleRepositoryProvider, faceRepositoryProvider, assetStoreProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold the three dependencies.
   */
  public static PeopleUpdateWorker newPeopleUpdateWorker(PeopleRepository peopleRepository,
      FaceRepository faceRepository, AssetStore assetStore) {
    return new PeopleUpdateWorker(peopleRepository, faceRepository, assetStore);
  }
}
