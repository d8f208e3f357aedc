/*
 * Declares the storage contract for moments: a priority-ordered stream of all moments, lookup by
 * id as a value or a one-item stream, bulk insert, deletion and JSON serialization.
 */
package cn.lorriren.moment.domain.repository;

import cn.lorriren.moment.domain.entity.Moment;

import io.reactivex.Observable;

import java.util.List;

public interface MomentRepository {

    Observable<List<Moment>> getAllOrderByPriority();

    Moment get(String id);

    void insert(List<Moment> list);

    void deleteAll();

    void delete(String id);

    Observable<Moment> getOb(String id);
    
    String toJson(Object target);
}
