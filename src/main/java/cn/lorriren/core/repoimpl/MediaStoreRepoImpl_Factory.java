/*
 * Dagger Factory for MediaStoreRepoImpl: create() returns one shared stateless INSTANCE, and every
 * other method builds a new repository, whose constructor registers its observers again.
 */
package cn.lorriren.core.repoimpl;

import dagger.internal.Factory;

public final class MediaStoreRepoImpl_Factory implements Factory<MediaStoreRepoImpl> {
    private static final MediaStoreRepoImpl_Factory INSTANCE = new MediaStoreRepoImpl_Factory();

    @Override
    public MediaStoreRepoImpl get() {
        return provideInstance();
    }

    public static MediaStoreRepoImpl provideInstance() {
        return new MediaStoreRepoImpl();
    }

    public static MediaStoreRepoImpl_Factory create() {
        return INSTANCE;
    }

    public static MediaStoreRepoImpl newMediaStoreRepoImpl() {
        return new MediaStoreRepoImpl();
    }
}
