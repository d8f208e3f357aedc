/*
 * Describes one sync action with an action string, a parameter map, a creation time, a sync flag
 * and an operate size. create builds a new action and leaves id at 0, while createFromDb also sets
 * the id loaded from storage. The Action enum pairs each known kind with a snake_case string, but
 * the action field itself is a free string.
 */
package cn.lorriren.sync.entity;

import java.util.Map;

public class SyncAction {

    public enum Action {
        AssetAddToAlbum("asset_add_to_tag"),
        AssetRemoveFromAlbum("asset_remove_from_tag"),
        AssetAddToPeople("asset_add_to_people"),
        AssetRemoveFromPeople("asset_remove_from_people"),
        AssetDelete("asset_delete"),
        AssetDeleteForever("asset_delete_forever"),
        AssetRestore("asset_restore"),
        TagCreate("tag_create"),
        TagDelete("tag_delete"),
        TagUpdate("tag_update"),
        PeopleUpdate("people_update"),
        AddClusterToPeople("add_cluster_to_people"),
        RemoveClusterFromPeople("remove_cluster_from_people");

        /**
         * Protected in an enum, so desc is readable only within this package; no getter is defined
         * here.
         */
        protected String desc;

        Action(String desc) {
            this.desc = desc;
        }
    }

    public long id;
    public boolean sync;
    public String action;
    public Map<String, Object> params;
    public long createdAt;

    public int operateSize;

    /**
     * Leaves id at its default of 0; createFromDb is the path that sets an id.
     */
    public static SyncAction create(boolean sync, String action, Map<String, Object> params, long createdAt,
            int operateSize) {
        SyncAction syncAction = new SyncAction();
        syncAction.sync = sync;
        syncAction.action = action;
        syncAction.params = params;
        syncAction.createdAt = createdAt;
        syncAction.operateSize = operateSize;
        return syncAction;
    }

    /**
     * Same fields as create, plus the stored id.
     */
    public static SyncAction createFromDb(long id, boolean sync, String action, Map<String, Object> params,
            long createdAt, int operateSize) {
        SyncAction syncAction = new SyncAction();
        syncAction.id = id;
        syncAction.sync = sync;
        syncAction.action = action;
        syncAction.params = params;
        syncAction.createdAt = createdAt;
        syncAction.operateSize = operateSize;
        return syncAction;
    }

    @Override
    public String toString() {
        // toString leaves out operateSize.
        return new StringBuffer("SyncAction{").append("id=").append(id).append(", sync=").append(sync)
                .append(", action='").append(action).append('\'').append(", params=").append(params)
                .append(", createdAt=").append(createdAt).append('}').toString();
    }
}
