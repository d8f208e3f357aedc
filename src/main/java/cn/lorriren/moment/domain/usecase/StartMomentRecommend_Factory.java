/*
 * Builds StartMomentRecommend objects for Dagger from eight dependencies: an asset importer, a
 * template executor, a template store, two repositories, a tag store, an asset entry manager and
 * an asset store. A factory instance holds one Provider per dependency. On each get() it asks
 * every provider for a value and passes the results to the StartMomentRecommend constructor in a
 * fixed order. The static create method wraps providers into a factory, while
 * newStartMomentRecommend skips providers and takes ready-made objects. The providers, not this
 * class, decide whether dependencies are shared between calls.
 */
package cn.lorriren.moment.domain.usecase;

import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.moment.domain.entity.AssetImporter;
import cn.lorriren.moment.domain.entity.TemplateExecutor;
import cn.lorriren.moment.domain.model.TemplateStore;
import cn.lorriren.moment.domain.repository.MomentRepository;
import cn.lorriren.moment.domain.sqldb.MomentAssetsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartMomentRecommend_Factory implements Factory<StartMomentRecommend> {
  /**
   * Providers are kept rather than their values so each get() can resolve its dependencies again;
   * the same argument order is repeated across the constructor and the static methods.
   */
  private final Provider<AssetImporter> assetImporterProvider;

  private final Provider<TemplateExecutor> templateExecutorProvider;

  private final Provider<TemplateStore> templateStoreProvider;

  private final Provider<MomentRepository> momentRepositoryProvider;

  private final Provider<MomentAssetsRepository> momentAssetsRepositoryProvider;

  private final Provider<TagStore> tagStoreProvider;

  private final Provider<AssetEntryMgr> assetEntryMgrProvider;

  private final Provider<AssetStore> assetStoreProvider;

  public StartMomentRecommend_Factory(Provider<AssetImporter> assetImporterProvider,
      Provider<TemplateExecutor> templateExecutorProvider,
      Provider<TemplateStore> templateStoreProvider,
      Provider<MomentRepository> momentRepositoryProvider,
      Provider<MomentAssetsRepository> momentAssetsRepositoryProvider,
      Provider<TagStore> tagStoreProvider, Provider<AssetEntryMgr> assetEntryMgrProvider,
      Provider<AssetStore> assetStoreProvider) {
    this.assetImporterProvider = assetImporterProvider;
    this.templateExecutorProvider = templateExecutorProvider;
    this.templateStoreProvider = templateStoreProvider;
    this.momentRepositoryProvider = momentRepositoryProvider;
    this.momentAssetsRepositoryProvider = momentAssetsRepositoryProvider;
    this.tagStoreProvider = tagStoreProvider;
    this.assetEntryMgrProvider = assetEntryMgrProvider;
    this.assetStoreProvider = assetStoreProvider;
  }

  /**
   * Delegates to provideInstance with the stored providers, so two get() calls build two distinct
   * StartMomentRecommend objects.
   */
  @Override
  public StartMomentRecommend get() {
    return provideInstance(assetImporterProvider, templateExecutorProvider, templateStoreProvider, momentRepositoryProvider, momentAssetsRepositoryProvider, tagStoreProvider, assetEntryMgrProvider, assetStoreProvider);
  }

  public static StartMomentRecommend provideInstance(
      Provider<AssetImporter> assetImporterProvider,
      Provider<TemplateExecutor> templateExecutorProvider,
      Provider<TemplateStore> templateStoreProvider,
      Provider<MomentRepository> momentRepositoryProvider,
      Provider<MomentAssetsRepository> momentAssetsRepositoryProvider,
      Provider<TagStore> tagStoreProvider, Provider<AssetEntryMgr> assetEntryMgrProvider,
      Provider<AssetStore> assetStoreProvider) {
    // Each provider is resolved exactly once per call, in argument order; a provider that throws
    // aborts construction before the constructor runs.
    return new StartMomentRecommend(assetImporterProvider.get(), templateExecutorProvider.get(), templateStoreProvider.get(), momentRepositoryProvider.get(), momentAssetsRepositoryProvider.get(), tagStoreProvider.get(), assetEntryMgrProvider.get(), assetStoreProvider.get());
  }

  public static StartMomentRecommend_Factory create(
      Provider<AssetImporter> assetImporterProvider,
      Provider<TemplateExecutor> templateExecutorProvider,
      Provider<TemplateStore> templateStoreProvider,
      Provider<MomentRepository> momentRepositoryProvider,
      Provider<MomentAssetsRepository> momentAssetsRepositoryProvider,
      Provider<TagStore> tagStoreProvider, Provider<AssetEntryMgr> assetEntryMgrProvider,
      Provider<AssetStore> assetStoreProvider) {
    // Only stores the providers; nothing is resolved until get() is called.
    return new StartMomentRecommend_Factory(assetImporterProvider, templateExecutorProvider, templateStoreProvider, momentRepositoryProvider, momentAssetsRepositoryProvider, tagStoreProvider, assetEntryMgrProvider, assetStoreProvider);
  }

  public static StartMomentRecommend newStartMomentRecommend(AssetImporter assetImporter,
      TemplateExecutor templateExecutor, TemplateStore templateStore,
      MomentRepository momentRepository, MomentAssetsRepository momentAssetsRepository,
      TagStore tagStore, AssetEntryMgr assetEntryMgr, AssetStore assetStore) {
    // Used by callers that already hold the dependencies; the argument order must match the
    // StartMomentRecommend constructor, as in provideInstance.
    return new StartMomentRecommend(assetImporter, templateExecutor, templateStore, momentRepository, momentAssetsRepository, tagStore, assetEntryMgr, assetStore);
  }
}
