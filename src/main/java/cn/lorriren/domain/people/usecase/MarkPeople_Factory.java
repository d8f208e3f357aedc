/*
 * Supplies MarkPeople through Dagger's Factory interface from one AssetStore provider. get calls
 * provideInstance, which resolves the provider and constructs a new MarkPeople each time. create
 * stores the provider unresolved, and newMarkPeople takes the store directly.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.core.model.AssetStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MarkPeople_Factory implements Factory<MarkPeople> {
  private final Provider<AssetStore> assetStoreProvider;

  public MarkPeople_Factory(Provider<AssetStore> assetStoreProvider) {
    this.assetStoreProvider = assetStoreProvider;
  }

  @Override
  public MarkPeople get() {
    return provideInstance(assetStoreProvider);
  }

  public static MarkPeople provideInstance(Provider<AssetStore> assetStoreProvider) {
    return new MarkPeople(assetStoreProvider.get());
  }

  public static MarkPeople_Factory create(Provider<AssetStore> assetStoreProvider) {
    return new MarkPeople_Factory(assetStoreProvider);
  }

  public static MarkPeople newMarkPeople(AssetStore assetStore) {
    return new MarkPeople(assetStore);
  }
}
