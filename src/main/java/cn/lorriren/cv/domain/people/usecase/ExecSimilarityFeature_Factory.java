/*
 * Supplies ExecSimilarityFeature instances to Dagger from seven Providers, one for each
 * constructor argument. The constructor and create store the providers without calling them. Each
 * get call then runs provideInstance, which calls get on every provider and passes the results to
 * the ExecSimilarityFeature constructor. Whether those dependencies are shared or rebuilt depends
 * on how the providers themselves are scoped. newExecSimilarityFeature skips the providers and
 * takes ready instances. Every method uses the constructor's argument order: CvStore,
 * CvSdkRepository, CvRecordRepository, AssetQueryMgr, TagStore, AssetEntryMgr,
 * AssetExtraRepository.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.repository.CvRecordRepository;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetQueryMgr;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.core.repository.AssetExtraRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExecSimilarityFeature_Factory implements Factory<ExecSimilarityFeature> {
  /**
   * The providers are fixed for the factory's lifetime and are read again on every get call.
   */
  private final Provider<CvStore> cvStoreProvider;

  private final Provider<CvSdkRepository> cvSdkRepositoryProvider;

  private final Provider<CvRecordRepository> cvRecordRepositoryProvider;

  private final Provider<AssetQueryMgr> assetQueryMgrProvider;

  private final Provider<TagStore> tagStoreProvider;

  private final Provider<AssetEntryMgr> assetEntryMgrProvider;

  private final Provider<AssetExtraRepository> assetExtraRepositoryProvider;

  public ExecSimilarityFeature_Factory(Provider<CvStore> cvStoreProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetQueryMgr> assetQueryMgrProvider, Provider<TagStore> tagStoreProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    this.cvStoreProvider = cvStoreProvider;
    this.cvSdkRepositoryProvider = cvSdkRepositoryProvider;
    this.cvRecordRepositoryProvider = cvRecordRepositoryProvider;
    this.assetQueryMgrProvider = assetQueryMgrProvider;
    this.tagStoreProvider = tagStoreProvider;
    this.assetEntryMgrProvider = assetEntryMgrProvider;
    this.assetExtraRepositoryProvider = assetExtraRepositoryProvider;
  }

  @Override
  public ExecSimilarityFeature get() {
    // Builds a new ExecSimilarityFeature on each call, because this factory caches nothing.
    return provideInstance(cvStoreProvider, cvSdkRepositoryProvider, cvRecordRepositoryProvider, assetQueryMgrProvider, tagStoreProvider, assetEntryMgrProvider, assetExtraRepositoryProvider);
  }

  public static ExecSimilarityFeature provideInstance(Provider<CvStore> cvStoreProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetQueryMgr> assetQueryMgrProvider, Provider<TagStore> tagStoreProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    // Providers are resolved left to right in constructor order. If any of them throws, no
    // instance is built.
    return new ExecSimilarityFeature(cvStoreProvider.get(), cvSdkRepositoryProvider.get(), cvRecordRepositoryProvider.get(), assetQueryMgrProvider.get(), tagStoreProvider.get(), assetEntryMgrProvider.get(), assetExtraRepositoryProvider.get());
  }

  public static ExecSimilarityFeature_Factory create(Provider<CvStore> cvStoreProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetQueryMgr> assetQueryMgrProvider, Provider<TagStore> tagStoreProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    // Only stores the providers, so nothing is resolved until get is called.
    return new ExecSimilarityFeature_Factory(cvStoreProvider, cvSdkRepositoryProvider, cvRecordRepositoryProvider, assetQueryMgrProvider, tagStoreProvider, assetEntryMgrProvider, assetExtraRepositoryProvider);
  }

  public static ExecSimilarityFeature newExecSimilarityFeature(CvStore cvStore,
      CvSdkRepository cvSdkRepository, CvRecordRepository cvRecordRepository,
      AssetQueryMgr assetQueryMgr, TagStore tagStore, AssetEntryMgr assetEntryMgr,
      AssetExtraRepository assetExtraRepository) {
    // Bypasses the providers entirely but keeps the same argument order as provideInstance.
    return new ExecSimilarityFeature(cvStore, cvSdkRepository, cvRecordRepository, assetQueryMgr, tagStore, assetEntryMgr, assetExtraRepository);
  }
}
