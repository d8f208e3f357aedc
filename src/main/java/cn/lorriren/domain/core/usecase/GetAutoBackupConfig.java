/*
 * Answers whether auto backup is on for one item: it looks up a whitelist entry in the injected
 * ConfigStore by a string key and returns true only when an entry exists and its isAutoBackup flag
 * is set.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.entity.AutoBackupWhiteList;
import cn.lorriren.domain.core.model.ConfigStore;

import javax.inject.Inject;

public class GetAutoBackupConfig {
    private final ConfigStore configStore;

    @Inject
    public GetAutoBackupConfig(ConfigStore configStore) {
        this.configStore = configStore;
    }

    public boolean get(String fastId) {
        // The fast id is lowercased before lookup, so "ABC" and "abc" read the same entry; a null
        // fastId throws NullPointerException here.
        AutoBackupWhiteList autoBackupWhiteList = this.configStore.getAutoBackup(fastId.toLowerCase());
        return autoBackupWhiteList != null && autoBackupWhiteList.isAutoBackup();
    }

    public boolean get(long uid) {
        AutoBackupWhiteList autoBackupWhiteList = this.configStore.getAutoBackup(String.valueOf(uid));
        return autoBackupWhiteList != null && autoBackupWhiteList.isAutoBackup();
    }
}
