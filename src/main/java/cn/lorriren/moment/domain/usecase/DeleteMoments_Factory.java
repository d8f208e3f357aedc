/*
 * Dagger factory for DeleteMoments: get() returns a fresh instance built from the repository
 * provider, create() wraps a provider, and newDeleteMoments builds directly from a given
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
public final class DeleteMoments_Factory implements Factory<DeleteMoments> {
  private final Provider<MomentRepository> momentRepositoryProvider;

  public DeleteMoments_Factory(Provider<MomentRepository> momentRepositoryProvider) {
    this.momentRepositoryProvider = momentRepositoryProvider;
  }

  @Override
  public DeleteMoments get() {
    return provideInstance(momentRepositoryProvider);
  }

  // Each call pulls a repository from the provider, so instance sharing follows the provider's
  // scoping.
  public static DeleteMoments provideInstance(Provider<MomentRepository> momentRepositoryProvider) {
    return new DeleteMoments(momentRepositoryProvider.get());
  }

  public static DeleteMoments_Factory create(Provider<MomentRepository> momentRepositoryProvider) {
    return new DeleteMoments_Factory(momentRepositoryProvider);
  }

  public static DeleteMoments newDeleteMoments(MomentRepository momentRepository) {
    return new DeleteMoments(momentRepository);
  }
}
