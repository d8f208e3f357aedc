/*
 * Builds CvStore from injection providers. The instance keeps one Provider per dependency, and
 * get() forwards them to provideInstance, which calls get() on each provider and passes the values
 * to the CvStore constructor. A single TagStore provider supplies both TagStore parameters,
 * through two separate get() calls. create() wraps a set of providers in a new factory, and
 * newCvStore builds a CvStore directly from ready values without providers.
 */
package cn.lorriren.cv.domain.people.entity;

import cn.lorriren.cv.domain.people.repository.CvRecordRepository;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.cv.domain.people.repository.FaceClusterRelationRepository;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.people.repository.ClusterRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CvStore_Factory implements Factory<CvStore> {
  private final Provider<CvSdkRepository> cvSdkRepositoryProvider;

  private final Provider<FaceRepository> faceRepositoryProvider;

  private final Provider<CvRecordRepository> cvRecordRepositoryProvider;

  private final Provider<AssetEntryMgr> assetEntryMgrProvider;

  private final Provider<ClusterRepository> clusterRepositoryProvider;

  /**
   * One provider feeds both the tag store and the tag-asset relation store. Whether they end up as
   * the same object depends on that provider.
   */
  private final Provider<TagStore> tagAssetRelationRepositoryAndTagRepositoryProvider;

  private final Provider<FaceClusterRelationRepository> faceClusterRelationRepositoryProvider;

  private final Provider<AssetStore> assetStoreProvider;

  public CvStore_Factory(Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider,
      Provider<ClusterRepository> clusterRepositoryProvider,
      Provider<TagStore> tagAssetRelationRepositoryAndTagRepositoryProvider,
      Provider<FaceClusterRelationRepository> faceClusterRelationRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    this.cvSdkRepositoryProvider = cvSdkRepositoryProvider;
    this.faceRepositoryProvider = faceRepositoryProvider;
    this.cvRecordRepositoryProvider = cvRecordRepositoryProvider;
    this.assetEntryMgrProvider = assetEntryMgrProvider;
    this.clusterRepositoryProvider = clusterRepositoryProvider;
    this.tagAssetRelationRepositoryAndTagRepositoryProvider = tagAssetRelationRepositoryAndTagRepositoryProvider;
    this.faceClusterRelationRepositoryProvider = faceClusterRelationRepositoryProvider;
    this.assetStoreProvider = assetStoreProvider;
  }

  /**
   * Each call goes back to every provider, so repeated calls build a new CvStore every time; any
   * sharing comes from the providers.
   */
  @Override
  public CvStore get() {
    return provideInstance(cvSdkRepositoryProvider, faceRepositoryProvider,
        cvRecordRepositoryProvider, assetEntryMgrProvider, clusterRepositoryProvider,
        tagAssetRelationRepositoryAndTagRepositoryProvider, faceClusterRelationRepositoryProvider, assetStoreProvider);
  }

  /**
   * The argument order must match the CvStore constructor. The TagStore provider is called twice,
   * first for tagRepository and then for tagAssetRelationRepository.
   */
  public static CvStore provideInstance(Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider,
      Provider<ClusterRepository> clusterRepositoryProvider,
      Provider<TagStore> tagAssetRelationRepositoryAndTagRepositoryProvider,
      Provider<FaceClusterRelationRepository> faceClusterRelationRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    return new CvStore(cvSdkRepositoryProvider.get(), faceRepositoryProvider.get(), cvRecordRepositoryProvider.get(), assetEntryMgrProvider.get(), clusterRepositoryProvider.get(), tagAssetRelationRepositoryAndTagRepositoryProvider.get(), tagAssetRelationRepositoryAndTagRepositoryProvider.get(), faceClusterRelationRepositoryProvider.get(), assetStoreProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get().
   */
  public static CvStore_Factory create(Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider,
      Provider<ClusterRepository> clusterRepositoryProvider,
      Provider<TagStore> tagAssetRelationRepositoryAndTagRepositoryProvider,
      Provider<FaceClusterRelationRepository> faceClusterRelationRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    return new CvStore_Factory(cvSdkRepositoryProvider, faceRepositoryProvider, cvRecordRepositoryProvider, assetEntryMgrProvider, clusterRepositoryProvider, tagAssetRelationRepositoryAndTagRepositoryProvider, faceClusterRelationRepositoryProvider, assetStoreProvider);
  }

  /**
   * Skips providers entirely; the caller supplies both TagStore values separately.
   */
  public static CvStore newCvStore(CvSdkRepository cvSdkRepository, FaceRepository faceRepository,
      CvRecordRepository cvRecordRepository, AssetEntryMgr assetEntryMgr,
      ClusterRepository clusterRepository, TagStore tagRepository,
      TagStore tagAssetRelationRepository, FaceClusterRelationRepository faceClusterRelationRepository,
      AssetStore assetStore) {
    return new CvStore(cvSdkRepository, faceRepository, cvRecordRepository, assetEntryMgr, clusterRepository, tagRepository, tagAssetRelationRepository, faceClusterRelationRepository, assetStore);
  }
}
