/*
 * Converts tag-to-asset links between TagAssetRelation and DbTagAsset rows, one at a time or as
 * lists in input order. Each side holds only a tag id and an asset id, passed positionally to the
 * constructors.
 */
package cn.lorriren.repository.persistent.mappers;

import cn.lorriren.domain.core.entity.TagAssetRelation;
import cn.lorriren.repository.persistent.DbTagAsset;

import java.util.ArrayList;
import java.util.List;

public final class TagAssetRelationMapper {
    private TagAssetRelationMapper() {
        // private ctor
    }

    public static TagAssetRelation map(DbTagAsset dbTagAsset) {
        // Both constructors take the tag id first, then the asset id.
        return new TagAssetRelation(dbTagAsset.tag_id, dbTagAsset.asset_id);
    }

    public static List<TagAssetRelation> map(List<DbTagAsset> assets) {
        List<TagAssetRelation> relations = new ArrayList<>();
        for (DbTagAsset dbTagAsset : assets) {
            relations.add(map(dbTagAsset));
        }
        return relations;
    }

    public static DbTagAsset map(TagAssetRelation relation) {
        return new DbTagAsset(relation.tagId, relation.assetId);
    }


    public static List<DbTagAsset> mapToDb(List<TagAssetRelation> relations) {
        List<DbTagAsset> result = new ArrayList<>(relations.size());
        for (TagAssetRelation relation : relations) {
            result.add(map(relation));
        }
        return result;
    }
}
