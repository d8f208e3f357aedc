/*
 * Entry recording whether a key, a path or a tag depending on type, is shown in the library; its
 * fields have no setters.
 */
package cn.lorriren.domain.core.entity;

import androidx.annotation.NonNull;

public class PhotoLibWhiteList {
    private boolean showInLib;
    private int type;
    private String key = "";
    /**
     * DEFAULT, FALSE and TRUE form a tri-state int code beside the stored boolean; type values are
     * TYPE_PATH 0 and TYPE_TAG 2.
     */
    public static final int DEFAULT = -1;
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int TYPE_PATH = 0;
    public static final int TYPE_TAG = 2;

    public PhotoLibWhiteList(String key, int type, boolean showInLib) {
        this.key = key;
        this.type = type;
        this.showInLib = showInLib;
    }

    public String getKey() {
        return this.key;
    }

    public int getType() {
        return this.type;
    }

    public boolean isShowInLib() {
        return this.showInLib;
    }

    @Override
    @NonNull
    public String toString() {
        return "key: " + this.key + ", showInLib = " + this.showInLib;
    }
}
