/*
 * Builds CvMgrOld instances for Dagger from nine Providers, one for each dependency type. The
 * constructor only stores the providers. get() hands them to provideInstance, which calls each
 * provider's get() and passes the results to the CvMgrOld constructor, so every get() call builds
 * a new CvMgrOld. The TagStore provider is read twice to fill both TagStore constructor
 * parameters. create() builds the factory from providers, while newCvMgrOld() skips providers and
 * takes ready-made instances.
 */
package cn.lorriren.cv.domain.people.entity;

import cn.lorriren.cv.domain.people.repository.CvRecordRepository;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.cv.domain.people.repository.RemoteFaceRepository;
import cn.lorriren.cv.domain.people.repository.SimilarityRepository;
import cn.lorriren.domain.core.model.AssetQueryMgr;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.core.repository.AssetExtraRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CvMgrOld_Factory implements Factory<CvMgrOld> {
  private final Provider<CvSdkRepository> cvSdkRepositoryProvider;

  private final Provider<FaceRepository> faceRepositoryProvider;

  private final Provider<CvRecordRepository> cvRecordRepositoryProvider;

  private final Provider<AssetQueryMgr> assetQueryMgrProvider;

  /**
   * One provider backs both the tagAssetRelationRepository and the tagRepository constructor
   * arguments, and provideInstance calls its get() once for each of them.
   */
  private final Provider<TagStore> tagAssetRelationRepositoryAndTagRepositoryProvider;

  private final Provider<AssetStore> assetStoreProvider;

  private final Provider<SimilarityRepository> similarityRepositoryProvider;

  private final Provider<AssetExtraRepository> assetExtraRepositoryProvider;

  private final Provider<RemoteFaceRepository> remoteFaceRepositoryProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until get() runs.
   */
  public CvMgrOld_Factory(Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetQueryMgr> assetQueryMgrProvider,
      Provider<TagStore> tagAssetRelationRepositoryAndTagRepositoryProvider,
      Provider<AssetStore> assetStoreProvider,
      Provider<SimilarityRepository> similarityRepositoryProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider,
      Provider<RemoteFaceRepository> remoteFaceRepositoryProvider) {
    // Each provider reference is kept exactly as given; nothing here checks for null.
    this.cvSdkRepositoryProvider = cvSdkRepositoryProvider;
    this.faceRepositoryProvider = faceRepositoryProvider;
    this.cvRecordRepositoryProvider = cvRecordRepositoryProvider;
    this.assetQueryMgrProvider = assetQueryMgrProvider;
    this.tagAssetRelationRepositoryAndTagRepositoryProvider = tagAssetRelationRepositoryAndTagRepositoryProvider;
    this.assetStoreProvider = assetStoreProvider;
    this.similarityRepositoryProvider = similarityRepositoryProvider;
    this.assetExtraRepositoryProvider = assetExtraRepositoryProvider;
    this.remoteFaceRepositoryProvider = remoteFaceRepositoryProvider;
  }

  /**
   * Resolves the stored providers again on every call, and whether the same dependency objects
   * come back depends on each Provider's own scoping.
   */
  @Override
  public CvMgrOld get() {
    return provideInstance(cvSdkRepositoryProvider, faceRepositoryProvider, cvRecordRepositoryProvider, assetQueryMgrProvider, tagAssetRelationRepositoryAndTagRepositoryProvider, assetStoreProvider, similarityRepositoryProvider, assetExtraRepositoryProvider, remoteFaceRepositoryProvider);
  }

  /**
   * Dependencies are fetched in constructor order. Because tagStoreProvider.get() is called twice,
   * an unscoped provider may hand back two distinct TagStore objects for the two tag parameters.
   */
  public static CvMgrOld provideInstance(Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetQueryMgr> assetQueryMgrProvider,
      Provider<TagStore> tagStoreProvider, Provider<AssetStore> assetStoreProvider,
      Provider<SimilarityRepository> similarityRepositoryProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider,
      Provider<RemoteFaceRepository> remoteFaceRepositoryProvider) {
    // Arguments are evaluated left to right, so if any provider throws, no CvMgrOld is built and
    // the exception propagates out of get().
    return new CvMgrOld(cvSdkRepositoryProvider.get(), faceRepositoryProvider.get(), cvRecordRepositoryProvider.get(), assetQueryMgrProvider.get(), tagStoreProvider.get(), tagStoreProvider.get(), assetStoreProvider.get(), similarityRepositoryProvider.get(), assetExtraRepositoryProvider.get(), remoteFaceRepositoryProvider.get());
  }

  /**
   * Static entry point that wraps the providers without resolving any of them.
   */
  public static CvMgrOld_Factory create(Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<FaceRepository> faceRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetQueryMgr> assetQueryMgrProvider,
      Provider<TagStore> tagStoreProvider,
      Provider<AssetStore> assetStoreProvider,
      Provider<SimilarityRepository> similarityRepositoryProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider,
      Provider<RemoteFaceRepository> remoteFaceRepositoryProvider) {
    return new CvMgrOld_Factory(cvSdkRepositoryProvider, faceRepositoryProvider, cvRecordRepositoryProvider, assetQueryMgrProvider, tagStoreProvider, assetStoreProvider, similarityRepositoryProvider, assetExtraRepositoryProvider, remoteFaceRepositoryProvider);
  }

  /**
   * Takes dependencies that are already built, so the caller supplies the two TagStore arguments
   * separately and may pass different objects.
   */
  public static CvMgrOld newCvMgrOld(CvSdkRepository cvSdkRepository,
      FaceRepository faceRepository, CvRecordRepository cvRecordRepository,
      AssetQueryMgr assetQueryMgr, TagStore tagAssetRelationRepository, TagStore tagRepository,
      AssetStore assetStore, SimilarityRepository similarityRepository,
      AssetExtraRepository assetExtraRepository, RemoteFaceRepository remoteFaceRepository) {
    return new CvMgrOld(cvSdkRepository, faceRepository, cvRecordRepository, assetQueryMgr, tagAssetRelationRepository, tagRepository, assetStore, similarityRepository, assetExtraRepository, remoteFaceRepository);
  }
}
