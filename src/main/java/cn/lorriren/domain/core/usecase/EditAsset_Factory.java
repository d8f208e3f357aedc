/*
 * Dagger Factory that builds EditAsset objects. get() goes through provideInstance, which asks the
 * held Provider for an AssetStore on every call, so each call returns a new EditAsset.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.AssetStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditAsset_Factory implements Factory<EditAsset> {
  private final Provider<AssetStore> assetStoreProvider;

  public EditAsset_Factory(Provider<AssetStore> assetStoreProvider) {
    this.assetStoreProvider = assetStoreProvider;
  }

  @Override
  public EditAsset get() {
    return provideInstance(assetStoreProvider);
  }

  public static EditAsset provideInstance(Provider<AssetStore> assetStoreProvider) {
    return new EditAsset(assetStoreProvider.get());
  }

  public static EditAsset_Factory create(Provider<AssetStore> assetStoreProvider) {
    return new EditAsset_Factory(assetStoreProvider);
  }

  /**
   * Builds directly from an AssetStore the caller already holds, with no provider lookup.
   */
  public static EditAsset newEditAsset(AssetStore assetStore) {
    return new EditAsset(assetStore);
  }
}
