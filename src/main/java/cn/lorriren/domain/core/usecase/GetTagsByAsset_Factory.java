package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.TagStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for GetTagsByAsset that keeps a TagStore provider.
 */
public final class GetTagsByAsset_Factory implements Factory<GetTagsByAsset> {
  private final Provider<TagStore> tagStoreProvider;

  public GetTagsByAsset_Factory(Provider<TagStore> tagStoreProvider) {
    this.tagStoreProvider = tagStoreProvider;
  }

  @Override
  public GetTagsByAsset get() {
    // Resolves a TagStore per call and builds a new GetTagsByAsset from it.
    return provideInstance(tagStoreProvider);
  }

  public static GetTagsByAsset provideInstance(Provider<TagStore> tagStoreProvider) {
    return new GetTagsByAsset(tagStoreProvider.get());
  }

  /**
   * Stores the provider without resolving it.
   */
  public static GetTagsByAsset_Factory create(Provider<TagStore> tagStoreProvider) {
    return new GetTagsByAsset_Factory(tagStoreProvider);
  }

  /**
   * Builds directly from a resolved TagStore.
   */
  public static GetTagsByAsset newGetTagsByAsset(TagStore tagStore) {
    return new GetTagsByAsset(tagStore);
  }
}
