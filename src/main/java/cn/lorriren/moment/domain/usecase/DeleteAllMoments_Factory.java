/*
 * Dagger factory for DeleteAllMoments: get() builds a new use case each time from a repository
 * pulled from the stored provider, create() wraps a provider in a factory, and newDeleteAllMoments
 * builds one directly from an existing repository.
 */
package cn.lorriren.moment.domain.usecase;

import cn.lorriren.moment.domain.repository.MomentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeleteAllMoments_Factory implements Factory<DeleteAllMoments> {
  private final Provider<MomentRepository> momentRepositoryProvider;

  public DeleteAllMoments_Factory(Provider<MomentRepository> momentRepositoryProvider) {
    this.momentRepositoryProvider = momentRepositoryProvider;
  }

  @Override
  public DeleteAllMoments get() {
    return provideInstance(momentRepositoryProvider);
  }

  // The provider is asked once per built instance, so whether callers share a repository depends
  // on the provider's scope, not on this factory.
  public static DeleteAllMoments provideInstance(Provider<MomentRepository> momentRepositoryProvider) {
    return new DeleteAllMoments(momentRepositoryProvider.get());
  }

  public static DeleteAllMoments_Factory create(
      Provider<MomentRepository> momentRepositoryProvider) {
    return new DeleteAllMoments_Factory(momentRepositoryProvider);
  }

  public static DeleteAllMoments newDeleteAllMoments(MomentRepository momentRepository) {
    return new DeleteAllMoments(momentRepository);
  }
}
