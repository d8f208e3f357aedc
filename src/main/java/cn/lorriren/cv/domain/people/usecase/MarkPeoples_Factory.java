/*
 * Supplies MarkPeoples for dependency injection. It keeps providers for the people repository,
 * CvStore, tag repository and EditPeople, and builds a new MarkPeoples from their current values
 * on each get(). EditPeople is therefore itself resolved through its provider, so it can come from
 * EditPeople's own factory.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.repository.PeopleRepository;
import cn.lorriren.domain.core.repository.TagRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MarkPeoples_Factory implements Factory<MarkPeoples> {
  private final Provider<PeopleRepository> peopleRepositoryProvider;

  private final Provider<CvStore> cvStoreProvider;

  private final Provider<TagRepository> tagRepositoryProvider;

  private final Provider<EditPeople> editPeopleProvider;

  public MarkPeoples_Factory(Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<CvStore> cvStoreProvider, Provider<TagRepository> tagRepositoryProvider,
      Provider<EditPeople> editPeopleProvider) {
    this.peopleRepositoryProvider = peopleRepositoryProvider;
    this.cvStoreProvider = cvStoreProvider;
    this.tagRepositoryProvider = tagRepositoryProvider;
    this.editPeopleProvider = editPeopleProvider;
  }

  @Override
  public MarkPeoples get() {
    // Each call builds a fresh MarkPeoples; nothing is cached here.
    return provideInstance(
        peopleRepositoryProvider, cvStoreProvider, tagRepositoryProvider, editPeopleProvider);
  }

  public static MarkPeoples provideInstance(Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<CvStore> cvStoreProvider, Provider<TagRepository> tagRepositoryProvider,
      Provider<EditPeople> editPeopleProvider) {
    // Provider values are passed in the constructor's parameter order: repository, store, tags,
    // then the edit use case.
    return new MarkPeoples(
        peopleRepositoryProvider.get(),
        cvStoreProvider.get(),
        tagRepositoryProvider.get(),
        editPeopleProvider.get());
  }

  public static MarkPeoples_Factory create(Provider<PeopleRepository> peopleRepositoryProvider,
      Provider<CvStore> cvStoreProvider, Provider<TagRepository> tagRepositoryProvider,
      Provider<EditPeople> editPeopleProvider) {
    // create only stores the providers; no dependency is resolved until get() is called.
    return new MarkPeoples_Factory(
        peopleRepositoryProvider, cvStoreProvider, tagRepositoryProvider, editPeopleProvider);
  }

  public static MarkPeoples newMarkPeoples(PeopleRepository peopleRepository, CvStore CvStore,
      TagRepository tagRepository, EditPeople editPeople) {
    // Builds directly from dependencies the caller already holds, with no providers involved.
    return new MarkPeoples(peopleRepository, CvStore, tagRepository, editPeople);
  }
}
