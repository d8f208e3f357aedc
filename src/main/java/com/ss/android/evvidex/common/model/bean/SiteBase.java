/*
 * Holds the basic identity of a user site: id, icon and name. Equality and hashing use only the
 * raw id and icon, so two entries that differ only in name count as equal.
 */
package com.ss.android.evvidex.common.model.bean;

import android.text.TextUtils;

import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

/**
 * 提取SiteEntity和PostCard里面重复的个人基础信息
 */
@KeepClassAndMembers
public class SiteBase implements Serializable {
    private String site_id;
    public String icon;
    public String name = "";

    /**
     * Builds an entry for the signed-in user from AccountManager; its name stays empty.
     */
    public static SiteBase newSelfSiteBase() {
        SiteBase siteBase = new SiteBase();
        siteBase.setSite_id(AccountManager.instance().getUserId());
        siteBase.icon = AccountManager.instance().getIcon();
        return siteBase;
    }

    public String getSite_id() {
        if (TextUtils.isEmpty(site_id)) {
            return "";
        }

        // Strips every ".0" from the stored id and writes the result back, so "123.0" becomes
        // "123"; equals and hashCode read the raw field and see the cleaned form only after this
        // getter has run.
        site_id = site_id.replace(".0", "");
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    @Override
    public int hashCode() {
        // XOR of the two field hashes, with a null field adding nothing; both fields null gives 0.
        int code = 0;
        if (site_id != null) {
            code ^= site_id.hashCode();
        }
        if (icon != null) {
            code ^= icon.hashCode();
        }
       return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SiteBase) {
            SiteBase siteBase = (SiteBase) obj;
            return TextUtils.equals(site_id, siteBase.site_id) && TextUtils.equals(icon, siteBase.icon);
        }
        return false;
    }
}
