/*
 * Dagger factory that builds a new ConfigRepositoryImpl from the AppDatabase provider on each get;
 * create wraps a provider, and newConfigRepositoryImpl builds from a ready database.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigRepositoryImpl_Factory implements Factory<ConfigRepositoryImpl> {
    private final Provider<AppDatabase> dbProvider;

    public ConfigRepositoryImpl_Factory(Provider<AppDatabase> dbProvider) {
        this.dbProvider = dbProvider;
    }
    
    @Override
    public ConfigRepositoryImpl get() {  
        return provideInstance(dbProvider);
    }
    
    public static ConfigRepositoryImpl provideInstance(Provider<AppDatabase> dbProvider) {  
        // The provider is read on every call, so no instance is cached here.
        return new ConfigRepositoryImpl(dbProvider.get());
    }
    
    public static ConfigRepositoryImpl_Factory create(Provider<AppDatabase> dbProvider) {  
        return new ConfigRepositoryImpl_Factory(dbProvider);
    }
    
    public static ConfigRepositoryImpl newConfigRepositoryImpl(AppDatabase db) {  
        return new ConfigRepositoryImpl(db);
    }
}
