/*
 * Dagger Factory for GetProfile that keeps providers rather than instances. Each get() asks both
 * providers for values and builds a new GetProfile; whether those values are shared depends on how
 * the providers themselves are scoped.
 */
package cn.lorriren.user.domain.usecase;

import cn.lorriren.appruntime.entity.SpaceSignal;
import cn.lorriren.user.domain.repository.RemoteProfileRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetProfile_Factory implements Factory<GetProfile> {
  private final Provider<RemoteProfileRepository> remoteProfileRepositoryProvider;

  private final Provider<SpaceSignal> spaceSignalProvider;

  public GetProfile_Factory(
      Provider<RemoteProfileRepository> remoteProfileRepositoryProvider,
      Provider<SpaceSignal> spaceSignalProvider) {
    this.remoteProfileRepositoryProvider = remoteProfileRepositoryProvider;
    this.spaceSignalProvider = spaceSignalProvider;
  }

  @Override
  public GetProfile get() {
    // Routes through the static method so instance and static creation share one construction
    // path.
    return provideInstance(remoteProfileRepositoryProvider, spaceSignalProvider);
  }

  public static GetProfile provideInstance(
      Provider<RemoteProfileRepository> remoteProfileRepositoryProvider,
      Provider<SpaceSignal> spaceSignalProvider) {
    // Providers are read in constructor parameter order: the repository first, then the signal.
    return new GetProfile(remoteProfileRepositoryProvider.get(), spaceSignalProvider.get());
  }

  public static GetProfile_Factory create(
      Provider<RemoteProfileRepository> remoteProfileRepositoryProvider,
      Provider<SpaceSignal> spaceSignalProvider) {
    // create only wraps the providers without calling them, so no dependency is resolved until
    // get() runs.
    return new GetProfile_Factory(remoteProfileRepositoryProvider, spaceSignalProvider);
  }

  public static GetProfile newGetProfile(
      RemoteProfileRepository remoteProfileRepository, SpaceSignal spaceSignal) {
    // Takes ready instances and bypasses the providers entirely.
    return new GetProfile(remoteProfileRepository, spaceSignal);
  }
}
