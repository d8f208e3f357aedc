/*
 * Builds MomentSearch instances for Dagger from three providers: a MomentRepository, an
 * AssetEntryMgr and a Dictionary. get and create use the providers stored in the factory, while
 * the static provideInstance and newMomentSearch take providers or ready values directly.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.moment.domain.repository.MomentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MomentSearch_Factory implements Factory<MomentSearch> {
  private final Provider<MomentRepository> momentRepositoryProvider;

  private final Provider<AssetEntryMgr> assetEntryMgrProvider;

  private final Provider<Dictionary> dictionaryProvider;

  public MomentSearch_Factory(Provider<MomentRepository> momentRepositoryProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<Dictionary> dictionaryProvider) {
    this.momentRepositoryProvider = momentRepositoryProvider;
    this.assetEntryMgrProvider = assetEntryMgrProvider;
    this.dictionaryProvider = dictionaryProvider;
  }

  @Override
  public MomentSearch get() {
    // Each call constructs a new MomentSearch and asks each of the three providers once.
    return provideInstance(momentRepositoryProvider, assetEntryMgrProvider, dictionaryProvider);
  }

  public static MomentSearch provideInstance(
      Provider<MomentRepository> momentRepositoryProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<Dictionary> dictionaryProvider) {
    // Argument order must match the MomentSearch constructor: repository, then asset manager, then
    // dictionary.
    return new MomentSearch(momentRepositoryProvider.get(), assetEntryMgrProvider.get(),
        dictionaryProvider.get());
  }

  public static MomentSearch_Factory create(
      Provider<MomentRepository> momentRepositoryProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<Dictionary> dictionaryProvider) {
    return new MomentSearch_Factory(momentRepositoryProvider, assetEntryMgrProvider,
        dictionaryProvider);
  }

  /**
   * Skips providers for callers that already hold all three dependencies.
   */
  public static MomentSearch newMomentSearch(MomentRepository momentRepository,
      AssetEntryMgr assetEntryMgr, Dictionary dictionary) {
    return new MomentSearch(momentRepository, assetEntryMgr, dictionary);
  }
}
