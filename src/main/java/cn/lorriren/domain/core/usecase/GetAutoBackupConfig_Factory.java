/*
 * Dagger factory for GetAutoBackupConfig that holds a ConfigStore provider and builds a new use
 * case from it on request.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.ConfigStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAutoBackupConfig_Factory implements Factory<GetAutoBackupConfig> {
  private final Provider<ConfigStore> configStoreProvider;

  public GetAutoBackupConfig_Factory(Provider<ConfigStore> configStoreProvider) {
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public GetAutoBackupConfig get() {
    // Each call asks the provider for a ConfigStore and constructs a fresh GetAutoBackupConfig, so
    // this factory caches nothing.
    return provideInstance(configStoreProvider);
  }

  public static GetAutoBackupConfig provideInstance(Provider<ConfigStore> configStoreProvider) {
    return new GetAutoBackupConfig(configStoreProvider.get());
  }

  public static GetAutoBackupConfig_Factory create(Provider<ConfigStore> configStoreProvider) {
    return new GetAutoBackupConfig_Factory(configStoreProvider);
  }

  /**
   * Bypasses providers entirely and wires the given ConfigStore straight into the constructor.
   */
  public static GetAutoBackupConfig newGetAutoBackupConfig(ConfigStore configStore) {
    return new GetAutoBackupConfig(configStore);
  }
}
