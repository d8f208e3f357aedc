package cn.lorriren.repository.persistent;

import cn.lorriren.domain.people.entity.PeopleMark;
import cn.lorriren.domain.people.repository.PeopleMarkRepository;
import cn.lorriren.repository.persistent.mappers.PeopleMarkMapper;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

/**
 * Stores people marks in the DbPeopleMark table through the people DAO.
 */
public class PeopleMarkRepositoryImpl implements PeopleMarkRepository {
    private final AppDatabase db;

    @Inject
    public PeopleMarkRepositoryImpl(AppDatabase db) {
        this.db = db;
    }

    @Override
    public List<PeopleMark> getAll() {
        return PeopleMarkMapper.mapAll(db.peopleDao().getAll());
    }

    @Override
    public void deleteAll() {
        db.peopleDao().deleteAll();
    }

    @Override
    public void upsert(List<PeopleMark> peoples) {
        db.peopleDao().upsertAll(PeopleMarkMapper.mapAllPeople(peoples));
    }

    @Override
    public PeopleMark getPeople(long peopleId) {
        return PeopleMarkMapper.map(db.peopleDao().getPeople(peopleId));
    }

    @Override
    public void delete(Long peopleId) {
        db.peopleDao().delete(peopleId);
    }

    @Override
    public long insert(PeopleMark item) {
        return db.peopleDao().insert(PeopleMarkMapper.map(item));
    }

    @Override
    public int update(PeopleMark item) {
        return db.peopleDao().update(PeopleMarkMapper.map(item));
    }

    @Override
    public Observable<List<Long>> getAllPeopleIds() {
        return db.peopleDao().getAllPeopleIds().toObservable();
    }

    @Override
    public Observable<Integer> getAllOb() {
        return db.peopleDao().getAllOb().toObservable();
    }
}
