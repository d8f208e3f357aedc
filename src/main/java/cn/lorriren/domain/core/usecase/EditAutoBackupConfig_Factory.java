/*
 * Dagger Factory for EditAutoBackupConfig. get() calls provideInstance, which pulls a ConfigStore
 * from the held Provider and builds a new EditAutoBackupConfig on each call. create wraps a
 * provider in a factory, while newEditAutoBackupConfig skips the provider and uses a store passed
 * in directly.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.ConfigStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditAutoBackupConfig_Factory
    implements Factory<EditAutoBackupConfig> {
  private final Provider<ConfigStore> configStoreProvider;

  public EditAutoBackupConfig_Factory(Provider<ConfigStore> configStoreProvider) {
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public EditAutoBackupConfig get() {
    return provideInstance(configStoreProvider);
  }

  public static EditAutoBackupConfig provideInstance(
      Provider<ConfigStore> configStoreProvider) {
    return new EditAutoBackupConfig(configStoreProvider.get());
  }

  public static EditAutoBackupConfig_Factory create(
      Provider<ConfigStore> configStoreProvider) {
    return new EditAutoBackupConfig_Factory(configStoreProvider);
  }

  public static EditAutoBackupConfig newEditAutoBackupConfig(ConfigStore configStore) {
    return new EditAutoBackupConfig(configStore);
  }
}
