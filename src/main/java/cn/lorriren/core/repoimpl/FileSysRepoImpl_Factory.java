/*
 * Dagger Factory for FileSysRepoImpl: create() returns one shared stateless INSTANCE, while get,
 * provideInstance and newFileSysRepoImpl each construct a fresh repository.
 */
package cn.lorriren.core.repoimpl;

import dagger.internal.Factory;

public final class FileSysRepoImpl_Factory implements Factory<FileSysRepoImpl> {
    private static final FileSysRepoImpl_Factory INSTANCE = new FileSysRepoImpl_Factory();

    @Override
    public FileSysRepoImpl get() {
        return provideInstance();
    }

    public static FileSysRepoImpl provideInstance() {
        return new FileSysRepoImpl();
    }

    public static FileSysRepoImpl_Factory create() {
        return INSTANCE;
    }

    public static FileSysRepoImpl newFileSysRepoImpl() {
        return new FileSysRepoImpl();
    }
}
