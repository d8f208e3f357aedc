/*
 * A Dagger `Factory` that builds `CvMgr` from ten repository and store providers. The constructor
 * or the static `create` stores the providers without resolving them. Each `get()` then resolves
 * all ten and passes them to a new `CvMgr`. `newCvMgr` skips providers and takes already resolved
 * instances. Arguments are matched by position, so every parameter list here must keep the same
 * order as the `CvMgr` constructor.
 */
package cn.lorriren.cv.domain.people.entity;

import cn.lorriren.cv.domain.people.repository.ClusterRepository;
import cn.lorriren.cv.domain.people.repository.CvRecordRepository;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.cv.domain.people.repository.FaceClusterRelationRepository;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.cv.domain.people.repository.PeopleRepository;
import cn.lorriren.domain.core.model.AssetEntryStore;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.repository.TagAssetRelationRepository;
import cn.lorriren.domain.core.repository.TagRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CvMgr_Factory implements Factory<CvMgr> {
  /**
   * Providers are held unresolved, and `get()` is called on each only when a `CvMgr` is requested.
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
   * Stores the providers as given; nothing is resolved at construction, so a provider that would
   * fail only fails later inside `get()`.
   */
  public CvMgr_Factory(Provider<CvSdkRepository> cvSdkRepositoryProvider,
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
  public CvMgr get() {
    // Each call builds a new `CvMgr`, and nothing is cached in this factory; whether the ten
    // dependencies are shared between calls depends only on what each provider returns.
    return provideInstance(cvSdkRepositoryProvider, faceRepositoryProvider, cvRecordRepositoryProvider, assetEntryStoreProvider, clusterRepositoryProvider, tagRepositoryProvider, tagAssetRelationRepositoryProvider, faceClusterRelationRepositoryProvider, peopleRepositoryProvider, assetStoreProvider);
  }

  public static CvMgr provideInstance(Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider,
      Provider<ClusterRepository> clusterRepositoryProvider,
      Provider<TagRepository> tagRepositoryProvider,
      Provider<TagAssetRelationRepository> tagAssetRelationRepositoryProvider,
      Provider<FaceClusterRelationRepository> faceClusterRelationRepositoryProvider,
      Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    // The providers are resolved left to right in argument order; if any `get()` throws, no
    // `CvMgr` is built and the providers resolved before it have already been called.
    return new CvMgr(cvSdkRepositoryProvider.get(), faceRepositoryProvider.get(), cvRecordRepositoryProvider.get(), assetEntryStoreProvider.get(), clusterRepositoryProvider.get(), tagRepositoryProvider.get(), tagAssetRelationRepositoryProvider.get(), faceClusterRelationRepositoryProvider.get(), peopleRepositoryProvider.get(), assetStoreProvider.get());
  }

  public static CvMgr_Factory create(Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider,
      Provider<ClusterRepository> clusterRepositoryProvider,
      Provider<TagRepository> tagRepositoryProvider,
      Provider<TagAssetRelationRepository> tagAssetRelationRepositoryProvider,
      Provider<FaceClusterRelationRepository> faceClusterRelationRepositoryProvider,
      Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    // Same as calling the constructor; it exists as a static entry point that takes the providers
    // in the same order.
    return new CvMgr_Factory(cvSdkRepositoryProvider, faceRepositoryProvider, cvRecordRepositoryProvider, assetEntryStoreProvider, clusterRepositoryProvider, tagRepositoryProvider, tagAssetRelationRepositoryProvider, faceClusterRelationRepositoryProvider, peopleRepositoryProvider, assetStoreProvider);
  }

  public static CvMgr newCvMgr(CvSdkRepository cvSdkRepository, FaceRepository faceRepository,
      CvRecordRepository cvRecordRepository, AssetEntryStore assetEntryStore,
      ClusterRepository clusterRepository, TagRepository tagRepository,
      TagAssetRelationRepository tagAssetRelationRepository,
      FaceClusterRelationRepository faceClusterRelationRepository,
      PeopleRepository peopleRepository, AssetStore assetStore) {
    // Builds a `CvMgr` directly from resolved instances, bypassing providers entirely, with the
    // arguments in the same order as `provideInstance`.
    return new CvMgr(cvSdkRepository, faceRepository, cvRecordRepository, assetEntryStore, clusterRepository, tagRepository, tagAssetRelationRepository, faceClusterRelationRepository, peopleRepository, assetStore);
  }
}
