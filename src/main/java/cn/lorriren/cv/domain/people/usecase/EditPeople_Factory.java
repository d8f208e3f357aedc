/*
 * Supplies EditPeople for dependency injection. It holds a PeopleRepository provider and builds a
 * new EditPeople from that provider's current value on every get().
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.repository.PeopleRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditPeople_Factory implements Factory<EditPeople> {
  private final Provider<PeopleRepository> peopleRepositoryProvider;

  public EditPeople_Factory(Provider<PeopleRepository> peopleRepositoryProvider) {
    this.peopleRepositoryProvider = peopleRepositoryProvider;
  }

  @Override
  public EditPeople get() {
    // Each call creates a fresh instance; nothing is cached here.
    return provideInstance(peopleRepositoryProvider);
  }

  public static EditPeople provideInstance(Provider<PeopleRepository> peopleRepositoryProvider) {
    return new EditPeople(peopleRepositoryProvider.get());
  }

  public static EditPeople_Factory create(Provider<PeopleRepository> peopleRepositoryProvider) {
    return new EditPeople_Factory(peopleRepositoryProvider);
  }

  /**
   * Builds directly from a repository the caller already holds, with no provider involved.
   */
  public static EditPeople newEditPeople(PeopleRepository peopleRepository) {
    return new EditPeople(peopleRepository);
  }
}
