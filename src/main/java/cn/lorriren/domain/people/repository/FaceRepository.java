/*
 * Stores Face records and reads them back by single id, by id list, by count limit, ordered per
 * person, or all, either directly or as an Observable.
 */
package cn.lorriren.domain.people.repository;

import cn.lorriren.domain.people.entity.Face;

import io.reactivex.Observable;

import java.util.List;

public interface FaceRepository {
    void upsert(List<Face> faces);

    void insert(Face face);

    List<Face> getFaces(List<Long> faceIds);

    List<Face> getFaces(int limit);

    Face getFace(long faceId);

    List<Face> getOrderedFaceByPeople(long peopleLocalId);

    List<Face> getFaces();

    Observable<List<Face>> getFacesOb();
}
