/*
 * Declares the storage contract for clusters: allocating ids, inserting, updating and deleting
 * them, reading them once or as an RxJava Observable, and looking up how clusters, people and face
 * ids relate.
 */
package cn.lorriren.cv.domain.people.repository;

import cn.lorriren.cv.domain.people.entity.Cluster;
import cn.lorriren.cv.domain.people.entity.People;

import io.reactivex.Observable;

import java.util.List;

public interface ClusterRepository {

    int getNextClusterId();

    void insert(List<Cluster> clusters);

    long insert(Cluster cluster);

    void delete(int localId);

    int update(Cluster cluster);

    List<Cluster> getAll();

    Observable<List<Cluster>> getAllOb();

    int getCount();

    void deleteAll();

    People findPeopleByClusterId(int ClusterId);

    List<Cluster> findClustersByPeople(long peopleId);

    List<Long> findFacesByPeople(long peopleId);
}
