/*
 * Declares storage linking long tag ids to long cloud media ids: insert one or a list, delete one
 * relation, all relations or those of one media id, look up either side, and observe all as
 * Integers.
 */
package cn.lorriren.domain.core.repository;

import cn.lorriren.domain.core.entity.TagCloudMediaRelation;

import io.reactivex.Observable;

import java.util.List;

public interface TagCloudMediaRelationRepository {

    void insertRelations(TagCloudMediaRelation tagCloudRelation);

    void delete(TagCloudMediaRelation tagCloudMediaRelation);

    List<Long> getTagByMediaId(long mediaId);

    void deleteAllRelation();

    void deleteCloudMedia(Long mediaId);

    void insertRelations(List<TagCloudMediaRelation> relationList);

    Observable<Integer> getAllOb();

    List<Long> getMediaIdsByTag(long id);
}
