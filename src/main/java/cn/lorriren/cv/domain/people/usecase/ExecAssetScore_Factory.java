/*
 * Dagger Factory that builds an ExecAssetScore from five Providers. get() resolves every provider
 * and calls the constructor each time. The static create and newExecAssetScore helpers let callers
 * build either the factory or the instance directly.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.repository.CvRecordRepository;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds one Provider per constructor argument, in the constructor's order.
 */
public final class ExecAssetScore_Factory implements Factory<ExecAssetScore> {
  private final Provider<CvStore> cvStoreProvider;

  private final Provider<CvSdkRepository> cvSdkRepositoryProvider;

  private final Provider<CvRecordRepository> cvRecordRepositoryProvider;

  private final Provider<AssetStore> assetStoreProvider;

  private final Provider<AssetEntryMgr> assetEntryMgrProvider;

  public ExecAssetScore_Factory(Provider<CvStore> cvStoreProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetStore> assetStoreProvider, Provider<AssetEntryMgr> assetEntryMgrProvider) {
    this.cvStoreProvider = cvStoreProvider;
    this.cvSdkRepositoryProvider = cvSdkRepositoryProvider;
    this.cvRecordRepositoryProvider = cvRecordRepositoryProvider;
    this.assetStoreProvider = assetStoreProvider;
    this.assetEntryMgrProvider = assetEntryMgrProvider;
  }

  /**
   * Each call builds a new ExecAssetScore, so instances do not share their isWorking flag or
   * progress subject.
   */
  @Override
  public ExecAssetScore get() {
    return provideInstance(cvStoreProvider, cvSdkRepositoryProvider, cvRecordRepositoryProvider, assetStoreProvider, assetEntryMgrProvider);
  }

  /**
   * Calls get() on all five providers, even the three whose values the ExecAssetScore constructor
   * does not keep.
   */
  public static ExecAssetScore provideInstance(Provider<CvStore> cvStoreProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetStore> assetStoreProvider, Provider<AssetEntryMgr> assetEntryMgrProvider) {
    return new ExecAssetScore(cvStoreProvider.get(), cvSdkRepositoryProvider.get(), cvRecordRepositoryProvider.get(), assetStoreProvider.get(), assetEntryMgrProvider.get());
  }

  /**
   * Static entry point for building the factory from providers.
   */
  public static ExecAssetScore_Factory create(Provider<CvStore> cvStoreProvider,
      Provider<CvSdkRepository> cvSdkRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetStore> assetStoreProvider, Provider<AssetEntryMgr> assetEntryMgrProvider) {
    return new ExecAssetScore_Factory(cvStoreProvider, cvSdkRepositoryProvider, cvRecordRepositoryProvider, assetStoreProvider, assetEntryMgrProvider);
  }

  /**
   * Builds an instance from values that are already resolved, skipping the providers.
   */
  public static ExecAssetScore newExecAssetScore(CvStore cvStore, CvSdkRepository cvSdkRepository,
      CvRecordRepository recordRepository, AssetStore assetStore, AssetEntryMgr assetEntryMgr) {
    return new ExecAssetScore(cvStore, cvSdkRepository, recordRepository, assetStore, assetEntryMgr);
  }
}
