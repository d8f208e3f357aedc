/*
 * Reads stored tag-to-cloud-media links from DbTagCloudId rows into TagCloudMediaRelation values,
 * singly or as a list in row order; there is no write direction here.
 */
package cn.lorriren.repository.persistent.mappers;

import cn.lorriren.domain.core.entity.TagCloudMediaRelation;
import cn.lorriren.repository.persistent.DbTagCloudId;

import java.util.ArrayList;
import java.util.List;

public class TagCloudIdMapper {
    public static TagCloudMediaRelation map(DbTagCloudId dbTagCloudId) {
        // The tag id goes first, then the cloud id.
        return new TagCloudMediaRelation(dbTagCloudId.tag_id, dbTagCloudId.cloud_id);
    }

    public static List<TagCloudMediaRelation> map(List<DbTagCloudId> dbL) {
        List<TagCloudMediaRelation> result = new ArrayList<>();
        for (DbTagCloudId m : dbL) {
            result.add(map(m));
        }
        return result;
    }
}
