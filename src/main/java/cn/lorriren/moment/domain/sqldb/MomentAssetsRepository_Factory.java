/*
 * Supplies MomentAssetsRepository instances to Dagger. create() returns the single stateless
 * factory, while get(), provideInstance() and newMomentAssetsRepository() each construct a new
 * repository, so any single-instance scoping must come from whatever holds this factory.
 */
package cn.lorriren.moment.domain.sqldb;

import dagger.internal.Factory;

public final class MomentAssetsRepository_Factory implements Factory<MomentAssetsRepository> {

    private final static MomentAssetsRepository_Factory INSTANCE = new MomentAssetsRepository_Factory();

    @Override
    public MomentAssetsRepository get() {
        return provideInstance();
    }

    public static MomentAssetsRepository provideInstance() {
        return new MomentAssetsRepository();
    }

    public static MomentAssetsRepository_Factory create() {
        return INSTANCE;
    }

    public static MomentAssetsRepository newMomentAssetsRepository() {
        return new MomentAssetsRepository();
    }

}
