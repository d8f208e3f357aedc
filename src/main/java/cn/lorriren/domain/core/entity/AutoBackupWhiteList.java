/*
 * Pairs a key with an auto-backup flag and a type code whose values are given by TYPE_PATH,
 * TYPE_PEOPLE and TYPE_ALBUM; toString renders it as {key, flag, type}, e.g. {k, true, 2}.
 */
package cn.lorriren.domain.core.entity;

public class AutoBackupWhiteList {
    String key;

    boolean autoBackup;

    int type;

    public AutoBackupWhiteList(String key, boolean autoBackup, int type) {
        this.key = key;
        this.autoBackup = autoBackup;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static int TYPE_PATH = 0;
    public static int TYPE_PEOPLE = 1;
    public static int TYPE_ALBUM = 2;

    public String getKey() {
        return key;
    }

    public boolean isAutoBackup() {
        return autoBackup;
    }

    @Override
    public String toString() {
        return "{" + key + ", " + autoBackup + ", " + type + "}";
    }
}
