/*
 * Dagger Factory for GetPeoples with providers for PeopleStore, TagStore and PeopleMgr. get goes
 * through provideInstance, which resolves the three providers in that order and constructs a new
 * GetPeoples on each call.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.people.entity.PeopleMgr;
import cn.lorriren.domain.people.entity.PeopleStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPeoples_Factory implements Factory<GetPeoples> {
    private final Provider<PeopleStore> peopleStoreProvider;

    private final Provider<TagStore> tagStoreProvider;

    private final Provider<PeopleMgr> peopleMgrProvider;

    public GetPeoples_Factory(
            Provider<PeopleStore> peopleStoreProvider,
            Provider<TagStore> tagStoreProvider,
            Provider<PeopleMgr> peopleMgrProvider) {
        // Stores the providers only; nothing is resolved here, so building the factory creates no
        // dependency.
        this.peopleStoreProvider = peopleStoreProvider;
        this.tagStoreProvider = tagStoreProvider;
        this.peopleMgrProvider = peopleMgrProvider;
    }

    @Override
    public GetPeoples get() {
        return
                provideInstance(
                        peopleStoreProvider,
                        tagStoreProvider,
                        peopleMgrProvider);
    }

    public static GetPeoples provideInstance(
            Provider<PeopleStore> peopleStoreProvider,
            Provider<TagStore> tagStoreProvider,
            Provider<PeopleMgr> peopleMgrProvider) {
        // Each call constructs a new GetPeoples; whether two of them share a PeopleMgr depends on
        // how peopleMgrProvider scopes its value.
        return new GetPeoples(
                peopleStoreProvider.get(),
                tagStoreProvider.get(),
                peopleMgrProvider.get());
    }

    public static GetPeoples_Factory create(
            Provider<PeopleStore> peopleStoreProvider,
            Provider<TagStore> tagStoreProvider,
            Provider<PeopleMgr> peopleMgrProvider) {
        // Static equivalent of the constructor for wiring code.
        return
                new GetPeoples_Factory(
                        peopleStoreProvider,
                        tagStoreProvider,
                        peopleMgrProvider);
    }

    public static GetPeoples newGetPeoples(PeopleStore peopleStore,
                                           TagStore tagStore,
                                           PeopleMgr peopleMgr) {
        // Builds directly from the given instances, skipping all three providers.
        return
                new GetPeoples(
                        peopleStore,
                        tagStore,
                        peopleMgr);
    }
}
