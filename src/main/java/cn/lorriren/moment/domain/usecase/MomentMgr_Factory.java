/*
 * Builds MomentMgr objects by taking one instance from each of seven Dagger providers and passing
 * them to the MomentMgr constructor. get() delegates to the static provideInstance, so every call
 * asks each provider again and constructs a new MomentMgr; whether the dependencies inside it are
 * shared depends only on what the providers return. create() wraps providers in a factory without
 * resolving any of them, while newMomentMgr is for callers that already hold the seven
 * dependencies and need no providers.
 */
package cn.lorriren.moment.domain.usecase;

import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetQueryMgr;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByAssetIds;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MomentMgr_Factory implements Factory<MomentMgr> {
  /**
   * Providers are stored unresolved so that no dependency is created when the factory is built,
   * only when get() runs.
   */
  private final Provider<StartMomentRecommend> startMomentRecommendProvider;

  private final Provider<AssetEntryMgr> assetEntryMgrProvider;

  private final Provider<GetMomentById> getMomentByIdProvider;

  private final Provider<AssetQueryMgr> assetQueryMgrProvider;

  private final Provider<DeleteMoments> deleteMomentsProvider;

  private final Provider<DeleteAllMoments> deleteAllMomentsProvider;

  private final Provider<GetAssetEntriesByAssetIds> assetEntriesByAssetIdsProvider;

  public MomentMgr_Factory(Provider<StartMomentRecommend> startMomentRecommendProvider, Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<GetMomentById> getMomentByIdProvider, Provider<AssetQueryMgr> assetQueryMgrProvider, Provider<DeleteMoments> deleteMomentsProvider, Provider<DeleteAllMoments> deleteAllMomentsProvider, Provider<GetAssetEntriesByAssetIds> assetEntriesByAssetIdsProvider) {
    this.startMomentRecommendProvider = startMomentRecommendProvider;
    this.assetEntryMgrProvider = assetEntryMgrProvider;
    this.getMomentByIdProvider = getMomentByIdProvider;
    this.assetQueryMgrProvider = assetQueryMgrProvider;
    this.deleteMomentsProvider = deleteMomentsProvider;
    this.deleteAllMomentsProvider = deleteAllMomentsProvider;
    this.assetEntriesByAssetIdsProvider = assetEntriesByAssetIdsProvider;
  }

  @Override
  public MomentMgr get() {
    // Uses the same static path as outside callers, so get() and provideInstance cannot build the
    // object differently.
    return provideInstance(startMomentRecommendProvider, assetEntryMgrProvider, getMomentByIdProvider, assetQueryMgrProvider, deleteMomentsProvider, deleteAllMomentsProvider, assetEntriesByAssetIdsProvider);
  }

  public static MomentMgr provideInstance(Provider<StartMomentRecommend> startMomentRecommendProvider, Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<GetMomentById> getMomentByIdProvider, Provider<AssetQueryMgr> assetQueryMgrProvider, Provider<DeleteMoments> deleteMomentsProvider, Provider<DeleteAllMoments> deleteAllMomentsProvider, Provider<GetAssetEntriesByAssetIds> assetEntriesByAssetIdsProvider) {
    // Java evaluates these get() calls left to right, so an exception from one provider stops
    // construction before the later providers are asked.
    return new MomentMgr(startMomentRecommendProvider.get(), assetEntryMgrProvider.get(), getMomentByIdProvider.get(), assetQueryMgrProvider.get(), deleteMomentsProvider.get(), deleteAllMomentsProvider.get(), assetEntriesByAssetIdsProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called on the returned factory.
   */
  public static MomentMgr_Factory create(Provider<StartMomentRecommend> startMomentRecommendProvider, Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<GetMomentById> getMomentByIdProvider, Provider<AssetQueryMgr> assetQueryMgrProvider, Provider<DeleteMoments> deleteMomentsProvider, Provider<DeleteAllMoments> deleteAllMomentsProvider, Provider<GetAssetEntriesByAssetIds> assetEntriesByAssetIdsProvider) {
    return new MomentMgr_Factory(startMomentRecommendProvider, assetEntryMgrProvider, getMomentByIdProvider, assetQueryMgrProvider, deleteMomentsProvider, deleteAllMomentsProvider, assetEntriesByAssetIdsProvider);
  }

  /**
   * Does no provider lookup: the arguments go to the constructor exactly as passed, in the same
   * order provideInstance uses.
   */
  public static MomentMgr newMomentMgr(StartMomentRecommend startMomentRecommend,
      AssetEntryMgr assetEntryMgr, GetMomentById getMomentById, AssetQueryMgr assetQueryMgr,
      DeleteMoments deleteMoments, DeleteAllMoments deleteAllMoments,
      GetAssetEntriesByAssetIds assetEntriesByAssetIds) {
    return new MomentMgr(startMomentRecommend, assetEntryMgr, getMomentById, assetQueryMgr, deleteMoments, deleteAllMoments, assetEntriesByAssetIds);
  }
}
