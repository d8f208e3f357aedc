/*
 * Dagger module that binds CvSdkRepository to a new CvSdkRepositoryImpl and supplies a plain
 * CvMgr, both marked @Singleton for their component scope.
 */
package cn.lorriren.cv;

import cn.lorriren.cv.domain.people.entity.CvMgr;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class CvRepositoryModule {

    @Provides
    @Singleton
    public CvSdkRepository bindCvSdkRepository() {
        return new CvSdkRepositoryImpl();
    }

    @Provides
    @Singleton
    public CvMgr provideCvMgr() {
        return new CvMgr();
    }
}
