/*
 * Fetches the profile remotely, stores it in ProfileStore, then sets SpaceSignal to whether
 * storage remains. updateProfile returns a cold Observable: nothing runs until subscription, then
 * on the EpSchedulers.io() scheduler the repository call runs and its result reaches ProfileStore
 * first, SpaceSignal second, and the subscriber last.
 */
package cn.lorriren.user.domain.usecase;

import cn.lorriren.appruntime.entity.SpaceSignal;
import cn.lorriren.user.domain.entity.Profile;
import cn.lorriren.user.domain.entity.ProfileStore;
import cn.lorriren.user.domain.repository.RemoteProfileRepository;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;
import cn.lorriren.utils.exception.EPError;

import io.reactivex.Observable;

import javax.inject.Inject;

public class GetProfile {
    private RemoteProfileRepository remoteProfileRepository;
    private SpaceSignal spaceSignal;

    @Inject
    public GetProfile(RemoteProfileRepository remoteProfileRepository,
                      SpaceSignal spaceSignal) {
        this.remoteProfileRepository = remoteProfileRepository;
        this.spaceSignal = spaceSignal;
    }

    private Profile getProfile() throws EPError {
        return remoteProfileRepository.getProfile();
    }

    public Observable<Profile> updateProfile() {
        // An EPError thrown by the repository arrives as onError, so neither the store nor the
        // signal is touched.
        return Observable
                .fromCallable(this::getProfile)
                .doOnNext(ProfileStore::updateProfile)
                .doOnNext(this::setSpaceSignal)
                .subscribeOn(EpSchedulers.io());
    }

    private void setSpaceSignal(Profile profile) {
        // Strictly greater, so quota 100 with usage 100 counts as no space left.
        boolean hasSpace = (profile.quota > profile.usage);
        LogUtils.i("spaceSignal", "setSpaceSignal = " + hasSpace);
        spaceSignal.set(hasSpace);
    }
}
