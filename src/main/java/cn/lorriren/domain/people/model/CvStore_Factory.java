/*
 * Builds CvStore objects for Dagger from ten providers, one for each CvStore constructor
 * dependency. The instance method get() resolves every provider and passes the results, in
 * constructor order, to the static provideInstance. The static create wraps a set of providers in
 * a new factory. The static newCvStore skips providers and takes dependencies that are already
 * built. The class keeps no CvStore of its own, so every get() call constructs a new one.
 */
package cn.lorriren.domain.people.model;

import cn.lorriren.domain.core.model.AssetEntryStore;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.repository.TagAssetRelationRepository;
import cn.lorriren.domain.core.repository.TagRepository;
import cn.lorriren.domain.people.repository.ClusterRepository;
import cn.lorriren.domain.people.repository.CvRecordRepository;
import cn.lorriren.domain.people.repository.CvSdkRepository;
import cn.lorriren.domain.people.repository.FaceClusterRelationRepository;
import cn.lorriren.domain.people.repository.FaceRepository;
import cn.lorriren.domain.people.repository.PeopleRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CvStore_Factory implements Factory<CvStore> {
  /**
   * Each field holds the provider, not the dependency, so nothing is resolved until a CvStore is
   * actually built, and every build asks each provider again.
   */
  private final Provider<CvSdkRepository> cvSdkRepositoryProvider;

  private final Provider<FaceRepository> faceRepositoryProvider;

  private final Provider<CvRecordRepository> cvRecordRepositoryProvider;

  private final Provider<AssetEntryStore> assetEntryStoreProvider;

  private final Provider<ClusterRepository> clusterRepositoryProvider;

  private final Provider<TagRepository> tagRepositoryProvider;

  private final Provider<TagAssetRelationRepository> tagAssetRelationRepositoryProvider;

  private final Provider<FaceClusterRelationRepository> faceClusterRelationRepositoryProvider;

  private final Provider<PeopleRepository> peopleRepositoryProvider;

  private final Provider<AssetStore> assetStoreProvider;

  /**
   * Only stores the providers and calls none of them, so creating the factory triggers no
   * dependency construction; a null provider would fail only when get() reaches it.
   */
  public CvStore_Factory(
      Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider,
      Provider<ClusterRepository> clusterRepositoryProvider,
      Provider<TagRepository> tagRepositoryProvider,
      Provider<TagAssetRelationRepository> tagAssetRelationRepositoryProvider,
      Provider<FaceClusterRelationRepository> faceClusterRelationRepositoryProvider,
      Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    this.cvSdkRepositoryProvider = cvSdkRepositoryProvider;
    this.faceRepositoryProvider = faceRepositoryProvider;
    this.cvRecordRepositoryProvider = cvRecordRepositoryProvider;
    this.assetEntryStoreProvider = assetEntryStoreProvider;
    this.clusterRepositoryProvider = clusterRepositoryProvider;
    this.tagRepositoryProvider = tagRepositoryProvider;
    this.tagAssetRelationRepositoryProvider = tagAssetRelationRepositoryProvider;
    this.faceClusterRelationRepositoryProvider = faceClusterRelationRepositoryProvider;
    this.peopleRepositoryProvider = peopleRepositoryProvider;
    this.assetStoreProvider = assetStoreProvider;
  }

  @Override
  public CvStore get() {
    // Delegates to the static provideInstance, so the instance path and the static path share one
    // construction routine and cannot drift apart.
    return provideInstance(cvSdkRepositoryProvider, faceRepositoryProvider, cvRecordRepositoryProvider, assetEntryStoreProvider, clusterRepositoryProvider, tagRepositoryProvider, tagAssetRelationRepositoryProvider, faceClusterRelationRepositoryProvider, peopleRepositoryProvider, assetStoreProvider);
  }

  public static CvStore provideInstance(
      Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider,
      Provider<ClusterRepository> clusterRepositoryProvider,
      Provider<TagRepository> tagRepositoryProvider,
      Provider<TagAssetRelationRepository> tagAssetRelationRepositoryProvider,
      Provider<FaceClusterRelationRepository> faceClusterRelationRepositoryProvider,
      Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    // Java evaluates these arguments left to right, so providers are called in this order, and if
    // one throws, the ones after it are never called. The argument order must match CvStore's
    // constructor parameter order exactly, since several types sit side by side and a swap of
    // same-typed values would not be caught by the compiler.
    return new CvStore(cvSdkRepositoryProvider.get(), faceRepositoryProvider.get(), cvRecordRepositoryProvider.get(), assetEntryStoreProvider.get(), clusterRepositoryProvider.get(), tagRepositoryProvider.get(), tagAssetRelationRepositoryProvider.get(), faceClusterRelationRepositoryProvider.get(), peopleRepositoryProvider.get(), assetStoreProvider.get());
  }

  /**
   * Static entry point for wiring. It is equivalent to calling the constructor, and like the
   * constructor it resolves nothing.
   */
  public static CvStore_Factory create(
      Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider,
      Provider<ClusterRepository> clusterRepositoryProvider,
      Provider<TagRepository> tagRepositoryProvider,
      Provider<TagAssetRelationRepository> tagAssetRelationRepositoryProvider,
      Provider<FaceClusterRelationRepository> faceClusterRelationRepositoryProvider,
      Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    return new CvStore_Factory(cvSdkRepositoryProvider, faceRepositoryProvider, cvRecordRepositoryProvider, assetEntryStoreProvider, clusterRepositoryProvider, tagRepositoryProvider, tagAssetRelationRepositoryProvider, faceClusterRelationRepositoryProvider, peopleRepositoryProvider, assetStoreProvider);
  }

  /**
   * For callers that already hold each dependency. No provider is involved, and the ten values go
   * straight to the CvStore constructor in the same order as provideInstance uses.
   */
  public static CvStore newCvStore(CvSdkRepository cvSdkRepository,
      FaceRepository faceRepository, CvRecordRepository cvRecordRepository,
      AssetEntryStore assetEntryStore, ClusterRepository clusterRepository,
      TagRepository tagRepository, TagAssetRelationRepository tagAssetRelationRepository,
      FaceClusterRelationRepository faceClusterRelationRepository,
      PeopleRepository peopleRepository, AssetStore assetStore) {
    return new CvStore(cvSdkRepository, faceRepository, cvRecordRepository, assetEntryStore, clusterRepository, tagRepository, tagAssetRelationRepository, faceClusterRelationRepository, peopleRepository, assetStore);
  }
}
