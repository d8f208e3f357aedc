/*
 * Generic change record. Each nested subclass fixes a ChangeType and ChangeAction and supplies a
 * typed key and value, and the base constructor stamps the creation time. Asset changes are keyed
 * by lists of asset ids, with an album id or a list of cloud ids as the value; album and people
 * changes are keyed by a single Long id. Getters expose the fields read-only, and toString joins
 * the action's desc with the key and value.
 */
package cn.lorriren.domain.core.entity;

import cn.lorriren.domain.people.entity.ClusterCenter;
import cn.lorriren.domain.people.entity.PeopleMark;

import java.util.List;

public abstract class Change<K, V> {

    /**
     * Records the construction time, so a Change built long after its edit carries that later
     * time.
     */
    public Change(ChangeType changeType, ChangeAction changeAction, K key, V value) {
        this.changeType = changeType;
        this.changeAction = changeAction;
        this.key = key;
        this.value = value;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Groups actions by subject; each subclass pairs a type with an action, e.g. AlbumCreate uses
     * TAG with ChangeAction.AlbumCreate.
     */
    public enum ChangeType { ASSET, PEOPLE, TAG }

    /**
     * desc is the text toString prints, and it is not unique: the album, favorite and hidden adds
     * all share asset_add_to_tag and their removals share asset_remove_from_tag, so tell them
     * apart by the enum constant.
     */
    public enum ChangeAction {
        AssetAddToAlbum("asset_add_to_tag"),
        AssetRemoveFromAlbum("asset_remove_from_tag"),
        AssetAddToFavorite("asset_add_to_tag"),
        AssetRemoveFromFavorite("asset_remove_from_tag"),
        AssetAddToHidden("asset_add_to_tag"),
        AssetRemoveFromHidden("asset_remove_from_tag"),
        AssetDelete("asset_delete"),
        AssetDeleteForever("asset_delete_forever"),
        AssetRestore("asset_restore"),

        AssetEnableSync("enableSync"),
        AssetUpdateScore("updateScore"),
        AssetUpdatePorn("updateIsPorn"),
        AssetUpdateBigBro("updateHasBigBrother"),
        AssetUpdateLocation("updateLocation"),

        AlbumCreate("tag_create"),
        AlbumDelete("tag_delete"),
        AlbumUpdateName("tag_update_name"),
        AlbumUpdateCover("tag_update_cover"),

        PeopleCreate("people_create"),
        PeopleUpdateName("people_update_name"),
        PeopleUpdateRelation("people_update_relation"),
        PeopleMark("people_mark"),
        PeopleRemove("people_remove"),
        PeopleHide("people_hide"),
        PeopleShow("people_show");

        public String desc;

        ChangeAction(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Set once in the constructor with no setters, so a Change stays fixed apart from mutable key
     * or value objects such as lists.
     */
    private ChangeType changeType;
    private ChangeAction changeAction;
    private K key;
    private V value;
    private long timestamp;

    public ChangeType getChangeType() {
        return this.changeType;
    }

    public ChangeAction getChangeAction() {
        return this.changeAction;
    }

    public K getKey() {
        return this.key;
    }

    public V getValue() {
        return this.value;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        // Example: new AlbumUpdateName(5L, "Trip") prints tag_update_name| key: 5| value: Trip.
        return changeAction.desc + "| key: " + key + "| value: " + value;
    }

    /**
     * The key list is stored by reference; albumId is boxed to Long as the value.
     */
    public static class AssetAddToAlbum extends Change<List<String>, Long> {
        public AssetAddToAlbum(List<String> assetIds, long albumId) {
            super(ChangeType.ASSET, ChangeAction.AssetAddToAlbum, assetIds, albumId);
        }
    }

    public static class AssetRemoveFromAlbum extends Change<List<String>, Long> {
        public AssetRemoveFromAlbum(List<String> assetIds, long albumId) {
            super(ChangeType.ASSET, ChangeAction.AssetRemoveFromAlbum, assetIds, albumId);
        }
    }

    /**
     * Reuses the album-shaped signature: the long parameter is named albumId here too and becomes
     * the value.
     */
    public static class AssetAddToFavorite extends Change<List<String>, Long> {
        public AssetAddToFavorite(List<String> assetIds, long albumId) {
            super(ChangeType.ASSET, ChangeAction.AssetAddToFavorite, assetIds, albumId);
        }
    }

    public static class AssetRemoveFromFavorite extends Change<List<String>, Long> {
        public AssetRemoveFromFavorite(List<String> assetIds, long albumId) {
            super(ChangeType.ASSET, ChangeAction.AssetRemoveFromFavorite, assetIds, albumId);
        }
    }

    public static class AssetAddToHidden extends Change<List<String>, Long> {
        public AssetAddToHidden(List<String> assetIds, long albumId) {
            super(ChangeType.ASSET, ChangeAction.AssetAddToHidden, assetIds, albumId);
        }
    }

    public static class AssetRemoveFromHidden extends Change<List<String>, Long> {
        public AssetRemoveFromHidden(List<String> assetIds, long albumId) {
            super(ChangeType.ASSET, ChangeAction.AssetRemoveFromHidden, assetIds, albumId);
        }
    }

    /**
     * The constructor is package-private, so only code in this package, such as
     * AssetsEditReq.Delete, can build it; the key is the asset ids and the value is the collected
     * cloud ids.
     */
    public static class AssetDelete extends Change<List<String>, List<Long>> {
        AssetDelete(List<String> assetIds, List<Long> cloudIds) {
            super(ChangeType.ASSET, ChangeAction.AssetDelete, assetIds, cloudIds);
        }
    }

    public static class AssetDeleteForever extends Change<List<String>, List<Long>> {
        AssetDeleteForever(List<String> assetIds, List<Long> cloudIds) {
            super(ChangeType.ASSET, ChangeAction.AssetDeleteForever, assetIds, cloudIds);
        }
    }

    public static class AssetRestore extends Change<List<String>, List<Long>> {
        AssetRestore(List<String> assetIds, List<Long> cloudIds) {
            super(ChangeType.ASSET, ChangeAction.AssetRestore, assetIds, cloudIds);
        }
    }

    /**
     * AlbumCreate is public, but AlbumDelete, AlbumUpdateName and AlbumUpdateCover have
     * package-private constructors; here the value is an asset count.
     */
    public static class AlbumCreate extends Change<Long, Long> {
        public AlbumCreate(Long albumId, Long assetCount) {
            super(ChangeType.TAG, ChangeAction.AlbumCreate, albumId, assetCount);
        }
    }

    public static class AlbumDelete extends Change<Long, Long> {
        AlbumDelete(Long albumId, Long assetCount) {
            super(ChangeType.TAG, ChangeAction.AlbumDelete, albumId, assetCount);
        }
    }

    public static class AlbumUpdateName extends Change<Long, String> {
        AlbumUpdateName(Long albumId, String title) {
            super(ChangeType.TAG, ChangeAction.AlbumUpdateName, albumId, title);
        }
    }

    /**
     * The value is the id of the asset used as the cover, held as a String.
     */
    public static class AlbumUpdateCover extends Change<Long, String> {
        AlbumUpdateCover(Long albumId, String assetId) {
            super(ChangeType.TAG, ChangeAction.AlbumUpdateCover, albumId, assetId);
        }
    }

    /**
     * The key is peopleId and the value is the second id; both are boxed Longs, so either may be
     * null.
     */
    public static class PeopleCreate extends Change<Long, Long> {
        public PeopleCreate(Long peopleId, Long id) {
            super(ChangeType.PEOPLE, ChangeAction.PeopleCreate, peopleId, id);
        }
    }

    /**
     * The value is the new name; PeopleUpdateRelation likewise carries a PeopleMark.Relation as
     * its value.
     */
    public static class PeopleUpdateName extends Change<Long, String> {
        public PeopleUpdateName(Long peopleId, String name) {
            super(ChangeType.PEOPLE, ChangeAction.PeopleUpdateName, peopleId, name);
        }
    }

    public static class PeopleUpdateRelation extends Change<Long, PeopleMark.Relation> {
        public PeopleUpdateRelation(Long peopleId, PeopleMark.Relation relation) {
            super(ChangeType.PEOPLE, ChangeAction.PeopleUpdateRelation, peopleId, relation);
        }
    }

    /**
     * The class name differs from its action constant: PeopleMarkIs uses ChangeAction.PeopleMark,
     * with the ClusterCenter as the value.
     */
    public static class PeopleMarkIs extends Change<Long, ClusterCenter> {
        public PeopleMarkIs(Long peopleId, ClusterCenter center) {
            super(ChangeType.PEOPLE, ChangeAction.PeopleMark, peopleId, center);
        }
    }

    public static class PeopleRemove extends Change<Long, Long> {
        public PeopleRemove(Long peopleId, Long id) {
            super(ChangeType.PEOPLE, ChangeAction.PeopleRemove, peopleId, id);
        }
    }

    /**
     * PeopleHide and PeopleShow have the same shape; only the action differs.
     */
    public static class PeopleHide extends Change<Long, Long> {
        public PeopleHide(Long peopleId, Long id) {
            super(ChangeType.PEOPLE, ChangeAction.PeopleHide, peopleId, id);
        }
    }

    public static class PeopleShow extends Change<Long, Long> {
        public PeopleShow(Long peopleId, Long id) {
            super(ChangeType.PEOPLE, ChangeAction.PeopleShow, peopleId, id);
        }
    }
}
