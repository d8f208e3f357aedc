/*
 * Supplies PeopleUpdateWorker instances to the dependency-injection graph from four providers, one
 * per constructor argument. create stores the providers, get resolves them and constructs a
 * worker, and newPeopleUpdateWorker builds one directly from ready dependencies. The factory
 * caches nothing, so any single-instance behaviour has to come from whoever holds it.
 */
package cn.lorriren.cv.domain.update;

import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.cv.domain.people.repository.PeopleRepository;
import cn.lorriren.domain.core.model.AssetEntryStore;
import cn.lorriren.domain.core.model.AssetStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PeopleUpdateWorker_Factory implements Factory<PeopleUpdateWorker> {
  private final Provider<PeopleRepository> peopleRepositoryProvider;
  private final Provider<FaceRepository> faceRepositoryProvider;
  private final Provider<AssetStore> assetStoreProvider;
  private final Provider<AssetEntryStore> assetEntryStoreProvider;
  public PeopleUpdateWorker_Factory(Provider<PeopleRepository> peopleRepositoryProvider, Provider<FaceRepository> faceRepositoryProvider,
                                    Provider<AssetStore> assetStoreProvider,
                                    Provider<AssetEntryStore> assetEntryStoreProvider) {
    this.peopleRepositoryProvider = peopleRepositoryProvider;
    this.faceRepositoryProvider = faceRepositoryProvider;
    this.assetStoreProvider = assetStoreProvider;
    this.assetEntryStoreProvider = assetEntryStoreProvider;
  }

  @Override
  public PeopleUpdateWorker get() {
    // Each call resolves all four providers again and constructs a new worker.
    return provideInstance(peopleRepositoryProvider, faceRepositoryProvider, assetStoreProvider, assetEntryStoreProvider);
  }

  public static PeopleUpdateWorker provideInstance(Provider<PeopleRepository> peopleRepositoryProvider,
                                                   Provider<FaceRepository> faceRepositoryProvider, Provider<AssetStore>
                                                       assetStoreProvider, Provider<AssetEntryStore> assetEntryStoreProvider) {
    // The providers are resolved in constructor parameter order: people repository, face
    // repository, asset store, then asset entry store.
    return new PeopleUpdateWorker(peopleRepositoryProvider.get(), faceRepositoryProvider.get(), assetStoreProvider.get(),
                                  assetEntryStoreProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get is called.
   */
  public static PeopleUpdateWorker_Factory create(Provider<PeopleRepository> peopleRepositoryProvider,
                                                  Provider<FaceRepository> faceRepositoryProvider, Provider<AssetStore> assetStoreProvider,
                                                  Provider<AssetEntryStore> assetEntryStoreProvider) {
    return new PeopleUpdateWorker_Factory(peopleRepositoryProvider, faceRepositoryProvider, assetStoreProvider, assetEntryStoreProvider);
  }

  public static PeopleUpdateWorker newPeopleUpdateWorker(PeopleRepository peopleRepository, FaceRepository faceRepo,
                                                         AssetStore assetStore, AssetEntryStore assetEntryStore) {
    // Bypasses the providers entirely, for callers that already hold the dependencies.
    return new PeopleUpdateWorker(peopleRepository, faceRepo, assetStore, assetEntryStore);
  }
}
