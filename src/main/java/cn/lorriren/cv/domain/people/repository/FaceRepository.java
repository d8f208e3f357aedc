/*
 * Stores faces and reads them by id list, asset, limit or count. getFacesChange exposes changes as
 * an RxJava Observable of Integer.
 */
package cn.lorriren.cv.domain.people.repository;

import cn.lorriren.cv.domain.people.entity.Face;

import io.reactivex.Observable;

import java.util.List;

public interface FaceRepository {
    void insert(Face face);

    void upsert(List<Face> newFaceList);

    Observable<Integer> getFacesChange();

    List<Face> getFaces(List<Long> faceIds);

    List<Face> getFaces();

    List<Face> getFaces(int limit);

    int getFacesCount();

    Face getFace(long faceId);

    List<Face> getFaceByAsset(String assetId);

    List<String> getAssetIdsbyFaceIds(List<Long> faceIds);
}
