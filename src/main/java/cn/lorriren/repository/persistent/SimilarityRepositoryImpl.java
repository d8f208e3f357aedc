/*
 * Bridges the people-similarity domain to Room: SimilarityMapper converts features on the way into
 * and out of the similarity DAO, and the DAO's Flowable row count is exposed as an Observable.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.cv.domain.people.entity.SimilarityFeature;
import cn.lorriren.cv.domain.people.repository.SimilarityRepository;
import cn.lorriren.repository.persistent.mappers.SimilarityMapper;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class SimilarityRepositoryImpl implements SimilarityRepository {

    /**
     * Maximum ids per IN query, which keeps each statement's bound variables within SQLite's
     * per-statement limit.
     */
    public static final int SQL_WHERE_COUNT = 500;
    AppDatabase db;

    @Inject
    public SimilarityRepositoryImpl(AppDatabase db) {
        this.db = db;
    }

    @Override
    public void insert(SimilarityFeature record) {
        db.similarityDao().insert(SimilarityMapper.map(record));
    }

    @Override
    public Observable<Integer> getCount() {
        return db.similarityDao().getCount().toObservable();
    }

    @Override
    public List<SimilarityFeature> get(List<String> assetId) {
        // Splits the ids into chunks of 500, queries each chunk in order, flattens the rows into
        // one list, and blocks the caller until every chunk is done; 1203 ids run three queries of
        // 500, 500 and 203, and an empty list runs none and returns an empty list.
        return Observable.fromIterable(assetId)
            .buffer(SQL_WHERE_COUNT)
            .concatMapIterable(item -> db.similarityDao().get(item))
            .map(feature -> SimilarityMapper.map(feature))
            .toList()
            .blockingGet();
    }

    @Override
    public List<SimilarityFeature> get(int count) {
        return SimilarityMapper.mapAll(db.similarityDao().get(count));
    }
}
