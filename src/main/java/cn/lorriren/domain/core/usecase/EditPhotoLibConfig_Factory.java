/*
 * Dagger Factory for EditPhotoLibConfig. Each get() call goes through provideInstance, which
 * fetches a ConfigStore from the Provider and constructs a new EditPhotoLibConfig.
 * newEditPhotoLibConfig builds one from a store given directly, and create makes a factory from a
 * provider.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.ConfigStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditPhotoLibConfig_Factory
    implements Factory<EditPhotoLibConfig> {
  private final Provider<ConfigStore> configStoreProvider;

  public EditPhotoLibConfig_Factory(Provider<ConfigStore> configStoreProvider) {
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public EditPhotoLibConfig get() {
    return provideInstance(configStoreProvider);
  }

  public static EditPhotoLibConfig provideInstance(Provider<ConfigStore> configStoreProvider) {
    return new EditPhotoLibConfig(configStoreProvider.get());
  }

  public static EditPhotoLibConfig_Factory create(Provider<ConfigStore> configStoreProvider) {
    return new EditPhotoLibConfig_Factory(configStoreProvider);
  }

  public static EditPhotoLibConfig newEditPhotoLibConfig(ConfigStore configStore) {
    return new EditPhotoLibConfig(configStore);
  }
}
