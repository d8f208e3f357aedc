/*
 * A Dagger factory that builds AutoBackupRepoImpl from a Provider of AppDatabase.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoBackupRepoImpl_Factory implements Factory<AutoBackupRepoImpl> {
    private final Provider<AppDatabase> dbProvider;

    public AutoBackupRepoImpl_Factory(Provider<AppDatabase> provider) {
        this.dbProvider = provider;
    }

    @Override // javax.inject.Provider
    public AutoBackupRepoImpl get() {
        return provideInstance(this.dbProvider);
    }

    public static AutoBackupRepoImpl provideInstance(Provider<AppDatabase> provider) {
        return new AutoBackupRepoImpl(provider.get());
    }

    public static AutoBackupRepoImpl_Factory create(Provider<AppDatabase> provider) {
        return new AutoBackupRepoImpl_Factory(provider);
    }

    /**
     * Takes the database directly and skips the provider, for callers that already hold an
     * AppDatabase.
     */
    public static AutoBackupRepoImpl newAutoBackupRepoImpl(AppDatabase appDatabase) {
        return new AutoBackupRepoImpl(appDatabase);
    }
}
