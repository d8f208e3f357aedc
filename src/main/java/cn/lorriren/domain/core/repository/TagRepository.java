/*
 * Declares tag storage: insert one or many, delete by id or all, read all, by id or by int type,
 * and observe all tags as an Observable of collections.
 */
package cn.lorriren.domain.core.repository;

import cn.lorriren.domain.core.entity.Tag;

import io.reactivex.Observable;

import java.util.Collection;
import java.util.List;

public interface TagRepository {

    void insertTag(Tag tag);

    void deleteTag(long id);

    void insertTags(List<Tag> tagList);

    void deleteAllTags();

    List<Tag> getAllTags();

    Observable<Collection<Tag>> getAllTagsOb();

    Tag getTag(long tagId);

    List<Tag> getTagsByType(int typeFace);
}
