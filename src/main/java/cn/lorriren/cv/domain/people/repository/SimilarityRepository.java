/*
 * Stores SimilarityFeature objects and reads them by asset ids or up to a limit; getCount is an
 * RxJava Observable of Integer.
 */
package cn.lorriren.cv.domain.people.repository;

import cn.lorriren.cv.domain.people.entity.SimilarityFeature;

import io.reactivex.Observable;

import java.util.List;

public interface SimilarityRepository {
    void insert(SimilarityFeature feature);

    List<SimilarityFeature> get(List<String> assetIds);

    List<SimilarityFeature> get(int limit);

    Observable<Integer> getCount();
}
