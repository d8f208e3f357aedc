/*
 * Dagger Factory for GetAssetSetByTag. get() calls provideInstance, which takes a TagStore from
 * the Provider and builds a new GetAssetSetByTag each time. newGetAssetSetByTag uses a store
 * passed in directly.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.TagStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAssetSetByTag_Factory
    implements Factory<GetAssetSetByTag> {
  private final Provider<TagStore> tagStoreProvider;

  public GetAssetSetByTag_Factory(Provider<TagStore> tagStoreProvider) {
    this.tagStoreProvider = tagStoreProvider;
  }

  @Override
  public GetAssetSetByTag get() {
    return provideInstance(tagStoreProvider);
  }

  public static GetAssetSetByTag provideInstance(Provider<TagStore> tagStoreProvider) {
    return new GetAssetSetByTag(tagStoreProvider.get());
  }

  public static GetAssetSetByTag_Factory create(Provider<TagStore> tagStoreProvider) {
    return new GetAssetSetByTag_Factory(tagStoreProvider);
  }

  public static GetAssetSetByTag newGetAssetSetByTag(TagStore tagStore) {
    return new GetAssetSetByTag(tagStore);
  }
}
