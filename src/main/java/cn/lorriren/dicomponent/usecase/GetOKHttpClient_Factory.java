/*
 * Dagger Factory for GetOKHttpClient. get() pulls an OkHttpClient from the provider on each call
 * and wraps it in a new GetOKHttpClient. The static helpers either build the factory around a
 * provider or construct the use case directly from a client, without a provider.
 */
package cn.lorriren.dicomponent.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class GetOKHttpClient_Factory implements Factory<GetOKHttpClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public GetOKHttpClient_Factory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public GetOKHttpClient get() {
    // Returns a new wrapper on every call; whether the client inside is shared depends on the
    // provider's scope.
    return provideInstance(okHttpClientProvider);
  }

  public static GetOKHttpClient provideInstance(Provider<OkHttpClient> okHttpClientProvider) {
    return new GetOKHttpClient(okHttpClientProvider.get());
  }

  public static GetOKHttpClient_Factory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new GetOKHttpClient_Factory(okHttpClientProvider);
  }

  public static GetOKHttpClient newGetOKHttpClient(OkHttpClient okHttpClient) {
    return new GetOKHttpClient(okHttpClient);
  }
}
