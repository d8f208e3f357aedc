/*
 * Persists People entries and exposes each person's asset ids, UV counters and face id. The
 * counter and face updates return an int, and lists come back directly, as Observables, or grouped
 * under integer keys.
 */
package cn.lorriren.domain.people.repository;

import cn.lorriren.domain.people.entity.People;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface PeopleRepository {
    long insert(People people);

    void delete(Long localId);

    void deleteAll();

    List<String> getPeopleAssets(long peopleLocalId);

    People getPeople(long peopleId);

    int resetPeopleUV(long peopleUniqueId, int updateUV);

    int updatePeopleUV(long peopleUniqueId, int updateUV);

    int updatePeopleFace(long peopleUniqueId, long faceId);

    List<People> getAll();

    Observable<List<People>> getAllOb();

    Observable<Map<Integer, List<People>>> getNeedUpdatePeopleList();

}
