/*
 * Builds RemoteAssetRepositoryImpl for Dagger from a Provider of ApiClient. Each get, like
 * provideInstance, asks the provider for a client at that moment and wraps it in a new repository,
 * so the client's own binding decides whether repositories share one client.
 * newRemoteAssetRepositoryImpl skips the provider for callers that already hold a client.
 */
package cn.lorriren.repository;

import cn.lorriren.network.api.ApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteAssetRepositoryImpl_Factory implements Factory<RemoteAssetRepositoryImpl> {
  private final Provider<ApiClient> apiClientProvider;

  public RemoteAssetRepositoryImpl_Factory(Provider<ApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public RemoteAssetRepositoryImpl get() {
    return provideInstance(apiClientProvider);
  }

  public static RemoteAssetRepositoryImpl provideInstance(Provider<ApiClient> apiClientProvider) {
    return new RemoteAssetRepositoryImpl(apiClientProvider.get());
  }

  public static RemoteAssetRepositoryImpl_Factory create(Provider<ApiClient> apiClientProvider) {
    return new RemoteAssetRepositoryImpl_Factory(apiClientProvider);
  }

  public static RemoteAssetRepositoryImpl newRemoteAssetRepositoryImpl(ApiClient apiClient) {
    return new RemoteAssetRepositoryImpl(apiClient);
  }
}
