/*
 * Storage contract for PeopleMark entries, mixing blocking calls such as getAll, upsert and
 * getPeople with RxJava Observables for all people ids and an Integer stream.
 */
package cn.lorriren.domain.people.repository;

import cn.lorriren.domain.people.entity.PeopleMark;

import io.reactivex.Observable;

import java.util.List;

public interface PeopleMarkRepository {
    List<PeopleMark> getAll();

    void deleteAll();

    void upsert(List<PeopleMark> peoples);

    PeopleMark getPeople(long peopleId);

    void delete(Long peopleId);

    long insert(PeopleMark item);

    int update(PeopleMark item);

    Observable<List<Long>> getAllPeopleIds();

    Observable<Integer> getAllOb();
}
