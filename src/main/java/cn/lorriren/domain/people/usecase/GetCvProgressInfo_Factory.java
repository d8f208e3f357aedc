/*
 * Supplies GetCvProgressInfo instances through Dagger's Factory interface from six Provider
 * fields. get delegates to provideInstance, which asks every provider for a value and passes the
 * values to the constructor. create wraps providers without calling them, and newGetCvProgressInfo
 * takes ready instances. Arguments follow the constructor's order, in which the asset entry store
 * comes before the people repository.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.core.model.AssetEntryStore;
import cn.lorriren.domain.core.model.LocalEntryStore;
import cn.lorriren.domain.people.model.CvStore;
import cn.lorriren.domain.people.repository.ClusterRepository;
import cn.lorriren.domain.people.repository.CvRecordRepository;
import cn.lorriren.domain.people.repository.PeopleRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetCvProgressInfo_Factory implements Factory<GetCvProgressInfo> {
  /**
   * Each provider is stored unresolved until get runs, so dependencies are looked up on demand and
   * again on every call.
   */
  private final Provider<ClusterRepository> clusterRepositoryProvider;

  private final Provider<CvRecordRepository> cvRecordRepositoryProvider;

  private final Provider<AssetEntryStore> assetEntryStoreProvider;

  private final Provider<PeopleRepository> peopleRepositoryProvider;

  private final Provider<CvStore> cvStoreProvider;

  private final Provider<LocalEntryStore> localEntryStoreProvider;

  public GetCvProgressInfo_Factory(
      Provider<ClusterRepository> clusterRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider,
      Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<CvStore> cvStoreProvider,
      Provider<LocalEntryStore> localEntryStoreProvider) {
    this.clusterRepositoryProvider = clusterRepositoryProvider;
    this.cvRecordRepositoryProvider = cvRecordRepositoryProvider;
    this.assetEntryStoreProvider = assetEntryStoreProvider;
    this.peopleRepositoryProvider = peopleRepositoryProvider;
    this.cvStoreProvider = cvStoreProvider;
    this.localEntryStoreProvider = localEntryStoreProvider;
  }

  /**
   * Builds a new GetCvProgressInfo on each call. Nothing here caches the result, so any
   * single-instance behaviour has to come from whatever holds this factory.
   */
  @Override
  public GetCvProgressInfo get() {
    return provideInstance(
        clusterRepositoryProvider,
        cvRecordRepositoryProvider,
        assetEntryStoreProvider,
        peopleRepositoryProvider,
        cvStoreProvider,
        localEntryStoreProvider);
  }

  /**
   * Calls each provider's get once, in parameter order. A provider that creates new objects
   * therefore gives this instance fresh dependencies.
   */
  public static GetCvProgressInfo provideInstance(
      Provider<ClusterRepository> clusterRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider,
      Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<CvStore> cvStoreProvider,
      Provider<LocalEntryStore> localEntryStoreProvider) {
    return new GetCvProgressInfo(
        clusterRepositoryProvider.get(),
        cvRecordRepositoryProvider.get(),
        assetEntryStoreProvider.get(),
        peopleRepositoryProvider.get(),
        cvStoreProvider.get(),
        localEntryStoreProvider.get());
  }

  /**
   * Only stores the providers; no dependency is resolved until get is called on the returned
   * factory.
   */
  public static GetCvProgressInfo_Factory create(
      Provider<ClusterRepository> clusterRepositoryProvider,
      Provider<CvRecordRepository> cvRecordRepositoryProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider,
      Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<CvStore> cvStoreProvider,
      Provider<LocalEntryStore> localEntryStoreProvider) {
    return new GetCvProgressInfo_Factory(
        clusterRepositoryProvider,
        cvRecordRepositoryProvider,
        assetEntryStoreProvider,
        peopleRepositoryProvider,
        cvStoreProvider,
        localEntryStoreProvider);
  }

  /**
   * Bypasses providers entirely, for callers that already hold every dependency.
   */
  public static GetCvProgressInfo newGetCvProgressInfo(
      ClusterRepository clusterRepository,
      CvRecordRepository cvRecordRepository,
      AssetEntryStore assetEntryStore,
      PeopleRepository peopleRepository,
      CvStore cvStore,
      LocalEntryStore localEntryStore) {
    return new GetCvProgressInfo(
        clusterRepository,
        cvRecordRepository,
        assetEntryStore,
        peopleRepository,
        cvStore,
        localEntryStore);
  }
}
