/*
 * Resolves the tags attached to one asset: it fetches the asset's tag ids from TagStore, then
 * looks up each id and collects the tags found.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.model.TagStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class GetTagsByAsset {
    private TagStore tagStore;

    @Inject
    public GetTagsByAsset(TagStore tagStore) {
        this.tagStore = tagStore;
    }

    public List<Tag> get(String id) {
        Collection<Long> tagIds = tagStore.getTagByAsset(id);
        return getTags(tagIds);
    }

    private List<Tag> getTags(Collection<Long> tagIds) {
        List<Tag> tags = new ArrayList<>();

        // A null id collection from the store yields an empty list rather than an error.
        if (tagIds == null) {
            return tags;
        }

        for (Long tagId : tagIds) {
            Tag tag = this.tagStore.getTag(tagId);
            // Ids with no matching tag are skipped, so the result can be shorter than tagIds.
            if (tag != null) {
                tags.add(tag);
            }
        }

        return tags;
    }
}
