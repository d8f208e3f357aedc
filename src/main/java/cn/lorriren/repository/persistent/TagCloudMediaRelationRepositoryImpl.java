/*
 * Backs the domain TagCloudMediaRelationRepository with TagCloudMediaIdDao, turning each
 * TagCloudMediaRelation into a DbTagCloudId of (tagId, cloudMediaId). The DAO is taken from
 * AppDatabase once and kept for the repository's lifetime. List inserts are sent as one array, so
 * the DAO commits them in one transaction.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.domain.core.entity.TagCloudMediaRelation;
import cn.lorriren.domain.core.repository.TagCloudMediaRelationRepository;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TagCloudMediaRelationRepositoryImpl implements TagCloudMediaRelationRepository {
  private TagCloudMediaIdDao dao;

  @Inject public TagCloudMediaRelationRepositoryImpl(AppDatabase appDatabase) {
    // The DAO is looked up once here and kept, so later calls skip the database lookup.
    dao = appDatabase.tagCloudMediaIdDao();
  }

  @Override
  public void insertRelations(TagCloudMediaRelation relation) {
    dao.insertAll(new DbTagCloudId(relation.tagId, relation.cloudMediaId));
  }

  @Override
  public void insertRelations(List<TagCloudMediaRelation> list) {
    List<DbTagCloudId> rs = new ArrayList<>();
    for (TagCloudMediaRelation r : list) {
      rs.add(new DbTagCloudId(r.tagId, r.cloudMediaId));
    }
    // The presized array is filled in place, and the whole list then goes to the DAO in one
    // transaction.
    DbTagCloudId[] rrs = new DbTagCloudId[rs.size()];
    rs.toArray(rrs);
    dao.insertAll(rrs);
    // The log shows how many relations were passed in, not how many rows were added, because rows
    // skipped as conflicts still count here.
    LogUtils.d("xxx", "insertRelation:" + list.size());
  }

  @Override
  public List<Long> getMediaIdsByTag(long tagId) {
    return dao.getByTag(tagId);
  }

  @Override
  public List<Long> getTagByMediaId(long cloudMediaId) {
    // Unlike the tag-asset repository, the list is returned as is, so duplicate tag ids are not
    // merged.
    return dao.getByCloudId(cloudMediaId);
  }

  @Override
  public Observable<Integer> getAllOb() {
    return dao.getAllFlow().toObservable();
  }

  @Override
  public void delete(TagCloudMediaRelation tagCloudMediaRelation) {
    // Removes only the row whose tag and cloud media id both match.
    dao.delete(new DbTagCloudId(tagCloudMediaRelation.tagId, tagCloudMediaRelation.cloudMediaId));
  }

  @Override
  public void deleteAllRelation() {
    dao.deleteAll();
  }

  @Override
  public void deleteCloudMedia(Long cloudMediaId) {
    // A null id binds NULL and so removes no rows.
    dao.deleteCloudId(cloudMediaId);
  }
}
