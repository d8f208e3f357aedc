/*
 * Output of SearchMgr.getResult: the assets matched by every search word, plus the objects behind
 * each suggestion, grouped by subject type.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.core.entity.Album;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.entity.TimeRange;
import cn.lorriren.domain.people.entity.People;
import cn.lorriren.moment.domain.entity.Moment;

import java.util.Collection;
import java.util.HashSet;

public class SearchResult {
    /**
     * Null until getResult assigns its sorted list.
     */
    public Collection<AssetEntry> assetEntries;

    /**
     * HashSets drop repeated suggestions, since one subject can match several words. This relies
     * on each element type's equals.
     */
    public Collection<Album> albums = new HashSet<>();
    public Collection<People> peoples = new HashSet<>();
    public Collection<Tag> categories = new HashSet<>();
    public Collection<String> locations = new HashSet<>();
    public Collection<Tag> colors = new HashSet<>();
    public Collection<Integer> assetTypes = new HashSet<>();
    public Collection<TimeRange> timeRanges = new HashSet<>();
    public Collection<String> mimes = new HashSet<>();
    public Collection<Moment> moments = new HashSet<>();

    @Override
    public String toString() {
        return "assetEntries" + assetEntries;
    }
}
