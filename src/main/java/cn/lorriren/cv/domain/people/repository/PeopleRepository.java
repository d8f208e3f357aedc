/*
 * Declares the storage contract for people: saving and updating them, reading them by id, by type
 * or all at once (also as an Observable), setting their face and listing their asset strings.
 */
package cn.lorriren.cv.domain.people.repository;

import cn.lorriren.cv.domain.people.entity.People;

import io.reactivex.Observable;

import java.util.List;

public interface PeopleRepository {
    long insert(People people);

    int update(People people);

    People getPeople(long peopleId);

    List<People> getPeopleByType(int type);

    void delete(Long peopleId);

    List<People> getAll();

    Observable<List<People>> getAllOb();

    void deleteAll();

    int updatePeopleFace(long peopleId, long faceId);

    List<String> getPeopleAssets(long peopleId);
}
