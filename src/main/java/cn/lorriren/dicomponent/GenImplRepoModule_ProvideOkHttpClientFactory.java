package cn.lorriren.dicomponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class GenImplRepoModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final GenImplRepoModule module;

  public GenImplRepoModule_ProvideOkHttpClientFactory(GenImplRepoModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module);
  }

  public static OkHttpClient provideInstance(GenImplRepoModule module) {
    return proxyProvideOkHttpClient(module);
  }

  public static GenImplRepoModule_ProvideOkHttpClientFactory create(GenImplRepoModule module) {
    return new GenImplRepoModule_ProvideOkHttpClientFactory(module);
  }

  public static OkHttpClient proxyProvideOkHttpClient(GenImplRepoModule instance) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
