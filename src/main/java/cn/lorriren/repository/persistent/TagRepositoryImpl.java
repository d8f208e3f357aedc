/*
 * Adapts the domain tag repository to the Room tag DAO, converting between Tag and DbTag through
 * the nested TagMapper on each call. Each method makes a single DAO call; the only extra handling
 * is skipping a null tag in insertTag and skipping the query for an empty list in
 * getTagsByType(List).
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.repository.TagRepository;
import cn.lorriren.utils.ListUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

public class TagRepositoryImpl implements TagRepository {
    AppDatabase db;

    @Inject
    public TagRepositoryImpl(AppDatabase db) {
        this.db = db;
    }

    @Override
    public void insertTags(List<Tag> tags) {
        db.tagDao().insert(TagMapper.mapToDb(tags));
    }

    @Override
    public void insertTag(Tag tag) {
        // A null tag makes no DAO call at all.
        if (tag != null)
            db.tagDao().insert(TagMapper.map(tag));
    }

    @Override
    public Tag getTag(long tagId) {
        // A missing row comes back from the DAO as null, and map(DbTag) passes that null through
        // to the caller.
        return TagMapper.map(db.tagDao().getTag(tagId));
    }

    @Override
    public List<Tag> getTagsByType(int type) {
        return TagMapper.map(db.tagDao().getAll(type));
    }

    /**
     * The listed values are passed to getTags as tag ids for an IN query. When ListUtils.isEmpty
     * reports the list empty, an empty list is returned without querying.
     */
    public List<Tag> getTagsByType(List<Long> types) {
        List<Tag> tags = new ArrayList<>();
        if (!ListUtils.isEmpty(types)) {
            long[] ids = ListUtils.longListToArray(types);
            tags.addAll(TagMapper.map(db.tagDao().getTags(ids)));
        }
        return tags;
    }

    @Override
    public List<Tag> getAllTags() {
        return TagMapper.map(db.tagDao().getAll());
    }

    @Override
    public Observable<Collection<Tag>> getAllTagsOb() {
        // Each list emitted by the Flowable becomes a HashSet of mapped tags, so row order is not
        // kept in what observers receive.
        return db.tagDao().getAllOb().toObservable().map(
                dbTags -> new HashSet<>(TagMapper.map(dbTags))
        );
    }

    @Override
    public void deleteTag(long tagId) {
        db.tagDao().delete(tagId);
    }

    @Override
    public void deleteAllTags() {
        db.tagDao().deleteAll();
    }

    /**
     * Copies id, name and type field by field in both directions; Tags are built with Tag.create.
     */
    static class TagMapper {
        static DbTag map(Tag tag) {
            if (tag == null)
                return null;
            DbTag r = new DbTag();
            r.tag_id = tag.id;
            r.name = tag.name;
            r.type = tag.type;
            return r;
        }

        static List<Tag> map(List<DbTag> dbTags) {
            List<Tag> tags = new ArrayList<>();
            // The loop dereferences the list and every element, so it expects a non-null list with
            // no null entries, as the DAO's list reads return.
            for (DbTag dbTag : dbTags) {
                tags.add(Tag.create(dbTag.tag_id, dbTag.name, dbTag.type));
            }
            return tags;
        }

        static Tag map(DbTag dbTag) {
            return dbTag != null ? Tag.create(dbTag.tag_id, dbTag.name, dbTag.type) : null;
        }

        static List<DbTag> mapToDb(List<Tag> tags) {
            List<DbTag> dbTags = new ArrayList<>();
            for (Tag tag : tags) {
                DbTag r = new DbTag();
                r.tag_id = tag.id;
                r.name = tag.name;
                r.type = tag.type;
                dbTags.add(r);
            }

            return dbTags;
        }
    }
}
