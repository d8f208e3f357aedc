/*
 * Dagger Factory for ConfigStore. get resolves the ConfigRepository and AutoBackupRepository
 * providers on every call and passes them to the constructor. Because that constructor starts
 * loading and seeding jobs on the IO scheduler, each get also starts those jobs. create wraps the
 * providers, and newConfigStore takes repositories that are already built.
 */
package cn.lorriren.domain.core.model;

import cn.lorriren.domain.core.repository.AutoBackupRepository;
import cn.lorriren.domain.core.repository.ConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigStore_Factory implements Factory<ConfigStore> {
  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<AutoBackupRepository> autoBackupRepositoryProvider;

  public ConfigStore_Factory(Provider<ConfigRepository> configRepositoryProvider,
      Provider<AutoBackupRepository> autoBackupRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.autoBackupRepositoryProvider = autoBackupRepositoryProvider;
  }

  @Override
  public ConfigStore get() {
    return provideInstance(configRepositoryProvider, autoBackupRepositoryProvider);
  }

  public static ConfigStore provideInstance(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<AutoBackupRepository> autoBackupRepositoryProvider) {
    // The two providers are read in the same order as the constructor's parameters, configuration
    // repository first, then auto-backup repository.
    return new ConfigStore(configRepositoryProvider.get(), autoBackupRepositoryProvider.get());
  }

  public static ConfigStore_Factory create(Provider<ConfigRepository> configRepositoryProvider,
      Provider<AutoBackupRepository> autoBackupRepositoryProvider) {
    return new ConfigStore_Factory(configRepositoryProvider, autoBackupRepositoryProvider);
  }

  public static ConfigStore newConfigStore(ConfigRepository configRepository,
      AutoBackupRepository autoBackupRepository) {
    return new ConfigStore(configRepository, autoBackupRepository);
  }
}
