/*
 * Backs the domain TagAssetRelationRepository with the tag-asset DAO from AppDatabase, converting
 * between TagAssetRelation objects and DbTagAsset rows. List writes are mapped by
 * TagAssetRelationMapper, copied into an array for the DAO's varargs methods, and sent as one
 * transactional batch. Lookups either pass the DAO's lists on or wrap them in HashSets, so
 * repeated ids collapse into one entry.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.domain.core.entity.TagAssetRelation;
import cn.lorriren.domain.core.repository.TagAssetRelationRepository;
import cn.lorriren.repository.persistent.mappers.TagAssetRelationMapper;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class TagAssetRelationRepositoryImpl implements TagAssetRelationRepository {
  private AppDatabase db;

  @Inject
  public TagAssetRelationRepositoryImpl(AppDatabase db) {
    this.db = db;
  }

  @Override public void insertRelation(TagAssetRelation tagAssetRelation) {
    // The DAO is fetched from the database on every call, and the row id that insertAll returns is
    // dropped here.
    db.tagAssetDao()
        .insertAll(new DbTagAsset(tagAssetRelation.tagId, tagAssetRelation.assetId));
  }

  @Override public List<Long> insertRelations(List<TagAssetRelation> tags) {
    List<DbTagAsset> tagAssets = TagAssetRelationMapper.mapToDb(tags);
    // toArray fills the presized array in place; the returned ids line up with the array's order,
    // with -1 for each row skipped as a conflict.
    DbTagAsset[] rs = new DbTagAsset[tagAssets.size()];
    tagAssets.toArray(rs);
    return db.tagAssetDao().insertAll(rs);
  }

  @Override public Observable<Integer> getAssetByTagOb(long tagId) {
    // toObservable keeps the live behaviour: a new count is emitted after each write to the table.
    return db.tagAssetDao().getByTagFlow(tagId).toObservable();
  }

  @Override public Set<String> getAssetByTag(long tagId) {
    // The HashSet removes duplicate ids and does not keep the query's row order.
    return new HashSet<>(db.tagAssetDao().getByTag(tagId));
  }

  @Override public Set<Long> getTagByAsset(String assetTokenId) {
    return new HashSet<>(db.tagAssetDao().getByAsset(assetTokenId));
  }

  @Override public List<TagAssetRelation> getAll() {
    return TagAssetRelationMapper.map(db.tagAssetDao().getAll());
  }

  @Override public void deleteRelation(TagAssetRelation tagAssetRelation) {
    db.tagAssetDao().delete(TagAssetRelationMapper.map(tagAssetRelation));
  }

  @Override public int deleteRelations(List<TagAssetRelation> relationList) {
    List<DbTagAsset> rs = TagAssetRelationMapper.mapToDb(relationList);
    DbTagAsset[] rrs = new DbTagAsset[rs.size()];
    rs.toArray(rrs);
    // The return value is the total number of rows deleted across the whole batch, not the size of
    // the list.
    return db.tagAssetDao().delete(rrs);
  }

  @Override public void deleteAllRelation() {
    db.tagAssetDao().deleteAll();
  }

  @Override public List<TagAssetRelation> getRelationByTagId(long tagId) {
    return TagAssetRelationMapper.map(db.tagAssetDao().getRelationByTagId(tagId));
  }
}
