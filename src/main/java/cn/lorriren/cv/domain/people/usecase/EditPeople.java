/*
 * Applies a PeopleEditReq to its person and saves the change through PeopleRepository, reporting
 * success as a Boolean.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.PeopleEditReq;
import cn.lorriren.cv.domain.people.repository.PeopleRepository;

import io.reactivex.Observable;

import javax.inject.Inject;

public class EditPeople {
    private PeopleRepository peopleRepository;

    @Inject
    public EditPeople(PeopleRepository peopleRepository) {
        this.peopleRepository = peopleRepository;
    }

    /**
     * Nothing runs until the Observable is subscribed, and then it runs on the subscriber's
     * thread. apply() changes req.people before update() stores it, and any non-negative update
     * result counts as success.
     */
    public Observable<Boolean> edit(PeopleEditReq req) {
        return Observable.just(req).map(req1 -> {
            req1.apply();
            return peopleRepository.update(req1.people) >= 0;
        });
    }
}
