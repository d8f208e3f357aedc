/*
 * Supplies ClearSyncPullPageToken instances for injection, taking the user state repository from a
 * Provider at build time rather than holding one directly.
 */
package cn.lorriren.sync.usecase;

import cn.lorriren.sync.repository.UserStateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClearSyncPullPageToken_Factory implements Factory<ClearSyncPullPageToken> {
  private final Provider<UserStateRepository> userStateRepositoryProvider;

  public ClearSyncPullPageToken_Factory(
      Provider<UserStateRepository> userStateRepositoryProvider) {
    this.userStateRepositoryProvider = userStateRepositoryProvider;
  }

  @Override
  public ClearSyncPullPageToken get() {
    // Each call asks the provider again and builds a new instance; this factory caches nothing.
    return provideInstance(userStateRepositoryProvider);
  }

  public static ClearSyncPullPageToken provideInstance(
      Provider<UserStateRepository> userStateRepositoryProvider) {
    return new ClearSyncPullPageToken(userStateRepositoryProvider.get());
  }

  public static ClearSyncPullPageToken_Factory create(
      Provider<UserStateRepository> userStateRepositoryProvider) {
    return new ClearSyncPullPageToken_Factory(userStateRepositoryProvider);
  }

  /**
   * Builds directly from an already resolved repository, skipping the provider entirely.
   */
  public static ClearSyncPullPageToken newClearSyncPullPageToken(UserStateRepository userStateRepository) {
    return new ClearSyncPullPageToken(userStateRepository);
  }
}
