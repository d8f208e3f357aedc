/*
 * Dagger Factory that builds GetPeopleMarks from one PeopleMarkRepository provider; get and
 * provideInstance construct a new use case on every call, while newGetPeopleMarks takes a
 * repository directly.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.people.repository.PeopleMarkRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPeopleMarks_Factory  implements Factory<GetPeopleMarks>  {
    private final Provider<PeopleMarkRepository> peopleMarkRepositoryProvider;

    public GetPeopleMarks_Factory(Provider<PeopleMarkRepository> peopleMarkRepositoryProvider) {
        this.peopleMarkRepositoryProvider = peopleMarkRepositoryProvider;
    }

    @Override
    public GetPeopleMarks get() {
        return provideInstance(peopleMarkRepositoryProvider);
    }

    /**
     * The provider is resolved once per call, so whether use cases share a repository depends on
     * that provider's scope.
     */
    public static GetPeopleMarks provideInstance(Provider<PeopleMarkRepository> peopleMarkRepositoryProvider) {
        return new GetPeopleMarks(peopleMarkRepositoryProvider.get());
    }

    public static GetPeopleMarks_Factory create(Provider<PeopleMarkRepository> peopleMarkRepositoryProvider) {
        return
                new GetPeopleMarks_Factory(peopleMarkRepositoryProvider);
    }

    public static GetPeopleMarks newGetPeopleMarks(PeopleMarkRepository peopleMarkRepository) {
        return
                new GetPeopleMarks(peopleMarkRepository);
    }
}
