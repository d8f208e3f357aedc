/*
 * Storage contract for Cluster records: single and bulk insert return long values, update returns
 * an int, and getAllOb exposes an RxJava Observable of Integer.
 */
package cn.lorriren.domain.people.repository;

import cn.lorriren.domain.people.entity.Cluster;

import io.reactivex.Observable;

import java.util.List;

public interface ClusterRepository {
    List<Cluster> getAll();

    long insert(Cluster cluster);

    List<Long> insert(List<Cluster> clusters);

    void delete(long id);

    int update(Cluster cluster);

    Cluster getClusterById(long clusterId);

    List<Long> findFacesByPeople(long peopleId);

    Observable<Integer> getAllOb();
}
