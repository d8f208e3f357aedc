/*
 * Holds one page of pulled data: cluster centers, people, relations, albums, tags and assets.
 * pageHasMore tells whether more pages follow, and pageToken may be null.
 */
package cn.lorriren.sync.entity;

import android.util.Pair;

import androidx.annotation.Nullable;

import cn.lorriren.domain.core.entity.Album;
import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetExtraInfo;
import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.people.entity.ClusterCenter;
import cn.lorriren.domain.people.entity.PeopleMark;

import java.util.List;

public class PullResult {
    public List<ClusterCenter> clusterCenters;
    public List<PeopleMark> peoples;
    public List<CloudRelations> relations;
    public List<Album> albums;
    /**
     * The first list holds assets and the second their extra info, read back through Pair's first
     * and second fields.
     */
    public Pair<List<Asset>,List<AssetExtraInfo>> assets;
    public List<Tag> tags;
    public boolean pageHasMore;
    @Nullable
    public String pageToken;
}
