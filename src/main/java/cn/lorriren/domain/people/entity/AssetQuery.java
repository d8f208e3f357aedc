/*
 * Collects filter options for an asset lookup in a fluent chain started by create(). Each setter
 * returns the same instance so calls can be chained, and the getters expose the final values.
 */
package cn.lorriren.domain.people.entity;

public class AssetQuery {

    private long tagId;
    private boolean distinctEntry;
    private boolean excludeVideo;

    public static AssetQuery create() {
        return new AssetQuery();
    }

    /**
     * Writes the same tagId field as tagId(long), so whichever of the two is called last decides
     * the value.
     */
    public AssetQuery peopleId(long peopleId) {
        this.tagId = peopleId;
        return this;
    }

    public AssetQuery tagId(long peopleId) {
        this.tagId = peopleId;
        return this;
    }

    public AssetQuery distinct() {
        this.distinctEntry = true;
        return this;
    }

    public AssetQuery excludeVideo() {
        this.excludeVideo = true;
        return this;
    }

    public long getTagId() {
        return tagId;
    }

    public boolean isDistinctEntry() {
        return distinctEntry;
    }

    public boolean isExcludeVideo() {
        return excludeVideo;
    }
}
