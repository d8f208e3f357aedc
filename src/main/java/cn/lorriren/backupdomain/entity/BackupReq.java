/*
 * A fluent request that holds the assets to back up, whether mobile data is allowed, and the asset
 * ids to cancel. BackupMgr.handle reads these fields.
 */
package cn.lorriren.backupdomain.entity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class BackupReq {

    public List<String> assets = new ArrayList<>();
    public boolean useMobile;
    public List<String> cancelAssets = new ArrayList<>();

    private BackupReq() {

    }

    public static BackupReq create() {
        return new BackupReq();
    }

    public BackupReq assets(List<String> assets) {
        // The list reference is stored as given, replacing the default empty list.
        this.assets = assets;
        return this;
    }

    public BackupReq useMobile(boolean useMobile) {
        this.useMobile = useMobile;
        return this;
    }

    public BackupReq cancel(List<String> assetId) {
        this.cancelAssets = assetId;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // useMobile follows the word mobile with no separator.
        return "assets:" + assets.size() + "|" + "mobile" + useMobile + "|cancel:" + cancelAssets;
    }
}
