/*
 * A Dagger factory that constructs BackupTaskRepositoryImpl from a Provider of AppDatabase. Its
 * get method asks the provider on every call and builds a fresh repository. The static
 * newBackupTaskRepositoryImpl takes a database directly, for callers that already hold one.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackupTaskRepositoryImpl_Factory implements Factory<BackupTaskRepositoryImpl> {
    private final Provider<AppDatabase> dbProvider;

    public BackupTaskRepositoryImpl_Factory(Provider<AppDatabase> provider) {
        this.dbProvider = provider;
    }

    @Override // javax.inject.Provider
    public BackupTaskRepositoryImpl get() {
        return provideInstance(this.dbProvider);
    }

    /**
     * provider.get() runs on every call, so the database is fetched anew for each repository
     * built.
     */
    public static BackupTaskRepositoryImpl provideInstance(Provider<AppDatabase> provider) {
        return new BackupTaskRepositoryImpl(provider.get());
    }

    public static BackupTaskRepositoryImpl_Factory create(Provider<AppDatabase> provider) {
        return new BackupTaskRepositoryImpl_Factory(provider);
    }

    public static BackupTaskRepositoryImpl newBackupTaskRepositoryImpl(AppDatabase appDatabase) {
        return new BackupTaskRepositoryImpl(appDatabase);
    }
}
