/*
 * Dagger factory that builds TemplateExecutor from providers of MomentAssetsRepository and
 * AssetStore. get asks each provider for an instance and passes both to the constructor. create
 * wraps the two providers, and newTemplateExecutor builds an executor directly from instances
 * already in hand.
 */
package cn.lorriren.moment.domain.entity;

import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.moment.domain.sqldb.MomentAssetsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TemplateExecutor_Factory implements Factory<TemplateExecutor> {
  private final Provider<MomentAssetsRepository> momentAssetsRepositoryProvider;

  private final Provider<AssetStore> assetStoreProvider;

  public TemplateExecutor_Factory(Provider<MomentAssetsRepository> momentAssetsRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    this.momentAssetsRepositoryProvider = momentAssetsRepositoryProvider;
    this.assetStoreProvider = assetStoreProvider;
  }

  /**
   * Each call constructs a new TemplateExecutor; nothing is cached here.
   */
  @Override
  public TemplateExecutor get() {
    return provideInstance(momentAssetsRepositoryProvider, assetStoreProvider);
  }

  public static TemplateExecutor provideInstance(
      Provider<MomentAssetsRepository> momentAssetsRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    return new TemplateExecutor(
        momentAssetsRepositoryProvider.get(), assetStoreProvider.get());
  }

  public static TemplateExecutor_Factory create(
      Provider<MomentAssetsRepository> momentAssetsRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    return new TemplateExecutor_Factory(momentAssetsRepositoryProvider, assetStoreProvider);
  }

  public static TemplateExecutor newTemplateExecutor(
      MomentAssetsRepository momentAssetsRepository, AssetStore assetStore) {
    return new TemplateExecutor(momentAssetsRepository, assetStore);
  }
}
