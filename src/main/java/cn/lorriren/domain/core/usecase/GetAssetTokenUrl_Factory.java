/*
 * Dagger Factory for GetAssetTokenUrl. get() routes through provideInstance, which requests a
 * RemoteRepository from the Provider on each call and constructs a new GetAssetTokenUrl. create
 * turns a provider into a factory, while newGetAssetTokenUrl builds directly from a repository
 * already held.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.repository.RemoteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAssetTokenUrl_Factory
    implements Factory<GetAssetTokenUrl> {
  private final Provider<RemoteRepository> remoteRepositoryProvider;

  public GetAssetTokenUrl_Factory(Provider<RemoteRepository> remoteRepositoryProvider) {
    this.remoteRepositoryProvider = remoteRepositoryProvider;
  }

  @Override
  public GetAssetTokenUrl get() {
    return provideInstance(remoteRepositoryProvider);
  }

  public static GetAssetTokenUrl provideInstance(
      Provider<RemoteRepository> remoteRepositoryProvider) {
    return new GetAssetTokenUrl(remoteRepositoryProvider.get());
  }

  public static GetAssetTokenUrl_Factory create(
      Provider<RemoteRepository> remoteRepositoryProvider) {
    return new GetAssetTokenUrl_Factory(remoteRepositoryProvider);
  }

  public static GetAssetTokenUrl newGetAssetTokenUrl(RemoteRepository remoteRepository) {
    return new GetAssetTokenUrl(remoteRepository);
  }
}
