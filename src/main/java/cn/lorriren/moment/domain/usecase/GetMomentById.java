/*
 * Use case that looks up a single moment by id, either synchronously or as an Observable
 * subscribed on the io scheduler.
 */
package cn.lorriren.moment.domain.usecase;

import cn.lorriren.moment.domain.entity.Moment;
import cn.lorriren.moment.domain.repository.MomentRepository;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import javax.inject.Inject;

public class GetMomentById {

    private MomentRepository momentRepository;

    @Inject
    public GetMomentById(MomentRepository momentRepository) {
        this.momentRepository = momentRepository;
    }

    /**
     * Runs on the caller's thread and returns whatever the repository returns for that id.
     */
    public Moment get(String id) {
        return momentRepository.get(id);
    }

    public Observable<Moment> getOb(String id) {
        // subscribeOn moves the repository work to the io scheduler whatever thread subscribes, so
        // UI callers need not switch threads first.
        return momentRepository.getOb(id).subscribeOn(EpSchedulers.io());
    }
}
