/*
 * Adapts the people DAO of the shared AppDatabase to the domain PeopleRepository. Reads turn
 * DbPeople rows into People through PeopleMapper, and writes map People back to DbPeople. The
 * asset, delete and face-update calls pass their arguments straight to the DAO. The database
 * handle is fetched once, in the constructor.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.cv.domain.people.entity.People;
import cn.lorriren.cv.domain.people.repository.PeopleRepository;
import cn.lorriren.repository.persistent.mappers.PeopleMapper;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class PeopleRepositoryImpl implements PeopleRepository {
    private AppDatabase db;

    @Inject
    public PeopleRepositoryImpl() {
        db = AppDatabase.getDatabase();
    }

    @Override
    public Observable<List<People>> getAllOb() {
        // Maps each list the DAO emits, so subscribers get a newly built People list on every
        // emission, then exposes the stream as an Observable.
        return db.peopleDao().getAllOb().map(dbPeoples -> {
            return PeopleMapper.mapAll(dbPeoples);
        }).toObservable();
    }

    @Override
    public List<People> getAll() {
        List<DbPeople> peopleOs = db.peopleDao().getAll();
        return PeopleMapper.mapAll(peopleOs);

    }

    @Override
    public People getPeople(long id) {
        // A null row from the DAO comes back as null through the mapper.
        return PeopleMapper.map(db.peopleDao().getPeople(id));
    }

    @Override
    public List<People> getPeopleByType(int type) {
        List<DbPeople> peopleOs = db.peopleDao().getPeopleByType(type);
        return PeopleMapper.mapAll(peopleOs);
    }

    @Override
    public List<String> getPeopleAssets(long peopleId) {
        return db.peopleDao().getPeopleAssets(peopleId);
    }

    @Override
    public long insert(People people) {
        // A null person skips the DAO and returns 0 as the id.
        long id = 0;
        if (people != null) {
            id = db.peopleDao().insert(PeopleMapper.map(people));
        }
        return id;
    }

    @Override
    public int update(People people) {
        return db.peopleDao().update(PeopleMapper.map(people));
    }

    @Override
    public void deleteAll() {
        db.peopleDao().deleteAll();
    }

    @Override
    public void delete(Long id) {
        db.peopleDao().delete(id);
    }

    @Override
    public int updatePeopleFace(long peopleId, long faceId) {
        return db.peopleDao().updatePeopleFace(peopleId, faceId);
    }
}
