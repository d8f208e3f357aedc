package cn.lorriren.dicomponent;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

/**
 * Provides the component's HTTP client, one per component (GetOKHttpClient hands it out).
 */
@Module
public class GenImplRepoModule {
    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient() {
        return new OkHttpClient();
    }
}
