package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.ConfigStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for GetPhotoLibConfig that keeps a ConfigStore provider.
 */
public final class GetPhotoLibConfig_Factory implements Factory<GetPhotoLibConfig> {
  private final Provider<ConfigStore> configStoreProvider;

  public GetPhotoLibConfig_Factory(Provider<ConfigStore> configStoreProvider) {
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public GetPhotoLibConfig get() {
    // Delegates to provideInstance, which resolves a ConfigStore per call and constructs a new
    // GetPhotoLibConfig.
    return provideInstance(configStoreProvider);
  }

  public static GetPhotoLibConfig provideInstance(Provider<ConfigStore> configStoreProvider) {
    return new GetPhotoLibConfig(configStoreProvider.get());
  }

  /**
   * Only wraps the provider; nothing is resolved here.
   */
  public static GetPhotoLibConfig_Factory create(Provider<ConfigStore> configStoreProvider) {
    return new GetPhotoLibConfig_Factory(configStoreProvider);
  }

  /**
   * Direct construction from an already resolved ConfigStore, skipping providers.
   */
  public static GetPhotoLibConfig newGetPhotoLibConfig(ConfigStore configStore) {
    return new GetPhotoLibConfig(configStore);
  }
}
