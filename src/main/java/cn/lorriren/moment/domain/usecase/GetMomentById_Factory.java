/*
 * Dagger factory for GetMomentById: get() builds a new use case from the repository provider on
 * each call, create() wraps a provider, and newGetMomentById builds directly from an existing
 * repository.
 */
package cn.lorriren.moment.domain.usecase;

import cn.lorriren.moment.domain.repository.MomentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetMomentById_Factory implements Factory<GetMomentById> {
  private final Provider<MomentRepository> momentRepositoryProvider;

  public GetMomentById_Factory(Provider<MomentRepository> momentRepositoryProvider) {
    this.momentRepositoryProvider = momentRepositoryProvider;
  }

  @Override
  public GetMomentById get() {
    return provideInstance(momentRepositoryProvider);
  }

  // The repository comes from the provider per instance; this factory caches nothing.
  public static GetMomentById provideInstance(
      Provider<MomentRepository> momentRepositoryProvider) {
    return new GetMomentById(momentRepositoryProvider.get());
  }

  public static GetMomentById_Factory create(
      Provider<MomentRepository> momentRepositoryProvider) {
    return new GetMomentById_Factory(momentRepositoryProvider);
  }

  public static GetMomentById newGetMomentById(MomentRepository momentRepository) {
    return new GetMomentById(momentRepository);
  }
}
